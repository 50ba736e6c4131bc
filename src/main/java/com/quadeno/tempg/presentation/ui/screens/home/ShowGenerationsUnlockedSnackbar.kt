/*
 * Announces two unlocked generations in a snackbar; the text is a literal, not a string resource.
 */
package com.quadeno.tempg.presentation.ui.screens.home

import androidx.compose.material3.SnackbarHostState

suspend fun showGenerationsUnlockedSnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar(
        message = "2 more generations unlocked"
    )
}
