/*
 * Immutable inbox screen state; the defaults describe an empty, idle list with no error.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox

import com.quadeno.tempg.domain.model.EmailMessage

data class InboxUiState(
    val emails: List<EmailMessage> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
