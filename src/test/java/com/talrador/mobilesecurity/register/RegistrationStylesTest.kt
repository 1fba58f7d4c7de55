/*
 * Checks, under Robolectric, which query parameters two registration presenter styles put on the
 * request they send, and that style 4 reports a blank last name. `send` starts a mock server
 * queued with one empty response and launches the app. It then builds the given presenter with the
 * launched `RegistrationActivity` as its view, and calls `login` through a helper that supplies
 * the shared credentials and an `SBTrustManager`'s socket factory and trust manager. Finally it
 * waits for the request and returns its URL for the assertions.
 */
package com.talrador.mobilesecurity.register

import com.talrador.mobilesecurity.android.System
import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.launchApp
import com.talrador.mobilesecurity.network.SBTrustManager
import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.presenter.BaseRegistrationPresenter
import com.talrador.mobilesecurity.register.presenter.RegistrationStyle4Presenter
import com.talrador.mobilesecurity.register.presenter.RegistrationStyle7Presenter
import com.talrador.mobilesecurity.register.ui.RegistrationActivity
import com.talrador.mobilesecurity.startServer
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RegistrationStylesTest {
    /**
     * Argument order matches the assertions below: email, phone label, member id, last name. JUnit
     * makes a new test instance for each test, so the blank last name set in the style 4 test does
     * not carry over to style 7.
     */
    private val creds = RegistrationCreds("ann@example.com", "Ann's phone", "1234", "Smith")

    private fun login(presenter: BaseRegistrationPresenter) {
        val trustManager = SBTrustManager(RuntimeEnvironment.getApplication(), "mobileCert")
        presenter.login(creds, trustManager.sslSocketFactory!!, trustManager)
    }

    private fun send(style: (RegistrationContract.View, AppConfig, System) -> BaseRegistrationPresenter): HttpUrl {
        val server = startServer().apply { enqueue(MockResponse()) }
        val activity = launchApp().get() as RegistrationActivity
        login(style(activity, AppConfig.getInstance(), System.getInstance(activity)))
        // `takeRequest` returns null if no request arrives within 10 seconds, and the `!!` then
        // fails the test. The server is shut down only after a request has been taken.
        return server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl!!.also { server.shutdown() }
    }

    @Test
    fun style4SendsTheLastNameInsteadOfTheEmailAndNeedsIt() {
        val request = send(::RegistrationStyle4Presenter)
        assertEquals("Smith", request.queryParameter("last_name"))
        // The member id "1234" goes out with ".0" appended.
        assertEquals("1234.0", request.queryParameter("member_id"))
        assertNull(request.queryParameter("email"))

        var reported = 0
        // A dynamic proxy stands in for the view. It records the `Int` passed to
        // `onRegistrationValidationFailed` and returns null for every call.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RegistrationContract.View::class.java)) { _, method, args ->
            if (method.name == "onRegistrationValidationFailed") reported = args[0] as Int
            null
        } as RegistrationContract.View
        creds.lastName = " "
        // This presenter gets the application, not an activity, as its `System` context.
        login(RegistrationStyle4Presenter(view, AppConfig.getInstance(), System.getInstance(RuntimeEnvironment.getApplication())))
        assertEquals(RegistrationCreds.BLANK_LAST_NAME, reported)
    }

    @Test
    fun style7SendsStyle3sFields() {
        val request = send(::RegistrationStyle7Presenter)
        assertEquals("1234.0", request.queryParameter("member_id"))
        assertEquals("Ann's phone", request.queryParameter("phone_label"))
        assertEquals("ann@example.com", request.queryParameter("email"))
        assertNull(request.queryParameter("last_name"))
    }
}
