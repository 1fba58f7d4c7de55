/*
 * Reads two keys from the private preferences file named by PREFERENCES_NAME, each with a default
 * when the key is absent; getInstance opens that file again on every call.
 */
package com.talrador.mobilesecurity.android

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads the app's settings from its SharedPreferences.
 */
class PrefManager private constructor(private val preferences: SharedPreferences) {

    fun getIntroShown(): Boolean = preferences.getBoolean(INTRO_SHOWN, false)

    /**
     * An absent key gives the empty string, never null.
     */
    fun getDynamicBrandId(): String = preferences.getString(DYNAMIC_BRAND_ID, "") ?: ""

    companion object {
        const val PREFERENCES_NAME = "mobile_security"
        const val INTRO_SHOWN = "intro_shown"
        const val DYNAMIC_BRAND_ID = "dynamic_brand_id"

        fun getInstance(context: Context) =
            PrefManager(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE))
    }
}
