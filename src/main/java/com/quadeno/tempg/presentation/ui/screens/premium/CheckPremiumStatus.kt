/*
 * Refreshes isPremium from the server check for the signed-in user; nothing happens without a
 * current user or uid.
 */
package com.quadeno.tempg.presentation.ui.screens.premium

import androidx.compose.runtime.MutableState
import com.quadeno.tempg.data.remote.PurchaseService

internal suspend fun checkPremiumStatus(purchaseService: PurchaseService, isPremium: MutableState<Boolean>) {
    purchaseService.firebaseAuth.currentUser?.uid?.let { uid ->
        setIsPremium(isPremium, purchaseService.checkServerPremiumStatus(uid))
    }
}
