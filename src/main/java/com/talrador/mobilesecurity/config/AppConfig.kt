package com.talrador.mobilesecurity.config

import android.content.Context
import android.os.Build
import com.TalraDor.brandconfiguration.IDynamicBrandIngResourceRepo
import com.talrador.mobilesecurity.ui.SecureBrowserAC

/*
 * Configuration file for mobile security app
 */
class AppConfig private constructor() {
    val phishLockCheckServerURLPrefix: String
        get() = "https://check.service.example"
    /**
     * The host and the query path both switch on mobileServerUsedForPhishingCheck; the trailing
     * "?" expects query parameters to be appended directly.
     */
    val phishLockCheckURL: String
        get() = if (mobileServerUsedForPhishingCheck) {
            "https://mobile.service.example/check_url.php?"
        } else {
            "https://check.service.example/checkurl?"
        }
    /**
     * Every endpoint below is built from mobileServerUrl, so changing that host moves them all
     * together.
     */
    val updateCheckUrl: String
        get() = mobileServerUrl + "/update"
    val checkLicenseURL: String
        get() = mobileServerUrl + "/check_license.php?"
    val registrationURL: String
        get() = mobileServerUrl + "/register.php?"
    val getConfigURL: String
        get() = mobileServerUrl + "/get_config.php?"
    val setConfigURL: String
        get() = mobileServerUrl + "/set_config.php?"
    /**
     * The system property mobile.server.url, when set, points the app at another server.
     */
    val mobileServerUrl: String
        get() = System.getProperty("mobile.server.url", "https://mobile.service.example")
    /**
     * A new map is built on every access, so callers may add request-specific entries without
     * affecting later calls.
     */
    val commonServerParameters: HashMap<String, String>
        get() {
            val serverParameters: HashMap<String, String> = HashMap()
            serverParameters.put("phone_os", "ANDROID")
            serverParameters.put("phone_version", Build.VERSION.SDK_INT.toString())
            serverParameters.put("brand", brand)
            return serverParameters
        }
    private val testOhamaAppID = "YOUR_OHAMA_TEST_APP_ID"
    /**
     * When devModeTestMandatoryUpdate is true this returns the test ID; otherwise it returns
     * the constant ID.
     */
    val uniqueOhamaAppID: String
        get() = if (devModeTestMandatoryUpdate) testOhamaAppID else ConfigValues.UNIQUE_OHAMA_APPID

    /**
     * Returns null whenever dynamic branding is off, so callers must handle a missing repo.
     */
    fun getDynamicBrandingResourceRepo(context: Context): IDynamicBrandIngResourceRepo? =
        if (dynamicBrandEnabled) GGABrandingResourceRepo(context) else null

    /**
     * Values are in seconds: 600 is ten minutes, and 86400 below is one day.
     */
    val registrationCheckIntervalSecsBrowserResume: Int
        get() = 600


    val showAppInfoScreenHeader = false
    val showAppInfoScreenFooter = false
    val footerLogoClickable = false

    val updateCheckIntervalSecs: Int
        get() = 86400

    val mobileServerUsedForPhishingCheck = true

    val rootDetectionAlertNeeded = false

    var parentalControlRequired = false
    val brand = "barclays"
    val phishingCheckBrand = "barclays"

    val variant = "mobile"

    val servicesRequired = false
    var phishingPagesItemRequired = false
    val phishingPagesUrl = "http://pages.service.example/phishing.html"
    val hasDeviceAdmin = true

    val eulaRequired = true
    val showDMSNotification = false
    val introNeeded = true
    var secureBrowserClass: Class<SecureBrowserAC> = SecureBrowserAC::class.java

    val dashBoardEnabled = true
    val dynamicBrandEnabled = false

    /**
     * Suffix appended to membership numbers, for example "1234" becomes "1234.0".
     */
    val membershipNumberSuffix = ".0"
    val showMemberShipId = true

    val bookmarksMenuHomeItemRequired = false
    val bookmarksMenuInfoItemRequired = false
    val bookmarksMenuShowIcons = false
    var registrationFailureGeneric2Advanced = true


    // Dev mode switches
    //
    var devModeEnabled = false // Global switch to control all Developer mode options!
        /**
         * Only this class can change the global switch; the other dev switches stay publicly
         * writable.
         */
        private set

    // Test mandatory update: use a different Ohama app ID so an update can be triggered.
    //
    var devModeTestMandatoryUpdate = false

    // Simulate rooted device.
    //
    var deviceRootSimulated = false

    // Simulate certificate pinning failure.
    //
    var certificateFailureSimulated = false

    // Emulate forced update response from server as if the app received it.
    //
    var mandatoryUpdateSimulated = false

    // Skip login.
    //
    var loginSkipped = false

    // Option to disable the rootDetection.
    //
    var rootDetectionSkipped = false

    var prefillDeviceName = false
        private set

    companion object {
        private var mInstance: AppConfig? = null
        const val PREVIOUS_HWID_VERSION = 1
        const val CURRENT_HWID_VERSION = 2

        /**
         * Lazy creation without locking: two threads making their first call at the same time can
         * each build an instance.
         */
        val instance: AppConfig
            @JvmStatic
            get() {
                if (null == mInstance) {
                    mInstance = AppConfig()
                }
                return mInstance as AppConfig
            }

        // How Kotlin callers ask for instance; on the JVM its getter already holds the name getInstance.
        @JvmName("getInstanceFromKotlin")
        fun getInstance() = instance
    }

}
