package com.talrador.mobilesecurity.register.ui

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.network.SBTrustManager
import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.RegistrationContract

/**
 * Logs in with the creds that the subclass collects, through the presenter it is handed, trusting
 * only the app's "mobileCert"; tells the user of each failure.
 */
open class BaseRegistrationFragment : Fragment(), RegistrationContract.View {

    private var presenter: RegistrationContract.Presenter? = null
    var creds: RegistrationCreds? = null

    override fun setPresenter(presenter: RegistrationContract.Presenter) {
        this.presenter = presenter
    }

    fun login() = login(null)

    /**
     * The second login step: the saved creds again, named deviceLabel, with deviceId sent along.
     */
    fun login(deviceId: String, deviceLabel: String) {
        // This changes the saved creds, so a later plain login() also sends this label.
        creds?.deviceName = deviceLabel
        login(deviceId)
    }

    private fun login(deviceId: String?) {
        // Built on every login, so the pinned asset is read again each time.
        val trustManager = SBTrustManager(requireContext(), "mobileCert")
        // Set on every login, so a plain login() clears an id left behind by a second step.
        presenter?.deviceId = deviceId
        presenter?.login(creds!!, trustManager.sslSocketFactory!!, trustManager)
    }

    /**
     * Does nothing here; a subclass overrides the callbacks it needs.
     */
    override fun onRegistrationSuccess() {}

    override fun onRegistrationValidationFailed(reasonCode: Int) {}

    override fun onRegistrationFailed(errorCode: Int) = tell(getString(R.string._RegistrationFailed_))

    override fun onRegistrationFailed(errorCode: Int, data: String) = tell(data)

    override fun onCertificateInvalid() = tell(getString(R.string._CertificateInvalid_))

    override fun onNetworkconnectionFailed() = tell(getString(R.string._NetworkConnectionFailed_))

    private fun tell(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
}
