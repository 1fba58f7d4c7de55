/*
 * Holds one Robolectric test, start(), and a main entry that runs it outside a test runner.
 * start() asserts nothing, so it passes whenever nothing throws; its results are the printed lines
 * and the PNG.
 */
package com.talrador.mobilesecurity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * The start: plays the device's part for the app under Robolectric. It launches the app as its
 * manifest says, types -Demail, -Dmember and -Ddevice into the registration screen, presses Verify
 * Identity, waits for the answer, prints what the screen shows and saves it as a PNG at -Dpng.
 * -Dmobile.server.url chooses the server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = launchApp().get()
        // An absent property leaves its field empty, so the screen's blank-field checks report
        // that field.
        fillForm(activity, System.getProperty("email", ""), System.getProperty("member", ""), System.getProperty("device", ""))
        activity.findViewById<Button>(R.id.buttonVerifyIdentity).performClick()

        val fields = mapOf("email" to R.id.editLoginEmailAddress, "membership number" to R.id.editMembershipNumber,
            "device name" to R.id.editDeviceName).mapValues { activity.findViewById<EditText>(it.value) }
        val progressBar = activity.findViewById<ProgressBar>(R.id.progressBar)
        // Any one of three signs ends the wait: the spinner is gone, a toast was shown, or another
        // screen was started. peek leaves the started intent in place for the read below.
        val answered = waitFor {
            progressBar.visibility != View.VISIBLE || ShadowToast.getTextOfLatestToast() != null ||
                shadowOf(activity).peekNextStartedActivity() != null
        }
        if (!answered) println("no answer within ten seconds")

        fields.forEach { (name, field) -> field.error?.let { println("$name field error: $it") } }
        ShadowToast.getTextOfLatestToast()?.let { println("message: $it") }
        // nextStartedActivity consumes the intent, unlike the peek above.
        shadowOf(activity).nextStartedActivity?.let { next ->
            println("next screen: ${next.component!!.className}")
            next.extras?.keySet()?.forEach { println("  extra $it=${next.extras!!.get(it)}") }
        }

        val screen = activity.window.decorView
        // The bitmap takes the size of the laid-out decor view.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect; the default path is screen.png in
        // the working directory.
        FileOutputStream(System.getProperty("png", "screen.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Set before JUnit starts, so that Robolectric does not use its preinstrumented jars.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            // Exits with 1 on any failure, after each failure's stack trace has been printed.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
