/*
 * Stores the user's saved account details, settings, premium flag, email generation counter and
 * seen email IDs in the context's Preferences DataStore. Readers either collect
 * userPreferencesFlow, which rebuilds a UserPreferences from every stored snapshot, or call the
 * one-shot getters, which read only the current snapshot. Every write goes through a separate
 * DataStore edit transaction, so each method's changes are saved together. Any key that was never
 * written falls back to a default when read.
 */
package com.quadeno.tempg.util

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.quadeno.tempg.domain.model.UserPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * DataStore Preferences Manager for storing user data
 */

@Singleton
class PreferencesManager @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * Keys for each stored value; the name strings are what is saved on disk, so renaming one
     * makes earlier data unreadable under the new key.
     */
    private object PreferencesKeys {
        val EMAIL = stringPreferencesKey("email")
        val TOKEN = stringPreferencesKey("token")
        val IS_FIRST_INSTALL = booleanPreferencesKey("is_first_install")
        val DARK_MODE = booleanPreferencesKey("dark_mode")
        val IS_PREMIUM = booleanPreferencesKey("is_premium")
        val EMAIL_GENERATION_COUNT = intPreferencesKey("email_generation_count")
        val SEEN_EMAIL_IDS = stringSetPreferencesKey("seen_email_ids")
    }

    /**
     * An IOException while reading is replaced by empty preferences, so the mapping yields all
     * defaults (isFirstInstall true, counters 0, empty set); any other exception is rethrown to
     * the collector.
     */
    val userPreferencesFlow: Flow<UserPreferences> = context.dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                emit(androidx.datastore.preferences.core.emptyPreferences())
            } else {
                throw exception
            }
        }
        .map { preferences ->
            UserPreferences(
                email = preferences[PreferencesKeys.EMAIL] ?: "",
                token = preferences[PreferencesKeys.TOKEN] ?: "",
                isFirstInstall = preferences[PreferencesKeys.IS_FIRST_INSTALL] ?: true,
                darkMode = preferences[PreferencesKeys.DARK_MODE] ?: false,
                isPremium = preferences[PreferencesKeys.IS_PREMIUM] ?: false,
                emailGenerationCount = preferences[PreferencesKeys.EMAIL_GENERATION_COUNT] ?: 0,
                seenEmailIds = preferences[PreferencesKeys.SEEN_EMAIL_IDS] ?: emptySet()
            )
        }

    /**
     * Email, token and the first-install flag are written in one edit, so collectors never see the
     * new email while isFirstInstall is still true.
     */
    suspend fun updateEmail(email: String, token: String) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.EMAIL] = email
            preferences[PreferencesKeys.TOKEN] = token
            preferences[PreferencesKeys.IS_FIRST_INSTALL] = false
        }
    }

    suspend fun getEmailGenerationCount(): Int {
        return try {
            // first() takes only the current snapshot and stops collecting; any exception,
            // including a failed read, returns 0, the same as a missing key.
            val preferences = context.dataStore.data.first()
            preferences[PreferencesKeys.EMAIL_GENERATION_COUNT] ?: 0
        } catch (e: Exception) {
            0
        }
    }

    suspend fun incrementEmailGenerationCount() {
        // Reading and writing inside the same edit block stops concurrent increments from
        // overwriting each other; a missing key counts as 0, so the first call stores 1.
        context.dataStore.edit { preferences ->
            val currentCount = preferences[PreferencesKeys.EMAIL_GENERATION_COUNT] ?: 0
            preferences[PreferencesKeys.EMAIL_GENERATION_COUNT] = currentCount + 1
        }
        Log.d("DataStore", "Email generation count incremented")
    }

    suspend fun  decrementEmailGenerationCount(amount:Int){
        context.dataStore.edit { preferences ->
            val currentCount = preferences[PreferencesKeys.EMAIL_GENERATION_COUNT] ?: 0
            // The result is clamped so the stored count never drops below zero, e.g. current 2
            // minus amount 5 stores 0.
            val newCount = (currentCount - amount).coerceAtLeast(0)
            preferences[PreferencesKeys.EMAIL_GENERATION_COUNT] = newCount
        }
        Log.d("DataStore", "Email generation count decremented by $amount")
    }

    suspend fun resetEmailGenerationCount() {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.EMAIL_GENERATION_COUNT] = 0
        }
        Log.d("DataStore", "Email generation count reset")
    }

    suspend fun  getPremiumStatus(): Boolean {
        return try {
            // A missing key or any read exception both report false.
            context.dataStore.data.first()[PreferencesKeys.IS_PREMIUM] ?: false
        } catch (e: Exception) {
            false
        }
    }

    suspend fun setPremiumStatus(isPremium: Boolean) {
        context.dataStore.edit { pref ->
            pref[PreferencesKeys.IS_PREMIUM] = isPremium
        }
        Log.d("DataStore", "Premium saved: $isPremium")
    }

    suspend fun markFirstInstallComplete() {
        context.dataStore.edit {
            it[PreferencesKeys.IS_FIRST_INSTALL] = false
        }
    }

    suspend fun updateDarkMode(enabled: Boolean) {
        context.dataStore.edit {
            it[PreferencesKeys.DARK_MODE] = enabled
        }
    }

    suspend fun addSeenEmailId(emailId: String) {
        context.dataStore.edit { pref ->
            val current = pref[PreferencesKeys.SEEN_EMAIL_IDS] ?: emptySet()
            // The stored set is replaced with a new set; adding an ID that is already present
            // leaves the contents unchanged.
            pref[PreferencesKeys.SEEN_EMAIL_IDS] = current + emailId
        }
    }

    suspend fun removeSeenEmailId(emailId: String) {
        context.dataStore.edit {pref ->
            val current = pref[PreferencesKeys.SEEN_EMAIL_IDS] ?: emptySet()
            // Removing an ID that is not present stores the same contents again.
            pref[PreferencesKeys.SEEN_EMAIL_IDS] = current - emailId
        }
    }
    /**
     * Writes an empty set rather than removing the key; readers treat both cases as an empty set.
     */
    suspend fun clearSeenEmailIds() {
        context.dataStore.edit { pref ->
            pref[PreferencesKeys.SEEN_EMAIL_IDS] = emptySet()
        }
    }
}
