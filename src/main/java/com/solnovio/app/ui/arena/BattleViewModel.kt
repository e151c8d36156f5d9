/*
 * Drives a battle screen for one match by loading the match state and its event log into a single
 * state flow, re-polling it, and sending skill, swap and forfeit actions. Polls and actions each
 * replace the state with a new BattleData, so the last write wins. A busy flag turns away new
 * actions while one runs. Action errors go to a separate message flow and leave the state alone.
 */
package com.solnovio.app.ui.arena

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.remote.dto.MatchStateDto
import com.solnovio.app.data.repo.ArenaRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BattleViewModel(
    private val arenaRepository: ArenaRepository,
    private val matchId: String,
) : ViewModel() {
    private val _state = MutableStateFlow(UiState<BattleData>())
    val state: StateFlow<UiState<BattleData>> = _state.asStateFlow()
    /**
     * StateFlow ignores a value equal to the current one, so clearMessage must reset this before
     * an identical error can be shown again.
     */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()
    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    private var pollJob: Job? = null

    init {
        load()
        startPolling()
    }

    /**
     * Sets loading only when nothing is loaded yet, so a reload over existing data refreshes
     * without a spinner.
     */
    fun load() { viewModelScope.launch { refresh(initial = _state.value.data == null) } }

    // Re-fetches the match state every 1.5 seconds until the view model is cleared.
    private fun startPolling() {
        pollJob = viewModelScope.launch {
            while (true) {
                delay(1_500)
                refresh(initial = false)
            }
        }
    }

    private suspend fun refresh(initial: Boolean) {
        if (initial) _state.value = _state.value.copy(loading = true, error = null)
        // A failed match fetch becomes an error only before the first success; after that, the old
        // data stays on screen and the next poll retries.
        arenaRepository.match(matchId).fold(
            onSuccess = { m ->
                // Keeps the previously loaded events if the log can't be fetched.
                val log = arenaRepository.log(matchId).getOrElse { _state.value.data?.events ?: emptyList() }
                _state.value = UiState(data = BattleData(m, log))
            },
            onFailure = { e -> if (_state.value.data == null) _state.value = UiState(error = messageForError(e)) },
        )
    }

    private suspend fun applyResult(m: MatchStateDto) {
        val log = arenaRepository.log(matchId).getOrElse { _state.value.data?.events ?: emptyList() }
        _state.value = UiState(data = BattleData(m, log))
    }

    /**
     * On success the returned match is shown at once, without waiting for the next poll.
     */
    fun useSkill(skillId: String, targetIndex: Int?) {
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            arenaRepository.move(matchId, skillId, targetIndex).fold(
                onSuccess = { applyResult(it) },
                onFailure = { e -> _message.value = messageForError(e) },
            )
            // Reset only after applyResult, so the busy period also covers the log fetch.
            _busy.value = false
        }
    }

    fun swap(index: Int) {
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            arenaRepository.swap(matchId, index).fold(
                onSuccess = { applyResult(it) },
                onFailure = { e -> _message.value = messageForError(e) },
            )
            _busy.value = false
        }
    }

    fun forfeit() {
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            arenaRepository.forfeit(matchId).fold(
                onSuccess = { applyResult(it) },
                onFailure = { e -> _message.value = messageForError(e) },
            )
            _busy.value = false
        }
    }

    fun clearMessage() { _message.value = null }

    /**
     * Stops the polling loop when the view model is discarded.
     */
    override fun onCleared() { pollJob?.cancel(); super.onCleared() }
}
