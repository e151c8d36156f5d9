@file:JvmName("SessionStoreKt")

package com.solnovio.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Top-level delegate keeps one DataStore per process for this file.
 */
internal val Context.sessionDataStore: DataStore<Preferences> by preferencesDataStore(name = "va_session")
