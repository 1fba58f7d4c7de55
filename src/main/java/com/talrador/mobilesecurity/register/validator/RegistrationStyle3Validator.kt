package com.talrador.mobilesecurity.register.validator

import com.talrador.mobilesecurity.network.register.model.RegistrationCreds

/**
 * Email, membership number and device name must not be blank.
 */
open class RegistrationStyle3Validator(creds: RegistrationCreds) : BaseRegistrationValidator(creds) {

    /**
     * This order decides which field is reported when several are blank, and style 7 inherits it.
     */
    override fun requiredFields() = listOf(
        creds.emailId to RegistrationCreds.BLANK_EMAIL,
        creds.memberIdOrCode to RegistrationCreds.BLANK_MEMBERSHIP_NUMBER,
        creds.deviceName to RegistrationCreds.BLANK_DEVICE_NAME
    )
}
