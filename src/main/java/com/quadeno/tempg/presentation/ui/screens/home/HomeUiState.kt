package com.quadeno.tempg.presentation.ui.screens.home

/**
 * Represents the UI state for the Home screen.
 *
 * @property email The currently generated temporary email address.
 * @property token The token associated with the current email.
 * @property isLoading Indicates whether an operation is in progress.
 * @property errorMessage An error message to display if an operation fails; null if there is no error.
 * @property showRewardPrompt Indicates whether the option to show a rewarded ad
 *                                    should be displayed.
 */
data class HomeUiState(
    val email: String = "",
    val token: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val showRewardPrompt: Boolean = false
)
