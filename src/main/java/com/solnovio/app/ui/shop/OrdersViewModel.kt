/*
 * Loads the order list from ShopRepository and publishes it as a UiState flow. Loading starts on
 * construction and runs again on each call to load.
 */
package com.solnovio.app.ui.shop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.solnovio.app.data.remote.dto.OrderDto
import com.solnovio.app.data.repo.ShopRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrdersViewModel(private val shopRepository: ShopRepository) : ViewModel() {
    private val _state = MutableStateFlow(UiState<List<OrderDto>>())
    val state: StateFlow<UiState<List<OrderDto>>> = _state.asStateFlow()
    init { load() }
    fun load() {
        viewModelScope.launch {
            // Copying keeps any earlier data visible while the reload runs.
            _state.value = _state.value.copy(loading = true, error = null)
            // The result replaces the whole state, so the other fields take UiState's defaults.
            shopRepository.orders()
                .onSuccess { _state.value = UiState(data = it) }
                .onFailure { _state.value = UiState(error = it.messageForError()) }
        }
    }
}
