/*
 * Handles sign-in, registration, profile lookup, password-reset requests and sign-out against the
 * remote API. Login and register share one path: the API result is unwrapped, any failure is
 * returned unchanged, and a success goes to persist, which saves tokens to SessionStore before
 * notifying SessionManager. Logout clears local state whatever the server answers.
 */
package com.solnovio.app.data.repo

import com.solnovio.app.data.local.SessionManager
import com.solnovio.app.data.local.SessionStore
import com.solnovio.app.data.remote.ApiException
import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.apiCall
import com.solnovio.app.data.remote.apiCallUnit
import com.solnovio.app.data.remote.dto.AuthResponse
import com.solnovio.app.data.remote.dto.ForgotRequest
import com.solnovio.app.data.remote.dto.LoginRequest
import com.solnovio.app.data.remote.dto.RegisterRequest
import com.solnovio.app.data.remote.dto.UserDto

class AuthRepository(
    private val api: ApiService,
    private val store: SessionStore,
    private val sessionManager: SessionManager,
) {

    suspend fun login(email: String, password: String): Result<UserDto> {
        // A failed API call returns its failure at once, so persist only ever sees a successful
        // response.
        val auth = apiCall { api.login(LoginRequest(email.trim(), password)) }
            .getOrElse { return Result.failure(it) }
        // runCatching turns the ApiException thrown by persist into a failed Result instead of
        // letting it propagate.
        return runCatching { persist(auth) }
    }

    suspend fun register(
        email: String,
        password: String,
        displayName: String,
        trainerName: String,
        country: String?,
    ): Result<UserDto> {
        // Blank or whitespace-only country becomes null, for example "  " becomes null.
        val auth = apiCall {
            api.register(
                RegisterRequest(
                    email = email.trim(),
                    password = password,
                    displayName = displayName.trim(),
                    trainerName = trainerName.trim(),
                    country = country?.trim()?.takeIf { it.isNotBlank() },
                ),
            )
        }.getOrElse { return Result.failure(it) }
        return runCatching { persist(auth) }
    }

    /**
     * Returns the profile without touching stored tokens or the session state.
     */
    suspend fun me(): Result<UserDto> = apiCall { api.me() }

    suspend fun forgotPassword(email: String): Result<Unit> =
        apiCallUnit { api.forgotPassword(ForgotRequest(email.trim())) }

    suspend fun logout(): Result<Unit> {
        // The server result is discarded, so store clearing and the logged-out notification still
        // run when the call fails.
        runCatching { api.logout() }
        store.clear()
        sessionManager.onLoggedOut()
        return Result.success(Unit)
    }

    /**
     * Guarda las credenciales de una respuesta de login/registro y devuelve el
     * usuario. Lanza [ApiException] si el servidor no entregó tokens utilizables
     * o no devolvió el perfil.
     */
    private suspend fun persist(auth: AuthResponse): UserDto {
        val tokens = auth.tokens
            ?: throw ApiException("NO_TOKENS", "El servidor no devolvió credenciales válidas.")
        // An empty or whitespace-only access token counts the same as missing tokens.
        if (tokens.accessToken.isBlank()) {
            throw ApiException("NO_TOKENS", "El servidor no devolvió credenciales válidas.")
        }
        // Tokens are saved and onAuthenticated runs before the user check, so a NO_USER failure
        // still leaves the session stored.
        store.saveSession(
            accessToken = tokens.accessToken,
            refreshToken = tokens.refreshToken,
            userId = auth.user?.id,
        )
        sessionManager.onAuthenticated()
        return auth.user ?: throw ApiException("NO_USER", "No se pudo obtener el perfil del entrenador.")
    }
}
