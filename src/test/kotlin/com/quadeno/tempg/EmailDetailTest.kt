/*
 * UI tests of the email detail screen. Each test delivers one HTML mail with a PDF attachment to a
 * stored account through MailApi and opens it from the inbox. The tests then check the header
 * texts, the HTML loaded into the WebView, link handling, the seen state, and attachment
 * downloads. Helpers find the WebView by walking the window's view tree and detect the unseen
 * badge through the unmerged semantics tree.
 */
package com.quadeno.tempg

import android.app.DownloadManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.quadeno.tempg.presentation.ui.screens.inbox.details.EmailDetailWebViewClient
import java.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EmailDetailTest : AppTest() {

    /**
     * The attachment content is a short PDF-like text, Base64-encoded into the contentBase64 field
     * that MailApi.deliver passes on.
     */
    private fun pdf(name: String) = JSONObject().put("filename", name).put("contentType", "application/pdf")
        .put("contentBase64", Base64.getEncoder().encodeToString("%PDF-1.4 test".toByteArray()))

    /**
     * With one delivered mail the badge reads "1". Its text is visible only in the unmerged tree.
     */
    private fun badgeShown() = compose.onAllNodesWithText("1", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Depth-first search that returns the first WebView found, or null if the tree has none.
     */
    private fun webViewIn(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webViewIn(group.getChildAt(it)) } }

    /** Delivers one mail with an HTML body and the attachment, and opens it from the inbox. */
    private fun openDeliveredMail(attachment: String): String {
        val address = storedAccount().getString("address")
        val id = MailApi.deliver(address, "Quarterly report", html = "<h1>Numbers inside</h1>", attachments = listOf(pdf(attachment)))
        launchInbox()
        // Waiting for the badge ensures the inbox has loaded the mail before its row is tapped.
        waitFor { badgeShown() }
        compose.onNodeWithText("Quarterly report").performClick()
        // The "From: " header appears only once the detail screen is showing.
        waitForText("From: ", substring = true)
        return id
    }

    @Test
    fun openingAMailShowsItAndMarksItSeenForGood() {
        lateinit var id: String
        // Holds the device clock in the date pattern before and after opening: one string, or two
        // if a minute turns meanwhile.
        val dates = clockAround("MMM dd, yyyy, h:mm a") { id = openDeliveredMail("report.pdf") }
        compose.onNodeWithText("From: Alice Sender").assertExists()
        compose.onNodeWithText("alice@example.com").assertExists()
        assertTrue(dates.any { compose.onAllNodesWithText("Date: $it").fetchSemanticsNodes().isNotEmpty() })
        launchedActivity { activity ->
            val html = shadowOf(webViewIn(activity.window.decorView)!!).lastLoadDataWithBaseURL.data
            // The loaded page must contain the mail's body and a white background rule.
            assertTrue(html.contains("<h1>Numbers inside</h1>") && html.contains("background-color: #ffffff"))
        }
        // The seen write is asynchronous, so the test polls until the id is stored and the badge
        // disappears.
        waitFor { id in prefs().seenEmailIds && !badgeShown() }
    }

    /**
     * A minimal main-frame GET request with a user gesture, so shouldOverrideUrlLoading can be
     * called directly.
     */
    private fun linkTo(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun aLinkInTheMailOpensInAnotherAppAndNeverCrashes() {
        openDeliveredMail("report.pdf")
        launchedActivity { activity ->
            val webView = webViewIn(activity.window.decorView)!!
            // No app here handles the link: the tap is taken and nothing starts
            shadowOf(activity.application).checkActivities(true)
            // With checkActivities(true), Robolectric fails an activity start that nothing
            // resolves. Returning true means the client took the link without that failure
            // escaping.
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, linkTo("https://example.com/")))
            shadowOf(activity.application).checkActivities(false)
            // A client built with checking off shows that a mailto link is started as an activity
            // carrying the same URI.
            val client = EmailDetailWebViewClient({}, mutableStateOf(true), activity)
            assertTrue(client.shouldOverrideUrlLoading(webView, linkTo("mailto:bob@example.com")))
            assertEquals("mailto:bob@example.com", shadowOf(activity).nextStartedActivity.dataString)
        }
    }

    @Test
    fun tappingAnAttachmentEnqueuesItsDownload() {
        val id = openDeliveredMail("report.pdf")
        // The attachment row may sit below the visible area, so it is scrolled into view before
        // the click.
        compose.onNodeWithText("report.pdf").performScrollTo().performClick()
        waitForText("Downloaded report.pdf")
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        // The download URL is built from the API base, the message id and the file name. The file
        // lands under Download with that same name.
        assertEquals("${MailApi.baseUrl}files/$id/report.pdf", request.uri.toString())
        assertTrue(request.destination.toString().endsWith("/Download/report.pdf"))
    }

    @Test
    fun anAttachmentWithABadFileNameIsRefused() {
        // A file name of ".." must be refused before anything is enqueued, so the DownloadManager
        // request count stays 0.
        openDeliveredMail("..")
        compose.onNodeWithText("..").performScrollTo().performClick()
        waitForText("Download failed: Invalid file name")
        assertEquals(0, shadowOf(context.getSystemService(DownloadManager::class.java)).requestCount)
    }
}
