/*
 * Collects email, membership number and device name, builds RegistrationCreds from them, and
 * submits them through the inherited login(). The RegistrationStyle3Presenter created in onAttach
 * reports to the host activity, which passes results back into these overrides. Each failure
 * override hides the progress bar that a submit shows. The typed text survives recreation because
 * onSaveInstanceState writes it under three keys and onViewCreated reads it back. A matching
 * activity result resumes login with a device id and label.
 */
package com.talrador.mobilesecurity.register.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.android.System
import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.RegistrationContract
import com.talrador.mobilesecurity.register.presenter.RegistrationStyle3Presenter

class RegistrationFragment : BaseRegistrationFragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the FragmentManager adds the view to the container itself.
        return inflater.inflate(R.layout.frag_registration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bundle is non-null only on recreation; a missing key restores an empty field.
        if (savedInstanceState != null) {
            Log.d("FRAGMENT", "Readingd the data " + savedInstanceState.toString())
            requireView().findViewById<EditText>(R.id.editLoginEmailAddress)
                .setText(savedInstanceState.getString("email_key", ""))
            requireView().findViewById<EditText>(R.id.editMembershipNumber)
                .setText(savedInstanceState.getString("member_id_key", ""))
            requireView().findViewById<EditText>(R.id.editDeviceName)
                .setText(savedInstanceState.getString("device_name_key", ""))

        }



        // Each click rebuilds creds from the current field text, so edits made after a failure are
        // picked up.
        requireView().findViewById<Button>(R.id.buttonVerifyIdentity).setOnClickListener {
            creds = RegistrationCreds(
                requireView().findViewById<EditText>(R.id.editLoginEmailAddress).text.toString()
                    .trim(),
                requireView().findViewById<EditText>(R.id.editDeviceName).text.toString(),
                requireView().findViewById<EditText>(R.id.editMembershipNumber).text.toString()
                    .trim()
            )
            // The bar stays visible until one of the failure callbacks below hides it.
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            login()

        }


        // This runs after the restore above, so when prefill is on it overwrites any restored
        // device name. For example, manufacturer "Google" and model "Pixel 7" give "Google Pixel
        // 7".
        if (AppConfig.getInstance().prefillDeviceName) {
            requireView().findViewById<EditText>(R.id.editDeviceName).setText(
                "${Build.MANUFACTURER} ${Build.MODEL}",
                TextView.BufferType.EDITABLE
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement RegistrationContract.View; otherwise the cast throws.
        // Results therefore go to the activity, not straight to this fragment.
        setPresenter(
            RegistrationStyle3Presenter(
                activity as RegistrationContract.View,
                AppConfig.getInstance(),
                System.getInstance(context)
            )
        )
    }

    override fun onRegistrationValidationFailed(reasonCode: Int) {
        // The progress bar is hidden for every reason code, but only the three blank-field codes
        // put an error on a field; any other code leaves all fields unmarked.
        super.onRegistrationValidationFailed(reasonCode)
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

        // Mark the field that failed validation
        if (reasonCode == RegistrationCreds.BLANK_EMAIL) {
            requireView().findViewById<EditText>(R.id.editLoginEmailAddress).error = resources.getString(R.string._EmailAddressEmpty_)
        }
        else if (reasonCode == RegistrationCreds.BLANK_MEMBERSHIP_NUMBER) {
            requireView().findViewById<EditText>(R.id.editMembershipNumber).error = resources.getString( R.string._MembershipNumberEmpty_)
        }
        else if (reasonCode == RegistrationCreds.BLANK_DEVICE_NAME) {
            requireView().findViewById<EditText>(R.id.editDeviceName).error = resources.getString( R.string._PhoneNameEmpty_)
        }
    }

    override fun onRegistrationFailed(errorCode: Int) {
        super.onRegistrationFailed(errorCode)
        // Hides the bar that the submit click made visible.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onRegistrationFailed(errorCode: Int, data: String) {
        super.onRegistrationFailed(errorCode, data)
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onNetworkconnectionFailed() {
        super.onNetworkconnectionFailed()
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the raw text of each field, untrimmed, under the keys that onViewCreated reads.
        outState.putString(
            "email_key",
            requireView().findViewById<EditText>(R.id.editLoginEmailAddress).text.toString()
        )
        outState.putString(
            "member_id_key",
            requireView().findViewById<EditText>(R.id.editMembershipNumber).text.toString()
        )
        outState.putString(
            "device_name_key",
            requireView().findViewById<EditText>(R.id.editDeviceName).text.toString()
        )
        Log.d("FRAGMENT", "editDeviceName")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 10267 with RESULT_OK is handled here; every other result goes to the
        // superclass.
        if (requestCode == 10267 && resultCode == Activity.RESULT_OK)
        {
            // User data exists, continue to complete login
            val deviceId = data?.getStringExtra(  "device_id" )
            val deviceLabel = data?. getStringExtra(  "device_label" )

            // Resuming needs creds from an earlier submit plus both extras. If any of them is
            // null, the result falls through to super.
            if (creds != null && deviceId != null && deviceLabel != null) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                // This overload continues the earlier login with the returned device id and label,
                // and the bar is shown again while it runs.
                login(deviceId, deviceLabel)
            }
            else super.onActivityResult(requestCode, resultCode, data)
        }
        else super.onActivityResult(requestCode, resultCode, data)

    }
}
