package com.talrador.mobilesecurity.register.ui

import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.getconfig.GetConfigContract

/**
 * Once the config has come, opens the first screen that the config enables; a config failure
 * reaches the registration screen as a registration failure.
 */
class GetConfigView(private val activity: RegistrationActivity) : GetConfigContract.View {

    override fun onGetConfigSuccess() {
        val appConfig = AppConfig.getInstance()
        // The first match wins: device admin comes before the dashboard, and the secure browser
        // opens when neither is enabled.
        when {
            appConfig.hasDeviceAdmin -> activity.launchDeviceManager()
            appConfig.dashBoardEnabled -> activity.launchDashboard()
            else -> activity.launchSecureBrowser()
        }
    }

    /**
     * The code passes on unchanged, and is 0 when no answer came.
     */
    override fun onGetConfigFailed(errorCode: Int) = activity.onRegistrationFailed(errorCode)
}
