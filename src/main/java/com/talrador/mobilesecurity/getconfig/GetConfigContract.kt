/*
 * Callbacks through which a config fetch reports success or an error code.
 */
package com.talrador.mobilesecurity.getconfig

interface GetConfigContract {

    interface View {
        fun onGetConfigSuccess()
        fun onGetConfigFailed(errorCode: Int)
    }
}
