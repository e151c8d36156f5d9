/*
 * Holds the inventory screen state as a StateFlow fed by the account repository; construction
 * triggers the first load, and load can be called again to refresh.
 */
package com.solnovio.app.ui.inventory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.solnovio.app.data.remote.dto.InventoryItemDto
import com.solnovio.app.data.repo.AccountRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InventoryViewModel(
    private val accountRepository: AccountRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(UiState<List<InventoryItemDto>>())
    val state: StateFlow<UiState<List<InventoryItemDto>>> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Copying keeps the previous list visible while loading and clears any old error.
            _state.value = _state.value.copy(loading = true, error = null)
            // Success and failure both replace the whole state instead of copying it, so a failed
            // reload drops the earlier list.
            accountRepository.inventory()
                .onSuccess { list ->
                    _state.value = UiState(data = list)
                }
                .onFailure { e ->
                    _state.value = UiState(
                        error = messageForError(e),
                    )
                }
        }
    }
}
