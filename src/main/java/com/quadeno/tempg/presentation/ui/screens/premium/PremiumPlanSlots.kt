/*
 * Holds the premium screen's small pieces as top-level composable lambda values. PremiumPlanScreen
 * invokes them directly: closeIcon inside its close button, returnToAppLabel in the member branch,
 * and closeLabel and termsPrivacyText at the bottom of both branches. Each one draws a single Text
 * or Icon whose wording comes from string resources, except the icon's fixed description.
 */
package com.quadeno.tempg.presentation.ui.screens.premium

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.quadeno.tempg.R

/**
 * Slot content of the premium screen, built once and passed as is on every recomposition.
 */
internal val returnToAppLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.return_to_app),
        )
}
internal val emptyContent: @Composable () -> Unit = {
}
internal val closeLabel: @Composable () -> Unit = {
            Text(text = stringResource(R.string.close))
}
internal val closeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close, "Close"
        )
}
internal val termsPrivacyText: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.terms_privacy),
        )
}
