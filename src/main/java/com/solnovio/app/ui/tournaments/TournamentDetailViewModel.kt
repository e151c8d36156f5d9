/*
 * Holds the screen state for one tournament, identified by its slug: the detail payload, a result
 * message and a busy flag, each exposed read-only as a StateFlow. Construction starts a load. Join
 * and leave call the repository, post a message, and on success reload the detail so it reflects
 * the change. The UI dismisses the message through clearMessage.
 */
package com.solnovio.app.ui.tournaments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.remote.dto.TournamentDetailDto
import com.solnovio.app.data.repo.TournamentRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TournamentDetailViewModel(
    private val repository: TournamentRepository,
    private val slug: String,
) : ViewModel() {

    // ---------------------------------------------------------------
    // Detail state — full TournamentDetailDto payload.
    // ---------------------------------------------------------------
    private val _state = MutableStateFlow(UiState<TournamentDetailDto>())
    val state: StateFlow<UiState<TournamentDetailDto>> = _state.asStateFlow()

    // ---------------------------------------------------------------
    // Join/leave result text. null = no message.
    // ---------------------------------------------------------------
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    // ---------------------------------------------------------------
    // Busy flag while a join/leave request is running.
    // ---------------------------------------------------------------
    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            val current = _state.value
            // Copying the current state keeps previously loaded data on screen while loading and
            // drops any earlier error.
            _state.value = current.copy(loading = true, error = null)
            // Either outcome builds a new UiState, so a failure does not carry over the old data.
            repository.tournament(slug).fold(
                onSuccess = { _state.value = UiState(data = it) },
                onFailure = { _state.value = UiState(error = messageForError(it)) },
            )
        }
    }

    fun clearMessage() { _message.value = null }

    fun join() {
        // Ignored while another join or leave is running.
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            // On success, load() launches its own coroutine to refresh the detail, and busy is
            // cleared without waiting for that reload.
            repository.join(slug).fold(
                onSuccess = {
                    _message.value = "Te inscribiste en el torneo."
                    load()
                },
                onFailure = { _message.value = messageForError(it) },
            )
            // Reached after either outcome, which frees the flag for the next join or leave.
            _busy.value = false
        }
    }

    fun leave() {
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            // Works like join, with its own confirmation text.
            repository.leave(slug).fold(
                onSuccess = {
                    _message.value = "Cancelaste tu inscripción."
                    load()
                },
                onFailure = { _message.value = messageForError(it) },
            )
            _busy.value = false
        }
    }
}
