/*
 * Fetches the latest release from the repository at construction and publishes it as a UiState
 * through state. Calling load again retries the fetch.
 */
package com.solnovio.app.ui.updates

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.remote.dto.ReleaseDto
import com.solnovio.app.data.repo.ReleaseRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UpdateViewModel(private val releaseRepository: ReleaseRepository) : ViewModel() {
    private val _state = MutableStateFlow(UiState<ReleaseDto>())
    val state: StateFlow<UiState<ReleaseDto>> = _state.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            // Each reload replaces the whole state afterwards, so a failure drops any release
            // shown before and keeps only the error text.
            _state.value = _state.value.copy(loading = true, error = null)
            releaseRepository.latest()
                .onSuccess { _state.value = UiState(data = it) }
                .onFailure { _state.value = UiState(error = it.messageForError()) }
        }
    }
}
