/*
 * Checks the form itself with a server running. A blank field is marked with its own message and
 * no request goes out, and typed text survives recreation of the activity.
 */
package com.talrador.mobilesecurity.register

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.fillForm
import com.talrador.mobilesecurity.launchApp
import com.talrador.mobilesecurity.register.ui.RegistrationActivity
import com.talrador.mobilesecurity.startServer
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationScreenTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        // The server is there so that any request sent by mistake would be counted.
        server = startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun eachBlankFieldIsMarkedWithItsOwnMessageAndNothingIsSent() {
        val fields = listOf(R.id.editLoginEmailAddress, R.id.editMembershipNumber, R.id.editDeviceName)
        val messages = listOf(R.string._EmailAddressEmpty_, R.string._MembershipNumberEmpty_, R.string._PhoneNameEmpty_)
        // One launch per field, with that field blank and the other two filled.
        for (blank in fields.indices) {
            val activity = launchApp().get()
            assertTrue(activity is RegistrationActivity)
            // The test expects a lone space to count as blank.
            val values = MutableList(3) { "filled" }.also { it[blank] = " " }
            fillForm(activity, values[0], values[1], values[2])
            activity.findViewById<Button>(R.id.buttonVerifyIdentity).performClick()

            fields.forEachIndexed { i, id ->
                val error = activity.findViewById<EditText>(id).error
                // Only the blank field may carry an error; the others must stay unmarked.
                if (i == blank) assertEquals(activity.getString(messages[i]), error?.toString()) else assertNull(error)
            }
            // After a failed check the spinner must be hidden.
            assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressBar).visibility)
        }
        // Checked once after the loop, so it covers all three launches: none of them sent a
        // request.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun typedTextSurvivesRecreation() {
        val controller = launchApp()
        fillForm(controller.get(), "ann@example.com", "1234", "Ann's phone")
        // Recreation destroys and rebuilds the activity, so the fields must come back from saved
        // state.
        controller.recreate()
        val activity = controller.get()
        assertEquals("ann@example.com", activity.findViewById<EditText>(R.id.editLoginEmailAddress).text.toString())
        assertEquals("1234", activity.findViewById<EditText>(R.id.editMembershipNumber).text.toString())
        assertEquals("Ann's phone", activity.findViewById<EditText>(R.id.editDeviceName).text.toString())
    }
}
