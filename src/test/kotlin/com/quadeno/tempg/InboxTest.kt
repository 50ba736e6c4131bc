/*
 * Tests of the inbox, search, and InboxViewModel against MailApi. They cover listing order and
 * local times, the no-account and empty states, refresh and its cooldown, and search filtering.
 * They also call the repository and the view model directly, with no UI. The repository is built
 * from AppModule's providers, the same chain the app's DI module exposes.
 */
package com.quadeno.tempg

import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.quadeno.tempg.di.AppModule
import com.quadeno.tempg.presentation.ui.screens.inbox.InboxViewModel
import com.quadeno.tempg.util.Resource
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InboxTest : AppTest() {

    /**
     * Lazy, so the repository is built on first use inside a test, after newInstall has run.
     */
    private val repository by lazy { AppModule.provideEmailRepository(AppModule.provideApiService(AppModule.provideOkHttpClient())) }

    /**
     * Smaller values are higher on screen; used to compare row order.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /** Delivers mails with these subjects to a stored address, opens the Inbox tab and waits for them. */
    private fun openInboxWith(vararg subjects: String): String {
        val address = storedAccount().getString("address")
        subjects.forEach { MailApi.deliver(address, it) }
        launchInbox()
        subjects.forEach { waitForText(it) }
        return address
    }

    @Test
    fun inboxListsTheStoredAddressMailNewestFirstWithTheUnseenBadge() {
        // The HH:mm clock is read before and after loading, so a minute turning during the load
        // still matches.
        val times = clockAround("HH:mm") { openInboxWith("First mail", "Second mail") }
        // The API's UTC times show in the device's zone
        assertTrue(times.any { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() })
        // "Second mail" was delivered later and must sit above "First mail".
        assertTrue(top("Second mail") < top("First mail"))
        // The badge sits in the tab icon, whose semantics the tab clears
        waitFor { compose.onAllNodesWithText("2", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun withNoAddressTheInboxSaysSoAndWithNoMailItIsEmpty() {
        // No address first: with one, the first load could end after the refresh and clear its error
        runBlocking { preferences.markFirstInstallComplete() }
        // With first install marked done and no stored account, the inbox reports that no account
        // exists.
        launchInbox()
        waitForText("No email account found")
        // The account is stored only now, so the refresh finds an address with no mail.
        storedAccount()
        compose.onNodeWithContentDescription("Get newest Messages").performClick()
        waitForText("No emails yet")
    }

    @Test
    fun aRefreshShowsNewMailThenWaitsForTheCooldown() {
        val address = openInboxWith("First mail")
        MailApi.deliver(address, "Late mail")
        compose.onNodeWithContentDescription("Get newest Messages").performClick()
        // Right after the tap the refresh button is gone while the cooldown runs.
        assertTrue(compose.onAllNodesWithContentDescription("Get newest Messages").fetchSemanticsNodes().isEmpty())
        waitForText("Late mail")
        // After 34 s on the compose clock the button is back, so the cooldown ends within that
        // time.
        compose.mainClock.advanceTimeBy(34_000)
        compose.onNodeWithContentDescription("Get newest Messages").assertExists()
    }

    @Test
    fun searchFiltersTheLoadedMailAndOpensAResult() {
        openInboxWith("Invoice for March", "Team lunch")
        compose.onNodeWithContentDescription("Search").performClick()
        waitForText("Search in mail")
        compose.onNodeWithText("Search in mail").performTextInput("invoice")
        // The query "invoice" drops "Team lunch" and keeps "Invoice for March".
        waitFor { compose.onAllNodesWithText("Team lunch").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Invoice for March").performClick()
        waitForText("From: ", substring = true)
        compose.onNodeWithText("Invoice for March").assertExists()
    }

    @Test
    fun callsWithNoScreenWork() {
        val account = storedAccount()
        val address = account.getString("address")
        val id = MailApi.deliver(address, "Source mail", html = "<b>full source</b>")
        val token = account.getString("token")

        // The flow's second emission carries the details.
        val details = runBlocking { repository.getMessageDetails(token, address, id).toList()[1] }
        assertEquals("Source mail", details.data!!.subject)

        // Built by hand with Dispatchers.IO as the dispatcher argument.
        val viewModel = InboxViewModel(repository, preferences, Dispatchers.IO)
        val source = runBlocking { viewModel.loadFullMessage(id, details.data!!.sourceUrl!!).toList() }
        // Exactly one Success must carry the raw HTML source, and the last emission must be
        // Loading(false).
        assertEquals("<b>full source</b>", source.filterIsInstance<Resource.Success<String>>().single().data)
        assertEquals(false, (source.last() as Resource.Loading).isLoading)

        // One delivered mail gives unseenCount 1. Marking it seen drops the count to 0. Clearing
        // restores 1 and empties the stored seen ids.
        waitFor { viewModel.unseenCount.value == 1 }
        viewModel.markEmailAsSeen(id)
        waitFor { viewModel.unseenCount.value == 0 }
        viewModel.clearAllSeenStatus()
        waitFor { viewModel.unseenCount.value == 1 && prefs().seenEmailIds.isEmpty() }

        viewModel.loadFakeMessages()
        // Runs the main looper's delayed work for one second, so the fake messages can be posted.
        // The test then expects 24 emails, 12 of them unseen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { viewModel.uiState.value.emails.size == 24 }
        assertEquals(12, viewModel.unseenCount.value)
    }
}
