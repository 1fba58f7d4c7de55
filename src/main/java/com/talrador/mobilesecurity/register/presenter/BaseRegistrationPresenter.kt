/*
 * Holds the send step that all registration styles share. A subclass supplies the credential map
 * and sets the TLS fields and the validator; the validator calls register(), which builds one
 * query from the common parameters, the credentials and an optional device id, then turns the
 * asynchronous answer into a single view callback.
 */
package com.talrador.mobilesecurity.register.presenter

import com.talrador.mobilesecurity.android.System
import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.network.ServerRequest
import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.RegistrationContract
import com.talrador.mobilesecurity.register.validator.BaseRegistrationValidator
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * A registration style logs in through its validator, which calls register() once every field has
 * passed; register() sends the style's map to the server and reports the answer to the view.
 */
abstract class BaseRegistrationPresenter(val registrationView: RegistrationContract.View,
                                         private val appConfig: AppConfig,
                                         private val androidSystem: System) : RegistrationContract.Presenter {

    /**
     * This field and mTrustManager must be set before register() runs, or the !! below throws.
     */
    protected var mSSLSocketFactory: SSLSocketFactory? = null
    protected var mTrustManager: X509TrustManager? = null
    protected var mRegistrationValidator: BaseRegistrationValidator? = null
    override var deviceId: String? = null

    abstract fun getMapFromLoginCredentials(creds: RegistrationCreds): Map<String, String>

    fun register(creds: RegistrationCreds) {
        if (!androidSystem.isNetworkConnected()) {
            registrationView.onNetworkconnectionFailed()
            return
        }
        // Credential entries overwrite common entries that have the same key, and device_id is
        // added last, so it wins over both.
        val parameters = appConfig.commonServerParameters
        parameters.putAll(getMapFromLoginCredentials(creds))
        deviceId?.let { parameters["device_id"] = it }
        ServerRequest.get(appConfig.registrationURL, parameters, mSSLSocketFactory!!, mTrustManager!!) { status, body, failure ->
            when {
                // SSLException is tested before the general failure case, so a refused certificate
                // is reported as invalid rather than as a network problem.
                failure is SSLException -> registrationView.onCertificateInvalid()
                failure != null -> registrationView.onNetworkconnectionFailed()
                status == 200 -> registrationView.onRegistrationSuccess()
                // A refusal with a blank body gets the code-only callback; for example, a 403 with
                // the body "Unknown member" falls to the next branch instead.
                body.isBlank() -> registrationView.onRegistrationFailed(status)
                else -> registrationView.onRegistrationFailed(status, body)
            }
        }
    }
}
