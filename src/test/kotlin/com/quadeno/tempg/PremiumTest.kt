/*
 * Tests of the premium screen and PurchaseService. The UI tests check that the plans show with
 * billing unavailable, that subscribing and restoring report nothing available, and that a stored
 * premium flag shows the already-premium view. The service tests check that an unreachable server
 * check or an unverified purchase grants nothing. advanceUntil idles the main looper in 500 ms
 * steps so the screen's delayed work can run between polls.
 */
package com.quadeno.tempg

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.auth.FirebaseAuth
import com.quadeno.tempg.data.remote.PurchaseService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

class PremiumTest : AppTest() {

    /** A new install has no signed-in user (the stand-in keeps one per process and has no sign-out). */
    @Before
    fun signedOut() = FirebaseAuth::class.java.getDeclaredField("currentUser").run {
        // The field is private, so it is made accessible before null is written into the shared
        // instance.
        isAccessible = true
        set(FirebaseAuth.getInstance(), null)
    }

    /** Waits for [text], letting the main looper's delayed work (the screen's 2 s loading, restore's 1 s) run. */
    private fun advanceUntil(text: String) = waitFor {
        // Each poll moves the looper 500 ms, so the 2 s loading needs about four polls.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun openPremium() {
        launch()
        compose.onNodeWithContentDescription("Premium").performClick()
    }

    @Test
    fun crownOpensPlansWithBillingUnavailableAndClosesBackHome() {
        openPremium()
        listOf("Weekly plan", "Monthly plan", "3 months plan").forEach { waitForText(it) }
        // Once loading ends without billing, the screen says the premium features are unavailable.
        advanceUntil("Premium features currently unavailable")
        compose.onNodeWithText("Subscribe now").performScrollTo().performClick()
        // Subscribing with no product loaded reports that the product is not available.
        waitForText("Product not available")
        compose.onNodeWithText("Restore purchases").performScrollTo().performClick()
        advanceUntil("No previous purchases found")
        compose.onNodeWithContentDescription("Close").performScrollTo().performClick()
        // Once the plans are gone and the crown shows again, the screen has closed back to home.
        waitFor { compose.onAllNodesWithText("Weekly plan").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Premium").assertExists()
    }

    @Test
    fun storedPremiumShowsAlreadyPremiumAndReturns() {
        runBlocking { preferences.setPremiumStatus(true) }
        openPremium()
        // A stored premium flag skips the plans and shows the member view instead.
        waitForText("You're already a premium member!")
        compose.onNodeWithText("Return to app").performClick()
        waitFor { compose.onAllNodesWithText("Return to app").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Premium").assertExists()
    }

    /**
     * Built with the same preferences the tests read through prefs().
     */
    private val service by lazy { PurchaseService(context, FirebaseAuth.getInstance(), preferences) }

    @Test
    fun unreachableServerReadsNotPremium() {
        // With the check server unreachable, the result must be false rather than an exception.
        assertFalse(runBlocking { service.checkServerPremiumStatus("u1") })
    }

    @Test
    fun purchaseTheBackendDidNotVerifyGrantsNothing() {
        FirebaseAuth.getInstance().signInAnonymously()
        // A hand-built purchase with purchaseState 0 that is not acknowledged.
        val json = """{"orderId":"o1","packageName":"com.quadeno.tempg","productId":"weekly_sub","purchaseTime":1,""" +
            """"purchaseState":0,"purchaseToken":"t1","acknowledged":false}"""
        // Response code 0 is BillingResponseCode.OK, so the purchase goes on to verification.
        service.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), mutableListOf(Purchase(json, "sig")))
        // Gives the background verification time to finish; afterwards no subscription, purchase
        // or stored premium may be set.
        Thread.sleep(1500)
        assertFalse(service.hasActiveSubscription || service.isPurchased("weekly_sub") || prefs().isPremium)
    }
}
