/*
 * Holds compile-time brand and feature constants in a companion object, so they are read as
 * ConfigValues.NAME without an instance. Many values match AppConfig's hard-coded properties, such
 * as the brand, the membership suffix and the phishing page URL. AppConfig, as shown, reads only
 * UNIQUE_OHAMA_APPID from here, so changing any other constant leaves AppConfig unchanged.
 */
package com.talrador.mobilesecurity.config

import android.content.Context

/**
 * Configuration file for mobile security app
 */
class ConfigValues {

    companion object {
        /**
         * Same value as AppConfig.brand and phishingCheckBrand. GGABrandingResourceRepo builds
         * resource names from the brand id stored by PrefManager, not from this constant.
         */
        const val BRAND_ID = "barclays"
        const val DYNAMIC_BRAND_ENABLED = false
        const val INTRO_STORED_IN_PREF = false
        const val INTRO_NEEDED = true
        const val EULA_REQUIRED = true
        const val SHOW_FOOTER_IN_APPINFO_SCREEN = false
        const val SHOW_HEADER_IN_APPINFO_SCREEN = false
        const val FOOTER_LOGO_CLICKABLE = false
        const val DASHBOARD_ENABLED = true
        const val SHOW_DMS_NOTIFICATION = false
        const val USE_MOBILE_SERVER_FOR_PHISHING_CHECK = true
        const val ROOT_DETECTION_ALERT_NEEDED = false
        const val LOCK_SERVICE_REQUIRED = false
        const val WIPE_SERVICE_REQUIRED = false
        const val PHISHLOCK_SERVICE_REQUIRED = false
        const val HAS_DEVICE_ADMIN = true
        const val SHOW_REGISTRATION_FAILURE_GENERIC_ADVANCED_MESSAGE = true
        const val PARENTAL_CONTROL_REQUIRED = false

        const val SHOW_MEMBERSHIP_ID = true
        /**
         * Same suffix string as AppConfig.membershipNumberSuffix.
         */
        const val MEMBERSHIP_SUFFIX = ".0"

        /**
         * AppConfig.uniqueOhamaAppID returns this ID unless devModeTestMandatoryUpdate is
         * true.
         */
        const val UNIQUE_OHAMA_APPID = "YOUR_OHAMA_APP_ID"

        const val BOOKMARKS_MENU_HOME_ITEM_REQUIRED = false
        const val BOOKMARKS_MENU_INFO_ITEM_REQUIRED = false
        const val BOOKMARKS_MENU_SHOW_ICONS = false

        const val USE_IMEI = true
        const val PREFILL_DEVICE_NAME = false

        const val PHISHING_PAGE_URL =  "http://pages.service.example/phishing.html"

        // Debug options; keep turned off.
        //
        const val DEBUG_SHOW_SCRAMBLED_TEXT = false
        const val DEBUG_SHOW_UNENCRYPTED_TEXT = false

        fun setIMEDynamicBrand(context: Context, brand: String) {}
        val IME_SETUP_CLASS: Void? = null

    }

}
