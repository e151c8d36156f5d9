/*
 * Fetches all tournaments into memory and publishes a status-filtered view of them as a UiState
 * flow. load() stores the fetched list and applies the current filter. selectStatus() changes the
 * filter and reapplies it to the cached list without fetching again. The selection is Compose
 * state, so the UI recomposes when it changes, and statuses() derives the filter choices from the
 * cached list.
 */
package com.solnovio.app.ui.tournaments

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.remote.dto.TournamentDto
import com.solnovio.app.data.repo.TournamentRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TournamentsViewModel(
    private val repository: TournamentRepository,
) : ViewModel() {

    // ---------------------------------------------------------------
    // Filtered list exposed to the UI; `all` keeps the unfiltered list.
    // ---------------------------------------------------------------
    private val _state = MutableStateFlow(UiState<List<TournamentDto>>())
    val state: StateFlow<UiState<List<TournamentDto>>> = _state.asStateFlow()

    /**
     * Replaced only on a successful load, so after a failed load statuses() still lists the
     * earlier values.
     */
    private var all: List<TournamentDto> = emptyList()

    // ---------------------------------------------------------------
    // Active status filter. null = no filter.
    // ---------------------------------------------------------------
    var selectedStatus by mutableStateOf<String?>(null)
        private set

    init { load() }

    fun load() {
        viewModelScope.launch {
            // Keeps the shown list while loading and clears any previous error.
            _state.value = _state.value.copy(loading = true, error = null)
            repository.tournaments().fold(
                onSuccess = {
                    all = it
                    applyFilter()
                },
                onFailure = {
                    _state.value = UiState(error = messageForError(it))
                },
            )
        }
    }

    private fun applyFilter() {
        // Matching ignores case, so a selected "open" keeps entries whose status is "Open" or
        // "OPEN". A status with no matches yields an empty list, not an error.
        val filtered = when (val s = selectedStatus) {
            null -> all
            else -> all.filter { it.status.equals(s, ignoreCase = true) }
        }
        // A fresh UiState also clears loading and any error.
        _state.value = UiState(data = filtered)
    }

    /**
     * Before any load succeeds this publishes an empty list. The next successful load replaces it
     * with the filtered result.
     */
    fun selectStatus(status: String?) {
        selectedStatus = status
        applyFilter()
    }

    /** Distinct non-blank statuses present in the dataset, sorted. */
    fun statuses(): List<String> =
        all.map { it.status }.filter { it.isNotBlank() }.distinct().sorted()
}
