/*
 * Shows the arena lobby. It builds an ArenaViewModel from the container's arena and creature
 * repositories, collects its five state flows and renders them in a scrolling list. The list shows
 * an optional message and the creature team, then either a searching-for-rival card or the ranked,
 * casual and practice buttons. Taps call back into the view model through load, enqueue, practice,
 * cancelQueue and clearMessage, and a matchId emitted by the view model sends the user to the
 * battle through onOpenBattle.
 */
package com.solnovio.app.ui.arena

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.RetryIconButton
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.VitalTopBar

@Composable
fun ArenaScreen(onBack: () -> Unit, onOpenBattle: (String) -> Unit) {
    val container = rememberContainer()
    // viewModel returns the instance the current owner already holds, so the factory lambda runs
    // only when none exists yet, and that is when the repositories are read from the container.
    val vm: ArenaViewModel = viewModel(
        factory = SimpleViewModelFactory { ArenaViewModel(container.arenaRepository, container.creatureRepository) }
    )
    // Each collected flow recomposes the screen when it emits: queue decides which action block is
    // shown, busy disables the start buttons and matchId drives navigation.
    val state by vm.state.collectAsState()
    val queue by vm.queue.collectAsState()
    val message by vm.message.collectAsState()
    val busy by vm.busy.collectAsState()
    val matchId by vm.matchId.collectAsState()

    // Navigate to the battle once a match has been assigned
    LaunchedEffect(matchId) {
        // Null or blank ids are ignored. For a real id the screen navigates first and then calls
        // consumeMatchId. The effect restarts only when matchId changes, so an unchanged id does
        // not navigate twice.
        matchId?.let { if (it.isNotBlank()) { onOpenBattle(it); vm.consumeMatchId() } }
    }

    Column(Modifier.fillMaxSize()) {
        VitalTopBar("Arena", subtitle = "Combate por turnos", actions = {
            RetryIconButton { vm.load() }
        })
        Box(Modifier.weight(1f)) {
            // Retry here and the refresh action in the top bar both call vm.load(). The list below
            // is built only from the data that ScreenState passes to this lambda.
            ScreenState(state, onRetry = { vm.load() }) { data ->
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    if (!message.isNullOrBlank()) {
                        item(key = "message") {
                            // message is a delegated local, so Kotlin cannot smart-cast it after
                            // the null check, and orEmpty supplies a non-null String.
                            Text(message.orEmpty(), color = MaterialTheme.colorScheme.primary)
                            TextButton(onClick = vm::clearMessage) { Text("Ocultar") }
                        }
                    }
                    // The count is the team size, so an empty team shows Equipo (0) followed by
                    // the empty-state line.
                    item(key = "team-title") { Text("Equipo (${data.creatures.size})", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleMedium) }
                    if (data.creatures.isEmpty()) {
                        item(key = "empty") { Text("Aún no tienes criaturas activas.") }
                    } else {
                        // One selectable card per owned creature; a tap selects or clears it.
                        items(
                            data.creatures.size,
                            key = { data.creatures[it].id },
                            contentType = ArenaItemsContentType(NullContentType, data.creatures),
                        ) { ArenaItemContent(data.creatures, data, vm)(this, it) }
                    }

                    // While waiting in queue without a match, only the queue card is shown
                    queue?.let {
                        // A queue whose matchId is null or blank counts as still searching. Once
                        // it carries a matchId, the normal action buttons are listed again.
                        if (it.matchId.isNullOrBlank()) {
                            item(key = "queue-active") {
                                Card(Modifier.fillMaxWidth()) {
                                    Column(Modifier.padding(12.dp)) {
                                        Text("Buscando rival...", style = MaterialTheme.typography.titleMedium)
                                        Text("En cola · ${queue?.mode ?: "casual"}")
                                        Text("Puedes cancelar antes de entrar a batalla.")
                                        OutlinedButton(onClick = vm::cancelQueue) { Text("Cancelar cola") }
                                    }
                                }
                            }
                            item(key = "note") { Text("Efímeras no crean cuenta ni suben ranking.", color = MaterialTheme.colorScheme.primary) }
                            // Stops building the list here, so the queue and practice buttons are
                            // left out while searching. It also keeps the two items keyed note
                            // from both being added, since LazyColumn keys must be unique.
                            return@LazyColumn
                        }
                    }

                    item(key = "queue-title") { Text("PvP / Arena", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleMedium) }
                    // Every start button is disabled while busy is true, so another enqueue or
                    // practice request cannot be tapped until busy turns false again.
                    item(key = "queue-ranked") { OutlinedButton(onClick = { vm.enqueue("ranked") }, enabled = !busy) { Text("Ranked efímero") } }
                    item(key = "queue-casual") { Button(onClick = { vm.enqueue("casual") }, enabled = !busy) { Text("Casual") } }
                    item(key = "practice-title") { Text("Práctica local", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleMedium) }
                    // The difficulty is passed as a plain string: normal, easy or hard.
                    item(key = "practice-normal") { OutlinedButton(onClick = { vm.practice("normal") }, enabled = !busy) { Text("Entrenar CPU normal") } }
                    item(key = "practice-easy") { OutlinedButton(onClick = { vm.practice("easy") }, enabled = !busy) { Text("Entrenar CPU fácil") } }
                    item(key = "practice-hard") { OutlinedButton(onClick = { vm.practice("hard") }, enabled = !busy) { Text("Entrenar CPU difícil") } }

                    item(key = "note") { Text("Efímeras no crean cuenta ni suben ranking.", color = MaterialTheme.colorScheme.primary) }
                }
            }
        }
    }
}
