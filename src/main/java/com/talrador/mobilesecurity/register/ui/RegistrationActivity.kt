/*
 * Hosts the registration fragment and acts as the RegistrationContract.View that the registration
 * presenter reports to, passing each callback on to the fragment. On a successful registration it
 * also starts a config fetch through GetConfigPresenter over a socket factory from SBTrustManager.
 * The internal launch methods open the next screen. Each one tags the intent with
 * "registration"="success" and finishes this activity, so back navigation does not return to
 * registration. Callbacks only reach the fragment once onCreate has set registerView.
 */
package com.talrador.mobilesecurity.register.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.android.PrefManager
import com.talrador.mobilesecurity.android.System
import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.config.MobileSecurityAppConfig
import com.talrador.mobilesecurity.framework.MSBaseActivity
import com.talrador.mobilesecurity.getconfig.presenter.GetConfigPresenter
import com.talrador.mobilesecurity.mdm.EulaAC
import com.talrador.mobilesecurity.mdm.SelectServicesAC
import com.talrador.mobilesecurity.network.SBTrustManager
import com.talrador.mobilesecurity.register.RegistrationContract
import com.talrador.mobilesecurity.ui.Dashboard
import com.talrador.mobilesecurity.ui.SecureBrowserIntroAC

class RegistrationActivity : MSBaseActivity(), RegistrationContract.View {

    /**
     * Built when the activity is constructed, so every getConfig call reports to the same view
     * object.
     */
    private val getConfigView = GetConfigView(this)
    /**
     * Null until onCreate assigns it; the safe calls below quietly drop any callback that arrives
     * before then.
     */
    private var registerView : RegistrationContract.View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lookup by tag finds a fragment the FragmentManager restored after recreation, so a
        // second copy is not stacked into the container.
        var fragment = supportFragmentManager.findFragmentByTag("registration_frag")
        if (fragment == null) {
            Log.d("FRAGMENT", "Frag is null, createing a new instance")
            fragment = RegistrationFragment()
            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // the transaction can then be lost.
            supportFragmentManager.beginTransaction()
                .add(R.id.mainFragmentLayout, fragment, "registration_frag")
                .commitAllowingStateLoss()
        } else {
            Log.d("FRAGMENT", "Frag is null, replacing a new instance")

            // Replace puts the existing instance back into the container rather than creating a
            // new one.
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainFragmentLayout, fragment, "registration_frag")
                .commitAllowingStateLoss()
        }

        // The cast throws ClassCastException if the tagged fragment does not implement
        // RegistrationContract.View.
        registerView = fragment as RegistrationContract.View
    }

    /**
     * The fragment updates its UI first, and only then does the config request start.
     */
    override fun onRegistrationSuccess() {
        registerView?.onRegistrationSuccess()
        getConfig()
    }

    override fun onRegistrationValidationFailed(reasonCode: Int) {
        registerView?.onRegistrationValidationFailed(reasonCode)
    }

    override fun onRegistrationFailed(errorCode: Int) {
        registerView?.onRegistrationFailed(errorCode)
    }

    override fun onRegistrationFailed(errorCode: Int, data: String) {
        registerView?.onRegistrationFailed(errorCode, data)
    }

    override fun onCertificateInvalid() {
        registerView?.onCertificateInvalid()
    }

    override fun onNetworkconnectionFailed() {
        registerView?.onNetworkconnectionFailed()
    }

    private fun getConfig() {
        val getConfigPresenter = GetConfigPresenter(
            getConfigView,
            AppConfig.getInstance(),
            System.getInstance(this)
        )
        // One SBTrustManager supplies both the socket factory and the trust manager for the
        // request. The !! throws NullPointerException if it has no factory.
        val trustManager = SBTrustManager(this, "mobileCert")
        // The presenter is started before the request is issued.
        getConfigPresenter.start()
        getConfigPresenter.getConfig(
            trustManager.sslSocketFactory!!,
            trustManager
        )
    }

    internal fun launchDeviceManager() {
        // The EULA screen opens only when config requires a EULA and it is not yet accepted. For
        // example, required=true and accepted=false goes to EulaAC, while any other pair goes to
        // SelectServicesAC.
        if (AppConfig.getInstance().eulaRequired &&
            !MobileSecurityAppConfig.getInstance().isEulaAccepted // EULA not accepted
        ) {
            val intent = Intent(this, EulaAC::class.java)
            intent.putExtra("registration", "success")
            startActivity(intent)
            finish()
        } else {
            val intent = Intent(this, SelectServicesAC::class.java)
            intent.putExtra("registration", "success")
            startActivity(intent)
            finish()
        }
    }

    internal fun launchDashboard() {
        val intent = Intent(this, Dashboard::class.java)
        intent.putExtra("registration", "success")
        startActivity(intent)
        finish()
    }

    internal fun launchSecureBrowser() {
        // The intro opens only when config asks for it and PrefManager says it has not been shown
        // yet. Otherwise the config-supplied secure browser class opens directly.
        val intent =
            if (AppConfig.getInstance().introNeeded &&
                !PrefManager.getInstance(this).getIntroShown()
            )
                Intent(this, SecureBrowserIntroAC::class.java)
            else
                Intent(this, AppConfig.getInstance().secureBrowserClass)

        intent.putExtra("registration", "success")
        startActivity(intent)
        finish()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Runs on every resume, so the footer stays hidden after returning to this screen.
        hideFooter()
    }

    override fun setPresenter(presenter: RegistrationContract.Presenter) {

    }
}
