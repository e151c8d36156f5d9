/*
 * Loads one owned creature and the user's usable inventory into state flows that a screen
 * observes, and runs the favorite, rename, evolve and item actions through the repositories. Each
 * action reads the creature that is currently loaded and does nothing if none has arrived yet.
 * While its call runs it raises busy, and on success it swaps in the creature the repository
 * returns. Failures become text in message, which the screen dismisses with clearMessage.
 */
package com.solnovio.app.ui.collection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.remote.dto.InventoryItemDto
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.data.repo.AccountRepository
import com.solnovio.app.data.repo.CreatureRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * creatureId is fixed for the life of this instance, so every load and action targets the same
 * creature.
 */
class CreatureDetailViewModel(
    private val creatureRepository: CreatureRepository,
    private val accountRepository: AccountRepository,
    private val creatureId: String
) : ViewModel() {
    private val _state = MutableStateFlow(UiState<OwnedCreatureDto>())
    val state: StateFlow<UiState<OwnedCreatureDto>> = _state.asStateFlow()
    /**
     * If the inventory fetch fails this keeps its previous value, because no onFailure branch
     * writes it.
     */
    private val _inventory = MutableStateFlow<List<InventoryItemDto>>(emptyList())
    val inventory: StateFlow<List<InventoryItemDto>> = _inventory.asStateFlow()
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()
    /**
     * All four actions share this one flag: each sets it true before its repository call and false
     * after the call returns.
     */
    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // copy keeps any creature already shown on screen during a reload while clearing the
            // old error.
            _state.value = _state.value.copy(loading = true, error = null)
            creatureRepository.myCreature(creatureId)
                .onSuccess { _state.value = UiState(data = it) }
                .onFailure { _state.value = UiState(error = messageForError(it)) }
        }
        // This runs in a separate coroutine, so the inventory can arrive before or after the
        // creature.
        viewModelScope.launch {
            // Only items that can be applied to a creature are offered.
            accountRepository.inventory()
                .onSuccess { items -> _inventory.value = items.filter { it.usable } }
        }
    }

    fun clearMessage() { _message.value = null }

    fun toggleFavorite() {
        val current = _state.value.data ?: return
        viewModelScope.launch {
            _busy.value = true
            // The request sends the negation of the cached flag, so a creature with isFavorite
            // true is sent false.
            creatureRepository.setFavorite(current.id, !current.isFavorite)
                .onSuccess { updated -> _state.value = _state.value.copy(data = updated) }
                .onFailure { _message.value = messageForError(it) }
            _busy.value = false
        }
    }

    fun rename(nickname: String) {
        val current = _state.value.data ?: return
        viewModelScope.launch {
            _busy.value = true
            creatureRepository.rename(current.id, nickname)
                .onSuccess {
                    _state.value = _state.value.copy(data = it)
                    _message.value = "Nombre actualizado."
                }
                .onFailure { _message.value = messageForError(it) }
            _busy.value = false
        }
    }

    fun evolve() {
        val current = _state.value.data ?: return
        viewModelScope.launch {
            _busy.value = true
            creatureRepository.evolve(current.id)
                .onSuccess {
                    _state.value = _state.value.copy(data = it)
                    _message.value = "Evolución completada."
                }
                .onFailure { _message.value = messageForError(it) }
            _busy.value = false
        }
    }

    fun useItem(itemSlug: String) {
        val current = _state.value.data ?: return
        viewModelScope.launch {
            _busy.value = true
            // After an item is applied, only the creature is replaced; the inventory list is not
            // fetched again.
            creatureRepository.useItem(current.id, itemSlug)
                .onSuccess {
                    _state.value = _state.value.copy(data = it)
                    _message.value = "Objeto aplicado."
                }
                .onFailure { _message.value = messageForError(it) }
            _busy.value = false
        }
    }
}
