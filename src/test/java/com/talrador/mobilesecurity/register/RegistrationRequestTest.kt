/*
 * Runs the registration screen against a local HTTPS MockWebServer and checks each way a
 * submission can end. It covers the requests sent and the screen opened on success; the toasts for
 * a refusal, a foreign certificate, a missing network and a config failure; the next screen after
 * the EULA check; and the parameters of the second login step. Responses are queued before the
 * click, so the first request gets the first response.
 */
package com.talrador.mobilesecurity.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.android.PrefManager
import com.talrador.mobilesecurity.config.MobileSecurityAppConfig
import com.talrador.mobilesecurity.fillForm
import com.talrador.mobilesecurity.launchApp
import com.talrador.mobilesecurity.mdm.EulaAC
import com.talrador.mobilesecurity.mdm.SelectServicesAC
import com.talrador.mobilesecurity.register.ui.RegistrationActivity
import com.talrador.mobilesecurity.register.ui.RegistrationFragment
import com.talrador.mobilesecurity.startServer
import com.talrador.mobilesecurity.ui.SecureBrowserAC
import com.talrador.mobilesecurity.ui.SecureBrowserIntroAC
import com.talrador.mobilesecurity.waitFor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RegistrationRequestTest {
    /**
     * Kept so that tearDown can stop whichever server the most recent register call started.
     */
    private var server: MockWebServer? = null
    private lateinit var activity: RegistrationActivity

    @After
    fun tearDown() {
        server?.shutdown()
        // The EULA flag lives in a process-wide instance, so it is reset for the next test.
        MobileSecurityAppConfig.getInstance().isEulaAccepted = false
    }

    /**
     * The server starts and sets mobile.server.url before the app launches, and responses are
     * queued before the click sends anything.
     */
    private fun register(vararg responses: MockResponse, pinnedKey: Boolean = true): MockWebServer {
        val server = startServer(pinnedKey).also { this.server = it }
        responses.forEach(server::enqueue)
        // The cast fails the test if the launcher activity is not a RegistrationActivity.
        activity = launchApp().get() as RegistrationActivity
        fillForm(activity, "ann@example.com", "1234", "Ann's phone")
        activity.findViewById<Button>(R.id.buttonVerifyIdentity).performClick()
        return server
    }

    /**
     * Throws when no request arrives within ten seconds, which fails the test.
     */
    private fun takeRequest(server: MockWebServer): RecordedRequest = server.takeRequest(10, TimeUnit.SECONDS)!!

    private fun toastShows(message: String) = waitFor { ShadowToast.getTextOfLatestToast() == message }

    private fun progressHidden() = activity.findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE

    @Test
    fun successSendsTheFormThenFetchesTheConfigAndOpensTheEula() {
        // The first response, an empty 200, answers the registration; the second answers the
        // config fetch.
        val server = register(MockResponse(), MockResponse().setBody("{}"))
        assertTrue(waitFor { shadowOf(activity).peekNextStartedActivity() != null })

        val registration = takeRequest(server).requestUrl!!
        assertEquals("/register.php", registration.encodedPath)
        // The test expects the typed 1234 to reach the server as 1234.0.
        assertEquals("1234.0", registration.queryParameter("member_id"))
        assertEquals("Ann's phone", registration.queryParameter("phone_label"))
        assertEquals("ann@example.com", registration.queryParameter("email"))
        assertEquals("ANDROID", registration.queryParameter("phone_os"))
        assertEquals(Build.VERSION.SDK_INT.toString(), registration.queryParameter("phone_version"))
        assertEquals("barclays", registration.queryParameter("brand"))
        assertNull(registration.queryParameter("device_id"))
        val config = takeRequest(server).requestUrl!!
        assertEquals("/get_config.php", config.encodedPath)
        assertEquals("barclays", config.queryParameter("brand"))

        // The success extra and the finishing activity show that the registration screen hands
        // over to the next screen and closes itself.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(EulaAC::class.java.name, next.component!!.className)
        assertEquals("success", next.getStringExtra("registration"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusalsShowTheServersTextOrTheGenericMessage() {
        // A 403 with a non-blank body shows that body as the toast.
        register(MockResponse().setResponseCode(403).setBody("Unknown member"))
        assertTrue(toastShows("Unknown member"))
        assertTrue(progressHidden())

        // The first server is stopped here because register replaces the field, and tearDown stops
        // only the second server.
        server!!.shutdown()
        // A 500 with an empty body shows the generic failure text.
        register(MockResponse().setResponseCode(500))
        assertTrue(toastShows(activity.getString(R.string._RegistrationFailed_)))
    }

    @Test
    fun aServerWithAnotherCertificateIsRefused() {
        // This server uses a fresh key, so the pinned check fails the handshake and the
        // certificate message is shown.
        register(MockResponse(), pinnedKey = false)
        assertTrue(toastShows(activity.getString(R.string._CertificateInvalid_)))
    }

    @Test
    fun withoutANetworkNothingIsSent() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network, isNetworkConnected is false, so register returns before making
        // any request.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val server = register(MockResponse())
        assertTrue(toastShows(activity.getString(R.string._NetworkConnectionFailed_)))
        assertTrue(progressHidden())
        assertEquals(0, server.requestCount)
    }

    @Test
    fun aConfigFailureIsShownAsARegistrationFailure() {
        // The registration succeeds but the config fetch fails; GetConfigView passes the 500 on as
        // a registration failure, and no screen opens.
        register(MockResponse(), MockResponse().setResponseCode(500))
        assertTrue(toastShows(activity.getString(R.string._RegistrationFailed_)))
        assertTrue(progressHidden())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theNextScreenFollowsTheEulaAndTheIntroPreference() {
        // Each call consumes one started intent, so it reads the screen from the launch just made.
        fun nextScreen() = shadowOf(activity).nextStartedActivity.component!!.className
        activity = launchApp().get() as RegistrationActivity
        // With the EULA accepted, the device-manager path opens SelectServicesAC.
        MobileSecurityAppConfig.getInstance().isEulaAccepted = true
        activity.launchDeviceManager()
        assertEquals(SelectServicesAC::class.java.name, nextScreen())

        activity.launchSecureBrowser()
        assertEquals(SecureBrowserIntroAC::class.java.name, nextScreen())
        // Once INTRO_SHOWN is true, the same call skips the intro screen.
        activity.getSharedPreferences(PrefManager.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(PrefManager.INTRO_SHOWN, true).commit()
        activity.launchSecureBrowser()
        assertEquals(SecureBrowserAC::class.java.name, nextScreen())
    }

    @Test
    fun theSecondLoginStepSendsTheDeviceIdAndLabel() {
        // The 403 answers the first step, and the second response waits for the second step.
        val server = register(MockResponse().setResponseCode(403), MockResponse())
        // Takes the first request off the queue, so the takeRequest below reads the second step's
        // request.
        takeRequest(server)
        val fragment = activity.supportFragmentManager.findFragmentByTag("registration_frag") as RegistrationFragment

        // This result has no device_label, and the final count of two requests shows it sends
        // nothing.
        fragment.onActivityResult(10267, Activity.RESULT_OK, Intent().putExtra("device_id", "D-9"))
        fragment.onActivityResult(10267, Activity.RESULT_OK,
            Intent().putExtra("device_id", "D-9").putExtra("device_label", "Tablet"))
        val second = takeRequest(server).requestUrl!!
        assertEquals("D-9", second.queryParameter("device_id"))
        assertEquals("Tablet", second.queryParameter("phone_label"))
        assertEquals(2, server.requestCount)
    }
}
