package com.talrador.mobilesecurity.register.validator

import com.talrador.mobilesecurity.network.register.model.RegistrationCreds

/**
 * Style 7 sends style 3's fields, so it checks what style 3 checks.
 */
class RegistrationStyle7Validator(creds: RegistrationCreds) : RegistrationStyle3Validator(creds)
