/*
 * Loads one owned creature by its id as soon as the view model is built and publishes it through
 * state as a UiState. train sends a training request of the given type and, on success, swaps in
 * the creature the repository returns. Each result also posts text to message, which stays until
 * clearMessage resets it. busy rejects new train calls while one is pending. load and train both
 * write the same state flow.
 */
package com.solnovio.app.ui.training

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.data.repo.CreatureRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TrainingViewModel(
    private val creatureRepository: CreatureRepository,
    private val creatureId: String
) : ViewModel() {
    private val _state = MutableStateFlow(UiState<OwnedCreatureDto>())
    val state: StateFlow<UiState<OwnedCreatureDto>> = _state.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            // Keeps any shown creature while reloading; either outcome then replaces the whole
            // state, which clears loading.
            _state.value = _state.value.copy(loading = true, error = null)
            creatureRepository.myCreature(creatureId)
                .onSuccess { _state.value = UiState(data = it) }
                .onFailure { _state.value = UiState(error = it.messageForError()) }
        }
    }

    /**
     * StateFlow skips values equal to the current one, so resetting to null lets an identical
     * message show again later.
     */
    fun clearMessage() { _message.value = null }

    fun train(type: String) {
        // Drops the call while a previous training request is still pending.
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            creatureRepository.train(creatureId, type)
                .onSuccess {
                    // Only data changes here; the loading and error values are kept as they are.
                    _state.value = _state.value.copy(data = it)
                    // Reads the level from the returned creature, so level 5 yields "Entrenamiento
                    // completado. Nivel 5."
                    _message.value = "Entrenamiento completado. Nivel ${it.level}."
                }
                .onFailure { _message.value = it.messageForError() }
            // Runs after either outcome, so a failed request also lets train be called again.
            _busy.value = false
        }
    }
}
