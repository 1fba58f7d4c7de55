package com.TalraDor.brandconfiguration

/**
 * Resource ids of the branded art and colours; each getter answers 0 when the resource is missing.
 */
interface IDynamicBrandIngResourceRepo {
    /**
     * 0 is never a valid resource id, so callers can test each answer against 0 before using it.
     */
    fun getDashboardLogoResId(): Int
    fun getDashboardHeaderBorderResId(): Int
    fun getDashboardHeaderBackgroundResId(): Int
    fun getDashboardMenuDefinitionResId(): Int
    fun getKeyBoardSetupVideoResId(): Int
    fun getKeyBoardSetupImageResId(): Int
    fun getSecuredBrowserFavIconResId(): Int
    fun getBottomBarLogoResId(): Int
    fun getDashboardMenuBGColorResId(): Int
    fun getBottomBarBGResId(): Int
}
