package com.talrador.mobilesecurity.config

/**
 * State that the app learns while it runs; the EULA counts as not accepted until something
 * accepts it.
 */
class MobileSecurityAppConfig private constructor() {
    var isEulaAccepted = false

    companion object {
        /**
         * One instance per process; tests reset isEulaAccepted after each use.
         */
        private val instance = MobileSecurityAppConfig()

        fun getInstance() = instance
    }
}
