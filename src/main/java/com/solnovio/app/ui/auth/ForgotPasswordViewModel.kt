/*
 * Holds the recovery form's email and a UiState flow that the screen observes. submit checks the
 * address locally, then calls forgotPassword in viewModelScope. The state moves through loading to
 * either data = Unit on success or an error message on failure.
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

class ForgotPasswordViewModel(private val repository: AuthRepository) : ViewModel() {

    var email by mutableStateOf("")

    private val _state = MutableStateFlow(UiState<Unit>())
    val state: StateFlow<UiState<Unit>> = _state.asStateFlow()

    fun submit() {
        // Ignores repeated submits while a request is still running.
        if (_state.value.loading) return
        if (!email.contains("@") || email.length < 5) {
            _state.value = UiState(error = "Ingresa un correo electrónico válido.")
            return
        }
        viewModelScope.launch {
            // Each assignment replaces the whole UiState, so any earlier error or data is cleared
            // here.
            _state.value = UiState(loading = true)
            repository.forgotPassword(email)
                .onSuccess {
                    // Confirmacion neutral, no revela si la cuenta existe.
                    _state.value = UiState(data = Unit)
                }
                .onFailure { _state.value = UiState(error = it.messageForError()) }
        }
    }
}
