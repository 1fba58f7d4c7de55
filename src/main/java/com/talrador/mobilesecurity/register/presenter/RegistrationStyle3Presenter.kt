/*
 * Builds a request map from registration credentials and validates them with the style-3
 * validator. login stores the SSL socket factory and trust manager in the base-class fields, then
 * creates a validator for these credentials and runs it with this presenter.
 * getMapFromLoginCredentials fills member_id, phone_label and email.
 */
package com.talrador.mobilesecurity.register.presenter

import com.talrador.mobilesecurity.android.System
import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.RegistrationContract
import com.talrador.mobilesecurity.register.validator.RegistrationStyle3Validator
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class RegistrationStyle3Presenter(registrationView: RegistrationContract.View,
                                  appConfig: AppConfig,
                                  androidSystem: System):
        BaseRegistrationPresenter(registrationView, appConfig, androidSystem) {

    override fun getMapFromLoginCredentials(creds: RegistrationCreds): Map<String, String> {

        // Worked example: a member id of "12345" is sent as "12345.0", and "12345.0" is sent
        // unchanged.
        val registrationMap = mutableMapOf<String, String>()
        // Append ".0" unless the member id already ends with it
        registrationMap["member_id"] =  "${creds.memberIdOrCode}${if (creds.memberIdOrCode.endsWith(".0")) "" else ".0"}"
        registrationMap["phone_label"] = creds.deviceName
        registrationMap["email"] = creds.emailId

        return registrationMap
    }

    /**
     * The SSL fields are set before validateCreds runs, so they are already in place for anything
     * this presenter does during validation.
     */
    override fun login(creds: RegistrationCreds, socketFactory: SSLSocketFactory, tm: X509TrustManager) {
        this.mSSLSocketFactory = socketFactory
        this.mTrustManager = tm
        this.mRegistrationValidator = RegistrationStyle3Validator(creds)
        // The !! cannot fail here, because the field is assigned on the line just above.
        mRegistrationValidator!!.validateCreds(this)
    }
}
