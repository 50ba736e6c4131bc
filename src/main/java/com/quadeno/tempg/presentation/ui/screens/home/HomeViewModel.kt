/*
 * Runs the home screen's temporary email address: on creation it reads saved preferences once and
 * either shows the stored address, generates one on first install, or leaves an empty state. Each
 * generation collects a repository flow of Resource values. It copies Loading into the loading
 * flag, saves the address and token on Success, and sets an error message on Error. Before each
 * manual request, a free-tier check reads the stored generation count and raises a reward prompt
 * once two have been used; earning the reward passes 2 to the preferences decrement. Preference
 * and repository work runs on the injected IO dispatcher, and results reach the screen through one
 * StateFlow.
 */
package com.quadeno.tempg.presentation.ui.screens.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadeno.tempg.di.Dispatcher
import com.quadeno.tempg.di.KotlinDispatcher
import com.quadeno.tempg.domain.repository.Repository
import com.quadeno.tempg.util.PreferencesManager
import com.quadeno.tempg.util.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val repository: Repository,
    private val preferencesManager: PreferencesManager,
    @Dispatcher(KotlinDispatcher.IO) private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; the screen reads the read-only view below, and
     * every change goes through update so concurrent coroutines do not lose each other's writes.
     */
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        loadSavedEmail()
    }

    private fun loadSavedEmail() {
        viewModelScope.launch(ioDispatcher) {
            // first() takes one snapshot, so later preference changes are not observed here.
            val prefs = preferencesManager.userPreferencesFlow.first()
            // The stored address is checked before the first-install flag, so a saved address wins
            // even if that flag is still set.
            if (prefs.email.isNotEmpty()) {
                // Email exists - show it immediately (no loading state)
                _uiState.update { it.copy(email = prefs.email, token = prefs.token, isLoading = false) }
                Log.d("HomeViewModel", "Loaded saved email: ${prefs.email}")
            } else if (prefs.isFirstInstall) {
                // First install - auto-generate an address
                Log.d("HomeViewModel", "First install detected, generating new email")
                // This starts a separate coroutine, and the current one ends right after.
                generateFirstInstallEmail()
            } else {
                // No email but not first install - keep empty state
                _uiState.update { it.copy(email = "", token = "", isLoading = false) }
            }
        }
    }

    /**
     * Auto-generate email on first install
     */
    private fun generateFirstInstallEmail() {
        viewModelScope.launch(ioDispatcher) {
            // Loading is set before collecting so the screen shows progress before the first
            // emission arrives.
            _uiState.update { it.copy(isLoading = true) }
            
            repository.generateAccount(true).collect { result ->
                when (result) {
                    is Resource.Loading -> {
                        _uiState.update { it.copy(isLoading = result.isLoading) }
                    }
                    is Resource.Success -> {
                        // A Success with null data ends only this emission's handling, leaving
                        // state unchanged while collection goes on.
                        val account = result.data ?: return@collect
                        preferencesManager.updateEmail(account.address, account.token)
                        // The first-install flag is cleared only after a successful generation.
                        // After an error the email stays empty and the flag stays set, so the next
                        // launch takes the first-install branch again.
                        preferencesManager.markFirstInstallComplete()
                        _uiState.update { 
                            it.copy(
                                email = account.address, 
                                token = account.token,
                                isLoading = false,
                                errorMessage = null
                            ) 
                        }
                        Log.d("HomeViewModel", "First install email generated: ${account.address}")
                    }
                    is Resource.Error -> {
                        _uiState.update { 
                            it.copy(
                                isLoading = false,
                                errorMessage = "Failed to generate email. Please check your internet connection."
                            ) 
                        }
                        Log.e("HomeViewModel", "Failed to generate first install email")
                    }
                }
            }
        }
    }

    /**
     * Generate new email.
     * For free users: Check 2-generation limit
     */
    fun generateNewEmail() {
        viewModelScope.launch(ioDispatcher) {
            // This single snapshot serves both the limit check and the later choice of whether to
            // count the generation.
            val currentPrefs = preferencesManager.userPreferencesFlow.first()
            
            // Check if free user has reached limit
            if (!currentPrefs.isPremium && currentPrefs.emailGenerationCount >= 2) {
                _uiState.update { 
                    it.copy(
                        isLoading = false,
                        errorMessage = "Daily limit reached! Watch a short video to unlock 2 more generations.",
                        showRewardPrompt = true
                    ) 
                }
                // This returns before any repository call, so a refused request never touches the
                // network.
                return@launch
            }
            
            _uiState.update { it.copy(isLoading = true) }
            
            repository.generateAccount(true).collect { result ->
                when (result) {
                    is Resource.Loading -> {
                        _uiState.update { it.copy(isLoading = result.isLoading) }
                    }
                    is Resource.Success -> {
                        val account = result.data ?: return@collect
                        // The count rises only on Success, so failed attempts do not use up the
                        // free allowance.
                        if (!currentPrefs.isPremium) {
                            preferencesManager.incrementEmailGenerationCount()
                        }
                        preferencesManager.updateEmail(account.address, account.token)
                        _uiState.update { 
                            it.copy(
                                email = account.address, 
                                token = account.token,
                                isLoading = false,
                                errorMessage = null
                            ) 
                        }
                        Log.d("HomeViewModel", "Generated new email: ${account.address}")
                    }
                    is Resource.Error -> {
                        _uiState.update { 
                            it.copy(
                                isLoading = false,
                                errorMessage = "Failed to generate email. Please try again."
                            ) 
                        }
                        Log.e("HomeViewModel", "Failed to generate new email")
                    }
                }
            }
        }
    }

    /**
     * Called when the user has earned a reward.
     * Applies 2 additional generations by decrementing count by 2
     */
    fun onRewardEarned() {
        viewModelScope.launch(ioDispatcher) {
            // The success text is shown through errorMessage, the same field the screen uses for
            // failures.
            preferencesManager.decrementEmailGenerationCount(2)
            _uiState.update { 
                it.copy(
                    errorMessage = "Success! 2 generations unlocked.",
                    showRewardPrompt = false
                ) 
            }
            Log.d("HomeViewModel", "Reward applied: 2 generations unlocked")
        }
    }

    fun dismissRewardPrompt() {
        // This runs on the caller's thread and only hides the prompt; the stored count is
        // unchanged, so the next request prompts again.
        _uiState.update { it.copy(showRewardPrompt = false) }
    }

    fun dismissError() {
        // Clearing the message also clears the reward success text set in onRewardEarned.
        _uiState.update { it.copy(errorMessage = null) }
    }
}
