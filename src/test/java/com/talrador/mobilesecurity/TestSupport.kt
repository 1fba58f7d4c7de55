package com.talrador.mobilesecurity

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.FileInputStream
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * What the tests and StartApp share: the app launched as its manifest says, the form filled in,
 * a bounded wait on the main looper, and MockWebServer over HTTPS that the app is pointed at.
 */
fun launchApp(): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // setup() takes the activity through create, start, resume and visible, so its views are laid
    // out.
    return Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch)
        .setup()
}

fun fillForm(activity: Activity, email: String, membershipNumber: String, deviceName: String) {
    activity.findViewById<EditText>(R.id.editLoginEmailAddress).setText(email)
    activity.findViewById<EditText>(R.id.editMembershipNumber).setText(membershipNumber)
    activity.findViewById<EditText>(R.id.editDeviceName).setText(deviceName)
}

/** Runs what the main looper has until done() holds, for ten seconds at most. */
fun waitFor(done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 10_000
    // idle() delivers what ServerRequest posted to the main thread; the sleep gives OkHttp's
    // threads time to finish.
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // Checked once more, so a condition met right at the deadline still counts.
    return done()
}

/** Serves with the stand-in server's key, which the app pins, or with a key of its own. */
fun startServer(pinnedKey: Boolean = true): MockWebServer {
    val server = MockWebServer()
    // With the pinned key the handshake passes; with the other key the pin check fails.
    server.useHttps(if (pinnedKey) stubSslContext().socketFactory else otherKey(), false)
    server.start()
    // Tests start the server before launchApp so the app sees this URL.
    System.setProperty("mobile.server.url", "https://localhost:${server.port}")
    return server
}

private fun stubSslContext(): SSLContext {
    val password = "changeit".toCharArray()
    val keyStore = KeyStore.getInstance("PKCS12")
    FileInputStream("stubs/mobile-server.p12").use { keyStore.load(it, password) }
    val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        .apply { init(keyStore, password) }.keyManagers
    // Key managers only: the server presents its key and checks no client.
    return SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
}

/**
 * A fresh key for localhost, so a refusal comes from the pin and not the host name.
 */
private fun otherKey() = HandshakeCertificates.Builder()
    .heldCertificate(HeldCertificate.Builder().addSubjectAlternativeName("localhost").build())
    .build().sslSocketFactory()
