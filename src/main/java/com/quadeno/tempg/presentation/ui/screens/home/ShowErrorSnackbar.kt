/*
 * Shows the error in a short snackbar and, only once it closes (showSnackbar suspends until then),
 * calls dismissError on the view model.
 */
package com.quadeno.tempg.presentation.ui.screens.home

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

suspend fun showErrorSnackbar(
    snackbarHostState: SnackbarHostState,
    message: String,
    viewModel: HomeViewModel
) {
    snackbarHostState.showSnackbar(
        message = message,
        duration = SnackbarDuration.Short
    )
    viewModel.dismissError()
}
