package com.solnovio.app.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.remote.dto.NotificationDto
import com.solnovio.app.data.repo.NotificationRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NotificationsViewModel(private val repository: NotificationRepository) : ViewModel() {
    private val _state = MutableStateFlow(UiState<List<NotificationDto>>())
    val state: StateFlow<UiState<List<NotificationDto>>> = _state.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            repository.list()
                .onSuccess { _state.value = UiState(data = it) }
                .onFailure { _state.value = UiState(error = messageForError(it)) }
        }
    }

    /** Marks one notification read; the list changes only once the server accepted it. */
    fun markRead(id: String) {
        viewModelScope.launch {
            repository.markRead(id).onSuccess { markLocally { it.id == id } }
        }
    }

    fun markAllRead() {
        viewModelScope.launch {
            repository.markAllRead().onSuccess { markLocally { true } }
        }
    }

    private fun markLocally(which: (NotificationDto) -> Boolean) {
        val list = _state.value.data ?: return
        _state.value = _state.value.copy(data = list.map { if (which(it)) it.copy(isRead = true) else it })
    }
}
