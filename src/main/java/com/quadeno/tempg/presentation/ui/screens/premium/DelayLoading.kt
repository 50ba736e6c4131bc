/*
 * Waits two seconds, then passes false to setIsLoading.
 */
package com.quadeno.tempg.presentation.ui.screens.premium

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun delayLoading(isLoading: MutableState<Boolean>) {
    delay(2000)
    setIsLoading(isLoading, false)
}
