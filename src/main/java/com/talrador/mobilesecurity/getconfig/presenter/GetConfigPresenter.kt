package com.talrador.mobilesecurity.getconfig.presenter

import com.talrador.mobilesecurity.android.System
import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.getconfig.GetConfigContract
import com.talrador.mobilesecurity.network.ServerRequest
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Fetches the config from the mobile server and tells the view whether it came (HTTP 200). A
 * request that got no answer fails with code 0.
 */
class GetConfigPresenter(private val view: GetConfigContract.View,
                         private val appConfig: AppConfig,
                         private val androidSystem: System) {

    private var parameters: Map<String, String> = emptyMap()

    /** Prepares the request: the common server parameters as they are now. */
    fun start() {
        // Taken once here, so getConfig before start() sends no parameters at all.
        parameters = appConfig.commonServerParameters
    }

    fun getConfig(socketFactory: SSLSocketFactory, trustManager: X509TrustManager) {
        // Checked first so nothing is sent offline; the view sees code 0.
        if (!androidSystem.isNetworkConnected()) {
            view.onGetConfigFailed(0)
            return
        }
        // The failure is ignored, so an I/O error reaches the view as status 0.
        ServerRequest.get(appConfig.getConfigURL, parameters, socketFactory, trustManager) { status, _, _ ->
            if (status == 200) view.onGetConfigSuccess() else view.onGetConfigFailed(status)
        }
    }
}
