package com.quadeno.tempg.domain.model

/** What [com.quadeno.tempg.util.PreferencesManager] keeps for the user. */
data class UserPreferences(
    val email: String,
    val token: String,
    val isFirstInstall: Boolean,
    val darkMode: Boolean,
    val isPremium: Boolean,
    val emailGenerationCount: Int,
    val seenEmailIds: Set<String>
)
