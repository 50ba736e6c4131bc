package com.quadeno.tempg.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's one preferences file, read and written by [PreferencesManager]. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")
