/*
 * Holds the registration form fields as Compose state and turns a submit into a call to
 * AuthRepository.register, publishing progress and outcome through the state flow. submit first
 * runs local validation and stops with the first failing message. Only when every check passes
 * does it launch the request, and the UI then reads loading, the error text, or data set to Unit
 * once registration succeeds.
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

class RegisterViewModel(
    private val repository: AuthRepository
) : ViewModel() {

    var email by mutableStateOf("")
    var password by mutableStateOf("")
    var confirmPassword by mutableStateOf("")
    var displayName by mutableStateOf("")
    var trainerName by mutableStateOf("")
    var country by mutableStateOf("")

    private val _state = MutableStateFlow<UiState<Unit>>(UiState())
    val state: StateFlow<UiState<Unit>> = _state.asStateFlow()

    fun submit() {
        // Ignores repeated submits while a request is still running.
        if (_state.value.loading) return
        val validation = validate()
        if (validation != null) {
            // A new UiState replaces the old one, so any earlier data or loading flag is dropped.
            _state.value = UiState(error = validation)
            return
        }
        viewModelScope.launch {
            _state.value = UiState(loading = true)
            // A blank display name falls back to the trainer name.
            val result = repository.register(
                email,
                password,
                displayName.ifBlank { trainerName },
                trainerName,
                country
            )
            // Success is signalled by data = Unit, and a failure becomes user-facing text through
            // messageForError.
            result.fold(
                onSuccess = { _state.value = UiState(data = Unit) },
                onFailure = { _state.value = UiState(error = messageForError(it)) }
            )
        }
    }

    /**
     * Checks run in order and return the first message that applies, or null when all pass; for
     * example "abcdefghij" passes the length check but fails the uppercase one.
     */
    private fun validate(): String? {
        if (!email.contains("@") || email.length < 5) return "Ingresa un correo electrónico válido."
        if (!TRAINER_NAME_REGEX.matches(trainerName)) return "El nombre de entrenador debe tener entre 3 y 16 caracteres alfanuméricos o guion bajo."
        if (password.length < 10) return "La contraseña debe tener al menos 10 caracteres."
        if (password.none { it.isUpperCase() }) return "La contraseña debe incluir al menos una mayúscula."
        if (password.none { it.isLowerCase() }) return "La contraseña debe incluir al menos una minúscula."
        if (password.none { it.isDigit() }) return "La contraseña debe incluir al menos un dígito."
        if (password != confirmPassword) return "Las contraseñas no coinciden."
        return null
    }
}
