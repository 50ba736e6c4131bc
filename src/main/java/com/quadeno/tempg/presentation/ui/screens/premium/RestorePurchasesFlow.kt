/*
 * Starts a purchase restore and routes its callback result into the loading, premium and message
 * state. On success with a signed-in user, a coroutine in scope runs checkRestoredPremium for a
 * server check. Otherwise the restore's message goes straight to errorMessage.
 */
package com.quadeno.tempg.presentation.ui.screens.premium

import android.content.Context
import androidx.compose.runtime.MutableState
import com.quadeno.tempg.R
import com.quadeno.tempg.data.remote.PurchaseService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun restorePurchasesFlow(
    purchaseService: PurchaseService,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    context: Context,
    isPremium: MutableState<Boolean>,
    errorMessage: MutableState<String?>
) {
    try {
        purchaseService.restorePurchases { isSuccess, message ->
            setIsLoading(isLoading, false)
            if (isSuccess) {
                // Without a current uid, a successful restore changes neither isPremium nor
                // errorMessage.
                purchaseService.firebaseAuth.currentUser?.uid?.let { userId ->
                    scope.launch {
                        checkRestoredPremium(
                            purchaseService, userId, context, message, isPremium, errorMessage
                        )
                    }
                }
            } else {
                setErrorMessage(errorMessage, message)
            }
        }
    } catch (e: Exception) {
        // Exceptions raised while the restore runs land here; loading is cleared and the failure
        // text embeds e.message, which may be null.
        setIsLoading(isLoading, false)
        setErrorMessage(errorMessage, context.getString(R.string.failed_to_restore_purchases, e.message))
    }
}
