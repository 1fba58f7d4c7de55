package com.talrador.mobilesecurity.android

import android.content.Context
import android.net.ConnectivityManager

/**
 * What the presenters ask of the device: whether a network is connected.
 */
class System private constructor(private val context: Context) {

    /**
     * With no active network the answer is false.
     */
    fun isNetworkConnected(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    companion object {
        /**
         * Keeps only the application context, so holding the instance cannot keep an activity
         * alive.
         */
        fun getInstance(context: Context) = System(context.applicationContext)
    }
}
