/*
 * Renders the inventory screen: a view model built from the container's account repository loads
 * the data, and its state flow drives a top bar plus a state area that shows the list, loading or
 * error views. Both the retry icon and the error retry call the same load method. InventoryRow
 * draws one item card, and categoryLabel turns category codes into Spanish group headings.
 */
package com.solnovio.app.ui.inventory

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.data.remote.dto.InventoryItemDto
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.RetryIconButton
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.hudPrimary
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.ui.theme.hudTextPrimary

@Composable
fun InventoryScreen(onBack: () -> Unit) {
    val container = rememberContainer()
    // viewModel keeps one instance per owner across recompositions, so the factory lambda runs
    // only when no instance exists yet.
    val vm: InventoryViewModel = viewModel(factory = SimpleViewModelFactory { InventoryViewModel(container.accountRepository) })
    // Each new state emitted by the view model triggers a recomposition of this screen.
    val state by vm.state.collectAsState()

    Column(Modifier.fillMaxSize()) {
        VitalTopBar(
            title = "Inventario",
            onBack = onBack,
            subtitle = "Objetos disponibles",
            actions = { RetryIconButton(onClick = { vm.load() }) }
        )
        // weight(1f) gives the state area all the height left below the top bar.
        Box(Modifier.weight(1f)) {
            // The grouped list with its empty state.
            ScreenState(state, onRetry = { vm.load() }, content = InventoryList.content)
        }
    }
}

@Composable
internal fun InventoryRow(item: InventoryItemDto) {
    GlassCard {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // A blank name falls back to the item's slug so the title is never empty.
                Text(item.name.ifBlank { item.slug }, color = hudTextPrimary, style = MaterialTheme.typography.titleMedium)
                // The description line is skipped when it is null, empty or whitespace only.
                if (!item.description.isNullOrBlank()) {
                    Text(item.description, color = hudTextMuted, style = MaterialTheme.typography.bodySmall)
                }
                if (!item.usable) {
                    Spacer(Modifier.height(2.dp))
                    Text("No utilizable directamente", color = hudTextMuted, style = MaterialTheme.typography.labelSmall)
                }
            }
            // Quantity is shown with an x prefix, so 3 becomes "x3".
            Text("x${item.quantity}", color = hudPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/**
 * Matching ignores case, so "mejora" gives "Mejoras". Unknown codes are lowercased with the first
 * letter capitalised, so "RARO" gives "Raro".
 */
internal fun categoryLabel(category: String) = when (category.uppercase()) {
    "CONSUMIBLE" -> "Consumibles"
    "MEJORA" -> "Mejoras"
    "COSMETICO" -> "Cosméticos"
    "MONEDA" -> "Monedas"
    "GENERAL" -> "General"
    else -> category.lowercase().replaceFirstChar { it.uppercase() }
}
