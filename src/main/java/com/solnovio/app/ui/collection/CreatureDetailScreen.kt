/*
 * Shows one creature's details, backed by a CreatureDetailViewModel keyed by the creature id. The
 * screen collects the view model's state, inventory, message and busy flows and hands them down to
 * CreatureDetailContent. The three dialog flags live here and are passed down as MutableState
 * objects, so buttons inside the content can open dialogs that are drawn at this level. Each
 * dialog clears its own flag before calling the view model action.
 */
package com.solnovio.app.ui.collection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.HudTextMuted
import com.solnovio.app.ui.theme.HudTextPrimary

@Composable
fun CreatureDetailScreen(
  creatureId: String,
  onBack: () -> Unit,
  onTrain: (creatureId: String) -> Unit,
) {
  val container = rememberContainer()
  // The creature id is the view model key, so each creature gets its own instance in the store.
  // Without it, opening a second creature under the same owner would reuse the first creature's
  // view model and its id.
  val vm: CreatureDetailViewModel = viewModel(key = creatureId, factory = SimpleViewModelFactory {
    CreatureDetailViewModel(container.creatureRepository, container.accountRepository, creatureId)
  })
  val uiState by vm.state.collectAsState()
  val inventory by vm.inventory.collectAsState()
  val message by vm.message.collectAsState()
  val busy by vm.busy.collectAsState()
  // CreatureDetailContent opens the dialogs through these states.
  val renameState = remember { mutableStateOf(false) }
  val useItemState = remember { mutableStateOf(false) }
  val evolveState = remember { mutableStateOf(false) }
  // These delegate to the same MutableState objects that are passed down, so a write here or in
  // the content updates one shared flag.
  var showRename by renameState
  var showUseItem by useItemState
  var showEvolve by evolveState

  // Only fetch when nothing has been loaded yet.
  LaunchedEffect(Unit) { if (uiState.data == null) vm.load() }

  Column(Modifier.fillMaxSize()) {
    // Until data arrives, the title falls back to "Criatura" and the slug argument is null.
    VitalTopBar(uiState.data?.displayName ?: "Criatura", onBack, uiState.data?.slug, actions = {
      val isFavorite = uiState.data?.isFavorite == true
      IconButton(onClick = { vm.toggleFavorite() }, enabled = !busy) {
        // isFavorite compares with true, so a creature that has not loaded yet shows the empty
        // heart. The button is disabled while busy, which blocks repeated toggles.
        Icon(
          if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
          contentDescription = "Favorito",
        )
      }
    })
    // weight(1f) gives the box all the height left below the top bar.
    Box(Modifier.weight(1f)) {
      // ScreenState decides from uiState what to show. The retry action calls load again, and the
      // content lambda receives the loaded creature.
      ScreenState(uiState, onRetry = { vm.load() }) { creature ->
        CreatureDetailContent(creature, message, vm, onTrain, busy, evolveState, inventory, useItemState, renameState)
      }
    }
  }

  // When no nickname is set, the field starts empty. RenameDialog reads this value only when it
  // first enters composition.
  if (showRename) {
    RenameDialog(
      initialName = uiState.data?.nickname ?: "",
      onDismiss = { showRename = false },
      onConfirm = {
        showRename = false
        vm.rename(it)
      },
    )
  }

  // Closing the dialog happens before evolve is called, so it does not stay open while the action
  // runs.
  if (showEvolve) {
    AlertDialog(
      onDismissRequest = { showEvolve = false },
      title = { Text("Evolucionar") },
      text = { Text("¿Seguro que quieres evolucionar esta criatura? Esta acción no se puede deshacer.") },
      confirmButton = {
        TextButton(onClick = { showEvolve = false; vm.evolve() }) { Text("Evolucionar") }
      },
      dismissButton = {
        TextButton(onClick = { showEvolve = false }) { Text("Cancelar") }
      },
    )
  }

  if (showUseItem) {
    AlertDialog(
      onDismissRequest = { showUseItem = false },
      title = { Text("Usar objeto") },
      text = {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
          // An empty inventory shows only the notice, with no item rows.
          if (inventory.isEmpty()) {
            Text("No tienes objetos utilizables.")
          } else {
            inventory.forEach { item ->
              Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
              ) {
                Column(modifier = Modifier.weight(1f)) {
                  // A blank name falls back to the slug. For example, a name of "  " displays the
                  // item's slug.
                  Text(item.name.ifBlank { item.slug }, color = HudTextPrimary, style = MaterialTheme.typography.bodyMedium)
                  Text("Cantidad: ${item.quantity}", color = HudTextMuted, style = MaterialTheme.typography.bodySmall)
                }
                // The dialog closes first, and the item is then identified to the view model by
                // its slug.
                TextButton(onClick = { showUseItem = false; vm.useItem(item.slug) }) {
                  Text("Usar")
                }
              }
            }
          }
        }
      },
      confirmButton = {
        TextButton(onClick = { showUseItem = false }) { Text("Cerrar") }
      },
    )
  }
}

@Composable
private fun RenameDialog(initialName: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
  // The remember has no key, so later changes to initialName are ignored while the dialog stays
  // shown. Because the dialog leaves composition when closed, reopening it seeds the field again.
  var text by remember { mutableStateOf(initialName) }
  // Confirm sends the trimmed text and is enabled only when that text is not empty. For example, "
  // Rex " saves "Rex", while "   " keeps the button disabled.
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text("Renombrar criatura") },
    text = {
      OutlinedTextField(
        value = text,
        onValueChange = { text = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Nuevo nombre") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
      )
    },
    confirmButton = {
      TextButton(
        onClick = { onConfirm(text.trim()) },
        enabled = text.trim().isNotEmpty(),
      ) { Text("Guardar") }
    },
    dismissButton = {
      TextButton(onClick = onDismiss) { Text("Cancelar") }
    },
  )
}
