/*
 * Application entry class that adds nothing to MobileSecurityBaseApplication's behaviour.
 */
package com.talrador.mobilesecurity

class MobileSecurityApplication : MobileSecurityBaseApplication()
