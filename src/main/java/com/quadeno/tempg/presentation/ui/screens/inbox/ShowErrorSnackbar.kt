/*
 * Shows the message in a snackbar and clears the view model's error only after showSnackbar
 * returns.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

import androidx.compose.material3.SnackbarHostState

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun showErrorSnackbar(snackbarHostState: SnackbarHostState, message: String, viewModel: InboxViewModel) {
    snackbarHostState.showSnackbar(message)
    viewModel.dismissError()
}
