/*
 * Checks two config behaviours. The branding repository returns the plain resource ids whether or
 * not a brand id is stored. The Ohama app id changes only while the dev-mode flag for testing a
 * mandatory update is on.
 */
package com.talrador.mobilesecurity.config

import android.content.Context
import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.android.PrefManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BrandingResourceTest {

    @Test
    fun eachGetterFallsBackToThePlainResource() {
        val context = RuntimeEnvironment.getApplication()
        val plain = listOf(R.drawable.dashboard_banner, R.drawable.border, R.color.ms_dashboard_header_background_color,
            R.xml.dashboard_menu_definition, R.raw.setup_welcome_video, R.raw.setup_welcome_image, R.drawable.fav_32x32,
            R.drawable.footerimage, R.color.ms_dashboard_menu_background_color, R.drawable.footer_colour)
        // The first pass stores null, which removes the key, and the second stores an arbitrary
        // id; both passes must give the plain list.
        for (brandId in listOf(null, "acme")) {
            context.getSharedPreferences(PrefManager.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(PrefManager.DYNAMIC_BRAND_ID, brandId).commit()
            // A new repo is made in each pass, after commit, so the stored value is in place
            // before the repo exists.
            val repo = GGABrandingResourceRepo(context)
            assertEquals(plain, listOf(repo.getDashboardLogoResId(), repo.getDashboardHeaderBorderResId(),
                repo.getDashboardHeaderBackgroundResId(), repo.getDashboardMenuDefinitionResId(),
                repo.getKeyBoardSetupVideoResId(), repo.getKeyBoardSetupImageResId(), repo.getSecuredBrowserFavIconResId(),
                repo.getBottomBarLogoResId(), repo.getDashboardMenuBGColorResId(), repo.getBottomBarBGResId()))
        }
    }

    @Test
    fun theTestOhamaAppIdIsUsedOnlyToTestAMandatoryUpdate() {
        val config = AppConfig.getInstance()
        assertEquals(ConfigValues.UNIQUE_OHAMA_APPID, config.uniqueOhamaAppID)
        config.devModeTestMandatoryUpdate = true
        try {
            assertEquals("YOUR_OHAMA_TEST_APP_ID", config.uniqueOhamaAppID)
        } finally {
            // Reset in finally because AppConfig is a shared instance that later tests in the same
            // process also see.
            config.devModeTestMandatoryUpdate = false
        }
    }
}
