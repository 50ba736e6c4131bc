package com.quadeno.tempg.presentation.ui.screens.inbox

import androidx.compose.runtime.MutableState

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun refreshCooldownCopy(isPremium: Boolean, isRefreshing: MutableState<Boolean>, isCooldown: MutableState<Boolean>) {
    kotlinx.coroutines.delay(2000L)
    // Same timing as refreshCooldown: 2 s until refreshing ends, then 60 s more for non-premium
    // users.
    isRefreshing.value = false
    if (!isPremium) {
        kotlinx.coroutines.delay(60000L)
        isCooldown.value = false
    }
}
