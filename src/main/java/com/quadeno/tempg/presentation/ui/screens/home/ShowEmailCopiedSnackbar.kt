/*
 * Shows a snackbar confirming the email was copied, with text from string resources, suspending
 * until the snackbar closes.
 */
package com.quadeno.tempg.presentation.ui.screens.home

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.quadeno.tempg.R

suspend fun showEmailCopiedSnackbar(
    snackbarHostState: SnackbarHostState,
    context: Context
) {
    snackbarHostState.showSnackbar(
        message = context.getString(R.string.email_copied_to_clipboard)
    )
}
