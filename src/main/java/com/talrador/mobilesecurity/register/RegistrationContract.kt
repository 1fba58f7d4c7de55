package com.talrador.mobilesecurity.register

import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

interface RegistrationContract {

    interface View {
        fun setPresenter(presenter: Presenter)
        fun onRegistrationSuccess()
        /**
         * reasonCode is the RegistrationCreds BLANK_ code of the first blank field.
         */
        fun onRegistrationValidationFailed(reasonCode: Int)
        fun onRegistrationFailed(errorCode: Int)
        /**
         * Used when the server's refusal has a non-blank body; data is that text.
         */
        fun onRegistrationFailed(errorCode: Int, data: String)
        fun onCertificateInvalid()
        fun onNetworkconnectionFailed()
    }

    interface Presenter {
        /**
         * Sent as the request's "device_id" when set: the second login step sets it, the first
         * leaves it null.
         */
        var deviceId: String?

        fun login(creds: RegistrationCreds, socketFactory: SSLSocketFactory, tm: X509TrustManager)
    }
}
