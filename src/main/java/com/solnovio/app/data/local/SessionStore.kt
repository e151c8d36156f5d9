/*
 * Keeps an access token, refresh token and optional user id in a Preferences DataStore, offering
 * one-shot suspend reads of each and a Flow of the access token; saveSession writes them in one
 * edit and clear empties the store.
 */
package com.solnovio.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * All SessionStore instances read and write this one store through the top-level delegate.
 */
internal val Context.sessionDataStore: DataStore<Preferences> by preferencesDataStore(name = "va_session")

class SessionStore(private val context: Context) {
    private object Keys {
        val ACCESS = stringPreferencesKey("access_token")
        val REFRESH = stringPreferencesKey("refresh_token")
        val USER_ID = stringPreferencesKey("user_id")
    }

    // Emits again on every store change, and emits null when no token is saved or after clear.
    val sessionFlow: Flow<String?> = context.sessionDataStore.data.map { it[Keys.ACCESS] }

    // first() reads the current snapshot once and stops collecting.
    suspend fun accessToken(): String? = context.sessionDataStore.data.first()[Keys.ACCESS]

    suspend fun refreshToken(): String? = context.sessionDataStore.data.first()[Keys.REFRESH]

    suspend fun userId(): String? = context.sessionDataStore.data.first()[Keys.USER_ID]

    suspend fun saveSession(accessToken: String, refreshToken: String, userId: String?) {
        context.sessionDataStore.edit {
            it[Keys.ACCESS] = accessToken
            it[Keys.REFRESH] = refreshToken
            // A null or blank userId leaves any earlier stored id in place.
            if (!userId.isNullOrBlank()) it[Keys.USER_ID] = userId
        }
    }

    suspend fun clear() {
        context.sessionDataStore.edit { it.clear() }
    }
}
