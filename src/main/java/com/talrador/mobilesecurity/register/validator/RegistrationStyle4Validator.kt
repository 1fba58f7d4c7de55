package com.talrador.mobilesecurity.register.validator

import com.talrador.mobilesecurity.network.register.model.RegistrationCreds

/**
 * Membership number, device name and last name must not be blank.
 */
class RegistrationStyle4Validator(creds: RegistrationCreds) : BaseRegistrationValidator(creds) {

    /**
     * Membership number is checked first here, so it is reported before a blank device name.
     */
    override fun requiredFields() = listOf(
        creds.memberIdOrCode to RegistrationCreds.BLANK_MEMBERSHIP_NUMBER,
        creds.deviceName to RegistrationCreds.BLANK_DEVICE_NAME,
        creds.lastName to RegistrationCreds.BLANK_LAST_NAME
    )
}
