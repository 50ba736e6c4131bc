/*
 * Resets refresh flags on a timer. isRefreshing clears after two seconds, and for non-premium
 * users isCooldown clears sixty seconds after that.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun refreshCooldown(isPremium: Boolean, isRefreshing: MutableState<Boolean>, isCooldown: MutableState<Boolean>) {
    delay(2000L)
    isRefreshing.value = false
    if (!isPremium) {
        delay(60000L)
        isCooldown.value = false
    }
}
