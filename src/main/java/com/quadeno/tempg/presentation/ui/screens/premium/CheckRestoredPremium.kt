/*
 * Re-checks premium status on the server for userId after a restore, then sets the message
 * according to the refreshed flag.
 */
package com.quadeno.tempg.presentation.ui.screens.premium

import android.content.Context
import androidx.compose.runtime.MutableState
import com.quadeno.tempg.R
import com.quadeno.tempg.data.remote.PurchaseService

internal suspend fun checkRestoredPremium(
    purchaseService: PurchaseService,
    userId: String,
    context: Context,
    message: String,
    isPremium: MutableState<Boolean>,
    errorMessage: MutableState<String?>
) {
    setIsPremium(isPremium, purchaseService.checkServerPremiumStatus(userId))
    // The flag is read after the server result is stored, so success text appears only when the
    // server confirms premium.
    if (getIsPremium(isPremium)) {
        setErrorMessage(errorMessage, context.getString(R.string.purchases_restored_successfully))
    } else {
        setErrorMessage(errorMessage, message)
    }
}
