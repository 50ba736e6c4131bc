package com.quadeno.tempg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quadeno.tempg.domain.model.UserPreferences
import com.quadeno.tempg.presentation.core.MainActivity
import com.quadeno.tempg.util.PreferencesManager
import com.quadeno.tempg.util.dataStore
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mailapi.MailApiServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mail API replacement (stubs/mailapi), started once and set as the app's API host. */
object MailApi {
    /**
     * Port 0 lets the system pick a free port. The property is set once, on first access, before
     * any activity reads it.
     */
    val baseUrl: String by lazy {
        "http://127.0.0.1:${MailApiServer.start(0).address.port}/".also { System.setProperty("tempg.apiBaseUrl", it) }
    }

    fun post(path: String, body: JSONObject): JSONObject {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // Writes the whole body first; reading inputStream then sends the request and waits for
        // the reply.
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(connection.inputStream.use { it.readBytes().decodeToString() })
    }

    fun account(): JSONObject = post("GmailGetAccount", JSONObject().put("generateNewAccount", 1))

    fun deliver(to: String, subject: String, html: String = "<p>$subject body</p>", attachments: List<JSONObject> = emptyList()): String =
        post("deliver", JSONObject().put("to", to).put("subject", subject).put("html", html)
            .put("from", JSONObject().put("name", "Alice Sender").put("address", "alice@example.com"))
            .put("attachments", JSONArray(attachments))).getString("id")
}

/** Each test starts as a new install with the app pointed at the replacement, on a device outside UTC. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    val context: Context get() = ApplicationProvider.getApplicationContext()
    val preferences by lazy { PreferencesManager(context) }

    /** Read when the test is made, before newInstall moves the device out of UTC. */
    private val machineZone = TimeZone.getDefault()

    @Before
    fun newInstall() {
        // Touching baseUrl starts the server and sets the API host before the app is launched.
        MailApi.baseUrl
        // Clears every stored preference, so each test starts as a first install.
        runBlocking { context.dataStore.edit { it.clear() } }
        // A half-hour offset from UTC makes any missed time-zone conversion show in the displayed
        // times.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"))
    }

    @After
    fun machineZoneBack() = TimeZone.setDefault(machineZone)

    /** The device clock in this pattern before and after the action, as a minute may turn meanwhile. */
    fun clockAround(pattern: String, action: () -> Unit): Set<String> {
        // LocalDateTime.now() uses the default zone, so this reads the GMT+05:30 clock set in
        // newInstall.
        val read = { DateTimeFormatter.ofPattern(pattern).format(LocalDateTime.now()) }
        val before = read()
        action()
        // A set, so it holds one value if the minute did not turn and two if it did.
        return setOf(before, read())
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    /**
     * Valid only after launch; before it, the !! throws.
     */
    fun launchedActivity(action: (MainActivity) -> Unit) = scenario!!.onActivity(action)

    /** Starts the app and opens the Inbox tab. */
    fun launchInbox() {
        launch()
        // Waits for the bottom bar to be composed before clicking its tab.
        waitForText("Inbox")
        compose.onNodeWithText("Inbox").performClick()
    }

    /** The started activity's window as it draws now. */
    fun drawnWindow(): Bitmap {
        // Assigned inside onActivity, which runs the block before it returns.
        lateinit var bitmap: Bitmap
        launchedActivity {
            val decor = it.window.decorView
            bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
        }
        return bitmap
    }

    /**
     * The stored preferences as they are now, taken from the flow's first emission.
     */
    fun prefs(): UserPreferences = runBlocking { preferences.userPreferencesFlow.first() }

    /** Stores an account of the replacement as the app's address, as a generated one would be. */
    fun storedAccount(): JSONObject = MailApi.account().also {
        // The write finishes before the app starts, so the first load sees this address.
        runBlocking { preferences.updateEmail(it.getString("address"), it.getString("token")) }
    }

    /** Waits while the main looper runs what the app's coroutines post to it. */
    fun waitFor(condition: () -> Boolean) = compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * Gives up after 15 seconds. With substring true, any node containing the text counts.
     */
    fun waitForText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
}
