/*
 * Holds what a registration form collects. The membership id is kept in memberIdOrCode, so the
 * same field can carry a confirmation code instead. The companion holds named integer constants,
 * one for each field and each kind of problem.
 */
package com.talrador.mobilesecurity.network.register.model

class RegistrationCreds(var emailId: String = "",
                                            var deviceName: String = "",
                                            membershipId: String = "",
                                            var lastName: String = "")  {
    /**
     * membershipId is a plain constructor parameter, not a property, so this field is the only
     * place its value is kept.
     */
    var memberIdOrCode: String = membershipId

    /**
     * Runs the primary constructor with every default, so deviceName and lastName stay empty, then
     * stores the code where a membership id would go.
     */
    constructor(emailId: String, confirmationCode: String) : this() {
        this.emailId = emailId
        memberIdOrCode = confirmationCode
    }

    companion object {
        const val BLANK_EMAIL: Int = 1
        const val BLANK_MEMBERSHIP_NUMBER: Int = 31
        const val BLANK_PASSWORD: Int = 51
        const val BLANK_DEVICE_NAME: Int = 21
        const val BLANK_CONFIRMATION_CODE: Int = 11
        const val BLANK_LAST_NAME: Int = 41
        const val EMAIL_LENGTH_EXCEEDED: Int = 3
        const val MEMBERSHIP_NUMBER_LENGTH_EXCEEDED: Int = 32
        const val DEVICE_NAME_LENGTH_EXCEEDED: Int = 23
        const val LAST_NAME_LENGTH_EXCEEDED: Int = 43
        const val CONFIRMATION_CODE_LENGTH_TOO_SHORT: Int = 14
        const val CONFIRMATION_CODE_LENGTH_EXCEEDED: Int = 13

        const val INVALID_EMAIL: Int = 2
        const val INVALID_DEVICE_NAME: Int = 22
        const val INVALID_CONFIRMATION_CODE: Int = 12
    }
}
