package com.talrador.mobilesecurity

import android.app.Application

/**
 * The app's Application; MobileSecurityApplication, which the manifest names, extends it.
 */
open class MobileSecurityBaseApplication : Application()
