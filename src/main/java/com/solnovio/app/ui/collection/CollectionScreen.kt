/*
 * Shows the creature collection as a two-column grid with a filter chip row above it. The screen
 * gets a CollectionViewModel built from the container's creature repository, observes its state
 * and hands the loading, error and content cases to ScreenState. Both ScreenState's retry and the
 * top bar's retry button call load. The chips read selectedElement and favoritesOnly from the view
 * model and call its selection methods. Tapping a card passes only the creature's id to
 * onOpenCreature.
 */
package com.solnovio.app.ui.collection

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.CreatureCard
import com.solnovio.app.ui.components.EmptyState
import com.solnovio.app.ui.components.RetryIconButton
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.SelectableChip
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.elementLabel

@Composable
fun CollectionScreen(onOpenCreature: (String) -> Unit) {
    val container = rememberContainer()
    // The factory lambda runs only when no CollectionViewModel exists yet for the current owner;
    // later recompositions reuse the same instance.
    val vm: CollectionViewModel = viewModel(
        factory = SimpleViewModelFactory { CollectionViewModel(container.creatureRepository) },
    )
    val state by vm.state.collectAsState()
    Column(Modifier.fillMaxSize()) {
        VitalTopBar(title = "Colección", subtitle = "Tus criaturas registradas", actions = { RetryIconButton { vm.load() } })
        // weight(1f) gives the box all the height left under the top bar, so the grid or empty
        // state scrolls inside it rather than pushing the bar off screen.
        Box(Modifier.weight(1f)) {
            ScreenState(state, { vm.load() }) { data ->
                Column(Modifier.fillMaxSize()) {
                    FilterRow(vm)
                    // The filter row stays above the empty state, so the user can still change
                    // filters when nothing matches.
                    if (data.creatures.isEmpty()) {
                        EmptyState("Sin resultados", "Ajusta los filtros o captura nuevas criaturas en la arena.", Modifier.weight(1f))
                    } else {
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            modifier = Modifier.weight(1f),
                        ) {
                            // Keying by id keeps each card's identity when filters add or remove
                            // items; ids must be unique, because duplicate keys make the lazy grid
                            // throw.
                            items(data.creatures, key = { it.id }) { creature ->
                                CreatureCard(creature = creature, onClick = { onOpenCreature(creature.id) })
                            }
                        }
                    }
                }
            }
        }
    }
}

// Horizontally scrolling chips: all elements, one per element, and favorites only.
@Composable
private fun FilterRow(vm: CollectionViewModel) {
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // "Todas" is marked selected exactly when selectedElement is null, and tapping it passes
        // null to clear the element filter.
        SelectableChip("Todas", vm.selectedElement == null) { vm.selectElement(null) }
        vm.elements().forEach { el ->
            SelectableChip(elementLabel(el), vm.selectedElement == el) { vm.selectElement(el) }
        }
        // The favorites chip reads its own flag, separate from the element selection.
        SelectableChip("Favoritas", vm.favoritesOnly) { vm.toggleFavorites() }
    }
}
