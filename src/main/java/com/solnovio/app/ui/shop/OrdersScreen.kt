/*
 * Shows the order history screen: a top bar over a list of order statuses. It gets an
 * OrdersViewModel built over the container's shop repository, collects its state and hands it to
 * ScreenState, which renders the list. The top-bar retry icon and ScreenState's retry callback
 * both call the same load method. statusLabel turns status codes into Spanish labels.
 */
package com.solnovio.app.ui.shop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.EmptyState
import com.solnovio.app.ui.components.RetryIconButton
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.VitalTopBar

import java.util.Locale

@Composable
fun OrdersScreen(onBack: () -> Unit) {
    val container = rememberContainer()
    // The factory lambda runs only when no OrdersViewModel exists yet for this owner, so
    // recompositions reuse one instance and its loaded state.
    val vm: OrdersViewModel = viewModel(factory = SimpleViewModelFactory { OrdersViewModel(container.shopRepository) })
    // Each new UiState emitted by the view model triggers a recomposition.
    val state by vm.state.collectAsState()

    Column(Modifier.fillMaxSize()) {
        VitalTopBar(
            title = "Pedidos",
            onBack = onBack,
            subtitle = "Historial de compras",
            actions = { RetryIconButton(onClick = vm::load) },
        )
        // weight(1f) gives the content the height left under the top bar.
        Box(Modifier.weight(1f)) {
            ScreenState(state = state, onRetry = vm::load) { orders ->
                if (orders.isEmpty()) {
                    // A successful load with zero orders shows this placeholder instead of a blank
                    // list.
                    EmptyState(Icons.Default.Receipt, "Todavía no tienes compras", "Tus recompensas aparecerán aquí.")
                } else {
                    LazyColumn(Modifier.fillMaxSize()) {
                        // Each row shows only the order's status label.
                        items(orders) { order -> Text(statusLabel(order.status)) }
                    }
                }
            }
        }
    }
}

// Maps an order status code to its display label; unknown codes are shown as-is.
private fun statusLabel(status: String): String = when (status.uppercase(Locale.ROOT)) {
    "PAID" -> "Pagado"
    "PENDING" -> "Pendiente"
    "REFUNDED" -> "Reembolsado"
    "COMPLETED" -> "Completado"
    "FAILED" -> "Fallido"
    "CANCELLED", "CANCELED" -> "Cancelado"
    else -> status
}
