/*
 * Holds profile screen state and drives loading, saving and logout through the auth and account
 * repositories. Loading runs once at construction and can be re-run; it fetches the user first and
 * asks for the wallet only after that succeeds. Saving is skipped while a save is running,
 * replaces just the user inside the loaded data, and reports its outcome through a message flow
 * that the UI clears with clearMessage.
 */
package com.solnovio.app.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.repo.AccountRepository
import com.solnovio.app.data.repo.AuthRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val authRepository: AuthRepository,
    private val accountRepository: AccountRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(UiState<ProfileData>())
    val state: StateFlow<UiState<ProfileData>> = _state.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Keeps earlier data visible during a reload; only the loading and error fields change
            // here.
            _state.value = _state.value.copy(loading = true, error = null)
            val me = authRepository.me()
            val user = me.getOrNull()
            if (user == null) {
                // Replaces the whole state, so previously loaded data is dropped when the user
                // fetch fails.
                _state.value = UiState(
                    error = messageForError(me.exceptionOrNull()),
                )
                return@launch
            }
            // A missing wallet does not fail the profile load.
            val wallet = accountRepository.wallet().getOrNull()
            _state.value = UiState(
                data = ProfileData(user = user, wallet = wallet),
            )
        }
    }

    fun clearMessage() {
        _message.value = null
    }

    fun save(displayName: String, bio: String, country: String) {
        // Skips the call while a save is running.
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            val updated = accountRepository.updateProfile(displayName, null, bio, country)
            updated
                .onSuccess { user ->
                    _state.value = _state.value.copy(
                        data = _state.value.data?.copy(user = user),
                    )
                    _message.value = "Perfil actualizado."
                }
                .onFailure { _message.value = messageForError(it) }
            // Reset after either outcome so the next save can run.
            _busy.value = false
        }
    }

    fun logout() {
        viewModelScope.launch {
            // The result is not inspected, and this model's state is left as it was.
            authRepository.logout()
        }
    }
}
