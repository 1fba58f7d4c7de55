package com.talrador.mobilesecurity.register.validator

import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.presenter.BaseRegistrationPresenter

/**
 * Checks the fields that a registration style sends, in order, for blank. The first blank one is
 * reported to the view with its code; when none is blank the presenter sends the request.
 */
abstract class BaseRegistrationValidator(protected val creds: RegistrationCreds) {

    /** Each field's value with the code reported when it is blank. */
    protected abstract fun requiredFields(): List<Pair<String, Int>>

    fun validateCreds(presenter: BaseRegistrationPresenter) {
        // isBlank counts whitespace as blank, and only the first blank field in list order is
        // reported.
        val blankField = requiredFields().firstOrNull { it.first.isBlank() }
        if (blankField != null) {
            presenter.registrationView.onRegistrationValidationFailed(blankField.second)
        } else {
            // This runs only when every field has passed, so a blank form never reaches the
            // network.
            presenter.register(creds)
        }
    }
}
