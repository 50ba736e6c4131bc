/*
 * Maps the stored preferences to a dark-mode StateFlow and persists changes through
 * PreferencesManager.
 */
package com.quadeno.tempg.presentation.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadeno.tempg.util.PreferencesManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Eagerly starts collecting as soon as the model is created. Readers get false until the first
     * stored value arrives.
     */
    val isDarkMode: StateFlow<Boolean> = preferencesManager.userPreferencesFlow
        .map { it.darkMode }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun setDarkMode(enabled: Boolean) {
        // The write runs in viewModelScope, so it is cancelled if the model is cleared before the
        // write finishes.
        viewModelScope.launch { preferencesManager.updateDarkMode(enabled) }
    }
}
