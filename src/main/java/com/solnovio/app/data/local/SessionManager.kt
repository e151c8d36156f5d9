/*
 * Holds observable login and readiness flags; bootstrap derives the first login state from the
 * stored access token.
 */
package com.solnovio.app.data.local

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Estado de sesión reactivo. Bootstrap lee el token persistido.
 */
class SessionManager(private val store: SessionStore) {

    private val _loggedIn = MutableStateFlow(false)
    val loggedIn: StateFlow<Boolean> = _loggedIn.asStateFlow()

    private val _ready = MutableStateFlow(false)
    val ready: StateFlow<Boolean> = _ready.asStateFlow()

    suspend fun bootstrap() {
        val token = store.accessToken()
        // A null or blank token means logged out; this is set before ready, so observers that see
        // ready true also see the stored state.
        _loggedIn.value = !token.isNullOrBlank()
        _ready.value = true
    }

    fun onAuthenticated() {
        _loggedIn.value = true
    }

    fun onLoggedOut() {
        _loggedIn.value = false
    }
}
