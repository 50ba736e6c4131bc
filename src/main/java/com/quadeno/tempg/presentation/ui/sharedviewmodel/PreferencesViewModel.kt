/*
 * Maps the stored preferences to a read-only darkMode StateFlow, the same way SettingsViewModel
 * does, but offers no way to change the value.
 */
package com.quadeno.tempg.presentation.ui.sharedviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadeno.tempg.util.PreferencesManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** Stored preferences shared by the whole app; the activity's theme follows [darkMode]. */
@HiltViewModel
class PreferencesViewModel @Inject constructor(preferencesManager: PreferencesManager) : ViewModel() {
    /**
     * Collection starts with the model and reads false until the first stored value arrives, so a
     * stored dark choice is seen as false until that first value loads.
     */
    val darkMode: StateFlow<Boolean> = preferencesManager.userPreferencesFlow
        .map { it.darkMode }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
}
