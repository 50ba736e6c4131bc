/*
 * UI tests of the home screen's address. They cover generation on first start, reuse of the stored
 * address on later starts, a failed first start, copy and share, the daily generation limit, the
 * reward unlock and the premium bypass. shownAddress waits for both the screen text and the stored
 * email. generate compares the stored email before and after a tap. Each step therefore blocks
 * until the asynchronous DataStore write has landed.
 */
package com.quadeno.tempg

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {

    private fun shownAddress(): String {
        // The UI and the DataStore write can finish in either order, so both are awaited.
        waitForText("@gmail.com", substring = true)
        waitFor { prefs().email.isNotEmpty() }
        return prefs().email.also { compose.onNodeWithText(it).assertExists() }
    }

    private fun generate(): String {
        val before = prefs().email
        compose.onNodeWithText("Generate new email").performClick()
        // Waits on the stored email, not the screen, to know a new address was saved.
        waitFor { prefs().email != before }
        return shownAddress()
    }

    @Test
    fun firstStartGeneratesAndStoresAnAddressThatLaterStartsShow() {
        val scenario = launch()
        val address = shownAddress()
        // A successful first start must clear isFirstInstall and store a token with the address.
        assertTrue(!prefs().isFirstInstall && prefs().token.isNotEmpty())
        scenario.close()
        launch()
        // The second launch must show the stored address rather than generate another.
        assertEquals(address, shownAddress())
    }

    @Test
    fun firstStartThatFailsLeavesTheFirstInstallForTheNextStart() {
        // A loopback port with nothing listening makes the first-start request fail. The finally
        // block restores MailApi.baseUrl so later tests reach the API.
        System.setProperty("tempg.apiBaseUrl", "http://127.0.0.1:9/")
        try {
            launch()
            waitForText("Failed to generate email", substring = true)
            assertTrue(prefs().isFirstInstall && prefs().email.isEmpty())
        } finally {
            System.setProperty("tempg.apiBaseUrl", MailApi.baseUrl)
        }
    }

    @Test
    fun copyPutsTheAddressOnTheClipboardAndShareSendsIt() {
        val scenario = launch()
        val address = shownAddress()
        compose.onNodeWithContentDescription("Copy").performClick()
        waitForText("Email copied to clipboard")
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        assertEquals(address, clipboard!!.primaryClip!!.getItemAt(0).text.toString())

        compose.onNodeWithContentDescription("Share email").performClick()
        scenario.onActivity { activity ->
            val chooser = shadowOf(activity).nextStartedActivity
            // Sharing goes through a chooser that wraps a send intent with the address in
            // EXTRA_TEXT.
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(address, share.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun freeUserGetsTwoNewAddressesThenTheRewardUnlocksTwoMore() {
        launch()
        val first = shownAddress()
        val second = generate()
        val third = generate()
        assertEquals(3, setOf(first, second, third).size)
        // Two taps counted 2, so the address made on first start does not count toward the limit.
        assertEquals(2, prefs().emailGenerationCount)

        compose.onNodeWithText("Generate new email").performClick()
        waitForText("Daily limit reached", substring = true)
        // At the limit the tap shows the limit message and leaves the stored address unchanged.
        assertEquals(third, prefs().email)
        compose.onNodeWithText("Watch video").performClick()
        waitForText("2 more generations unlocked")
        // The reward resets the counter to 0, after which a new address can be generated again.
        waitFor { prefs().emailGenerationCount == 0 }
        assertNotEquals(third, generate())
    }

    @Test
    fun premiumUserIsNotLimited() {
        runBlocking {
            storedAccount()
            // Two increments put the counter at the free limit seen above. Only premium lets the
            // next generation through, and that generation leaves the count at 2.
            repeat(2) { preferences.incrementEmailGenerationCount() }
            preferences.setPremiumStatus(true)
        }
        launch()
        val before = shownAddress()
        assertNotEquals(before, generate())
        assertEquals(2, prefs().emailGenerationCount)
    }
}
