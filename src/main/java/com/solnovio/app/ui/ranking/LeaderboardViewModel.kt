/*
 * Holds the leaderboard screen state as a read-only StateFlow of UiState. It fetches the "global"
 * leaderboard from MetaRepository once on construction and again on each load() call. A success
 * replaces the whole state with the data, and a failure replaces it with a message.
 */
package com.solnovio.app.ui.ranking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.solnovio.app.data.remote.dto.LeaderboardEntryDto
import com.solnovio.app.data.repo.MetaRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LeaderboardViewModel(private val metaRepository: MetaRepository) : ViewModel() {
    private val _state = MutableStateFlow(UiState<List<LeaderboardEntryDto>>())
    val state: StateFlow<UiState<List<LeaderboardEntryDto>>> = _state.asStateFlow()
    init { load() }

    fun load() {
        viewModelScope.launch {
            // copy keeps any earlier data visible while loading is set, and clears the previous
            // error.
            _state.value = _state.value.copy(loading = true, error = null)
            metaRepository.leaderboard("global")
                .onSuccess { _state.value = UiState(data = it) }
                .onFailure { _state.value = UiState(error = it.messageForError()) }
        }
    }
}
