package com.quadeno.tempg.presentation.ui.screens.inbox.details

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Navigation icon of the email detail top bar
@JvmField
internal val backNavigationIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = "Back",
    )
}
