/*
 * Decides per click whether to go through AdManager's interstitial call or to call onEmailClick
 * directly with the email's id.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

import android.app.Activity
import android.content.Context
import com.quadeno.tempg.domain.model.EmailMessage
import com.quadeno.tempg.util.AdManager

internal class EmailClickWithAd(private val shouldShowAd: Boolean, private val context: Context, private val onEmailClick: (String) -> Unit, private val email: EmailMessage) : () -> Unit {
    override fun invoke() {
        if (shouldShowAd) {
            // Precondition: context must be an Activity when an ad is due, or this cast throws
            // ClassCastException.
            val activity = context as Activity
            // AdManager is handed an EmailClickAction that wraps the same callback and email.
            AdManager.showInterstitialAd(activity, EmailClickAction(onEmailClick, email))
        } else {
            onEmailClick(email.id)
        }
    }
}
