/*
 * Keeps the login form's email and password as Compose state and runs sign-in through the
 * repository, publishing loading, success or an error message on a StateFlow; submit validates and
 * calls login, and clearError dismisses a shown message.
 */
package com.solnovio.app.ui.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.repo.AuthRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel(
    private val repository: AuthRepository,
) : ViewModel() {

    var email by mutableStateOf("")

    var password by mutableStateOf("")

    private val _state = MutableStateFlow(UiState<Unit>())
    val state: StateFlow<UiState<Unit>> = _state.asStateFlow()

    fun submit() {
        // Ignores taps while a login is in flight, so only one request runs at a time.
        if (_state.value.loading) return
        if (email.isBlank() || password.isBlank()) {
            _state.value = UiState(error = "Ingresa tu correo y tu contraseña.")
            return
        }

        viewModelScope.launch {
            // Each step builds a fresh UiState, so an earlier error is dropped when loading
            // starts.
            _state.value = UiState(loading = true)
            repository.login(email, password)
                .onSuccess { _state.value = UiState(data = Unit) }
                .onFailure { error -> _state.value = UiState(error = messageForError(error)) }
        }
    }

    fun clearError() {
        // Clears only the error, keeping loading and data as they are.
        if (_state.value.error != null) {
            _state.value = _state.value.copy(error = null)
        }
    }
}
