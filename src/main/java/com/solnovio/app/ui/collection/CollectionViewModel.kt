/*
 * Fetches the user's owned creatures on creation, caches the full list and publishes a filtered
 * copy through the state flow. Changing the element or favourites filter re-filters the cached
 * list without a new fetch. load can be called again to refresh.
 */
package com.solnovio.app.ui.collection

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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

class CollectionViewModel(
    private val repository: CreatureRepository
) : ViewModel() {

    private val _state = MutableStateFlow<UiState<CollectionData>>(UiState())
    val state: StateFlow<UiState<CollectionData>> = _state.asStateFlow()

    /**
     * Unfiltered result of the last successful load; both the filters and elements read from it.
     */
    private var all: List<OwnedCreatureDto> = emptyList()

    var selectedElement: String? by mutableStateOf(null)
        private set
    var favoritesOnly: Boolean by mutableStateOf(false)
        private set

    init { load() }

    fun load() {
        viewModelScope.launch {
            // copy keeps the previous data on screen while reloading.
            _state.value = _state.value.copy(loading = true, error = null)
            repository.myCreatures("level").fold(
                onSuccess = { loaded ->
                    all = loaded
                    applyFilters()
                },
                onFailure = { _state.value = UiState(error = messageForError(it)) }
            )
        }
    }

    private fun applyFilters() {
        val filtered = all.filter { creature ->
            val elementMatch = selectedElement == null ||
                creature.resolvedElement.equals(selectedElement, ignoreCase = true)
            val favoriteMatch = !favoritesOnly || creature.isFavorite
            elementMatch && favoriteMatch
        }
        _state.value = UiState(data = CollectionData(filtered))
    }

    fun selectElement(element: String?) {
        selectedElement = element
        applyFilters()
    }

    fun toggleFavorites() {
        favoritesOnly = !favoritesOnly
        applyFilters()
    }

    /**
     * Blank elements are dropped and duplicates merged, so Water, Fire, Water and a blank give
     * Fire, Water.
     */
    fun elements(): List<String> = all.map { it.resolvedElement }.filter { it.isNotBlank() }.distinct().sorted()
}
