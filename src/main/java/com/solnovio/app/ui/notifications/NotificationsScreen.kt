/*
 * Shows the user's notifications: a view model built from the container's notification repository
 * exposes a state, which the screen collects and hands to ScreenState, rendering either an empty
 * message or a list. The top bar offers marking everything read and reloading, and row clicks mark
 * single items read.
 */
package com.solnovio.app.ui.notifications

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.EmptyState
import com.solnovio.app.ui.components.RetryIconButton
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.VitalTopBar

@Composable
fun NotificationsScreen(onBack: () -> Unit) {
    val container = rememberContainer()
    // The factory runs only when no NotificationsViewModel exists yet for this owner, so later
    // recompositions reuse the same instance and repository.
    val vm: NotificationsViewModel = viewModel(
        factory = SimpleViewModelFactory {
            NotificationsViewModel(container.notificationRepository)
        },
    )
    // Each new state value triggers recomposition of the parts that read it.
    val state by vm.state.collectAsState()

    Column(Modifier.fillMaxSize()) {
        VitalTopBar(
            "Notificaciones",
            onBack,
            "Novedades y avisos",
            actions = {
                TextButton(onClick = { vm.markAllRead() }) { Text("Leer todas") }
                RetryIconButton { vm.load() }
            },
        )
        // Weight 1 gives the content all the height left under the top bar.
        Box(Modifier.weight(1f)) {
            ScreenState(state, onRetry = { vm.load() }) { notifications ->
                if (notifications.isEmpty()) {
                    EmptyState("Sin notificaciones", "Aquí verás los avisos y novedades de la arena.")
                } else {
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Keying by id keeps row identity stable across reloads, and Compose
                        // requires these keys to be unique within the list.
                        items(notifications, key = { it.id }) { n ->
                            // Only unread notifications are marked on click
                            NotificationRow(n) { if (!n.isRead) vm.markRead(n.id) }
                        }
                    }
                }
            }
        }
    }
}
