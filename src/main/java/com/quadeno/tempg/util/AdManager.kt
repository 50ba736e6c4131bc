package com.quadeno.tempg.util

import android.app.Activity

/**
 * Stand-in for the ad service (an ad network can't be reached here): it shows no ad and at once
 * goes on with the action the caller hands it.
 */
object AdManager {
    /** Nothing to lift: no ad shows for anyone. */
    fun updatePremiumStatus(isPremium: Boolean) {}

    /** No interstitial shows; [onAdClosed] runs as if it had been closed. */
    fun showInterstitialAd(activity: Activity, onAdClosed: () -> Unit = {}) {
        // Runs synchronously on the caller's thread, before this call returns.
        onAdClosed()
    }

    /** No rewarded ad shows; the reward is given at once. */
    fun showRewardedAd(activity: Activity, onRewardEarned: () -> Unit) {
        // The reward is granted synchronously, before this call returns.
        onRewardEarned()
    }
}
