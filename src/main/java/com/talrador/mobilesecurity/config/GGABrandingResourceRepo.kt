/*
 * Maps dashboard, browser, footer and keyboard-setup assets to Android resource IDs for the active
 * dynamic brand. Each public getter passes a base resource name and a resource type to
 * getResourceId. getResourceId first tries the name base_<brandId>, reading the brand id from
 * PrefManager on every call, and falls back to the unbranded base name. AppConfig creates this
 * repo only when dynamicBrandEnabled is true.
 */
package com.talrador.mobilesecurity.config

import android.content.Context
import android.content.res.Resources
import com.TalraDor.brandconfiguration.IDynamicBrandIngResourceRepo
import com.talrador.mobilesecurity.android.PrefManager

/**
 *  This repo holds details of all resource Ids defined based on the dynamic brand used.
 *  IMPORTANT: Ensure resource mapping completed for any new resources added
 */
class GGABrandingResourceRepo(private val context: Context) : IDynamicBrandIngResourceRepo {

    override fun getDashboardLogoResId() = getDrawableResourceId("dashboard_banner")
    override fun getDashboardHeaderBorderResId() = getDrawableResourceId("border")
    override fun getDashboardHeaderBackgroundResId() = getColourResourceId("ms_dashboard_header_background_color")
    override fun getDashboardMenuDefinitionResId() = getXMLResourceId("dashboard_menu_definition")
    override fun getKeyBoardSetupVideoResId() = getRawResourceId("setup_welcome_video")
    override fun getKeyBoardSetupImageResId() = getRawResourceId("setup_welcome_image")
    override fun getSecuredBrowserFavIconResId() = getDrawableResourceId("fav_32x32")
    override fun getBottomBarLogoResId() = getDrawableResourceId("footerimage")
    override fun getDashboardMenuBGColorResId() = getColourResourceId("ms_dashboard_menu_background_color")
    override fun getBottomBarBGResId() = getDrawableResourceId("footer_colour")

    /**
     * getIdentifier reports a missing resource as 0, so if neither the branded name nor the base
     * name exists, this returns 0 rather than throwing.
     */
    private fun getResourceId(resType: String, resIdStr: String): Int {
        val resourceIdStr = getResourceIdStr(resIdStr)
        val resources: Resources = context.resources

        // Resources are looked up under the app's own package.
        val appPackageName = context.packageName
        // Prefer the brand-specific resource, fall back to the default one
        return resources.getIdentifier(resourceIdStr, resType, appPackageName).let {
            // For example, with base "border" and brand id "x", "border_x" is tried first; if it
            // is absent, the ID of "border" is returned.
            return@let if (it != 0) it else resources.getIdentifier(resIdStr, resType, appPackageName)
        }
    }

    private fun getDrawableResourceId(resIdStr: String) = getResourceId("drawable", resIdStr)

    private fun getXMLResourceId(resIdStr: String) = getResourceId("xml", resIdStr)

    private fun getRawResourceId(resIdStr: String) = getResourceId("raw", resIdStr)

    private fun getStringResourceId(resIdStr: String) = getResourceId("string", resIdStr)

    private fun getColourResourceId(resIdStr: String)= getResourceId("color", resIdStr)

    /**
     * The brand id is read on each lookup, so a brand id saved through PrefManager applies to the
     * next getter call without recreating the repo.
     */
    private fun getResourceIdStr(resIdStr: String) : String {
        return resIdStr + "_" + PrefManager.getInstance(context).getDynamicBrandId()
    }
}
