/*
 * Draws the settings heading and one dark-mode row. The row's Switch shows
 * SettingsViewModel.isDarkMode and writes each toggle back through setDarkMode. The switch holds
 * no local state: its position changes only when the stored value flows back into isDarkMode.
 */
package com.quadeno.tempg.presentation.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.quadeno.tempg.R

@Composable
fun SettingsScreen(viewModel: SettingsViewModel = hiltViewModel()) {
    // collectAsState starts from the StateFlow's current value, which is false until the stored
    // preferences load.
    val isDarkMode by viewModel.isDarkMode.collectAsState()
    Column(modifier = Modifier.padding(16.dp)) {
        Text(text = stringResource(R.string.settings), style = MaterialTheme.typography.headlineSmall)
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = stringResource(R.string.dark_mode), color = MaterialTheme.colorScheme.onBackground)
            // The new checked value goes straight to setDarkMode.
            Switch(checked = isDarkMode, onCheckedChange = viewModel::setDarkMode)
        }
    }
}
