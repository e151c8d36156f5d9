/*
 * Builds the app's home screen in Jetpack Compose. HomeScreen gets a HomeViewModel from the shared
 * container, collects its state, and starts a load on first composition only when no data is held
 * yet. The top bar's retry button and ScreenState's retry both call that same load. Once data
 * arrives, a scrolling body shows three parts in order: a trainer card (TrainerHeader plus
 * Metric), a two-column grid of navigation tiles (QuickActions) that only invoke the caller's
 * callbacks, and a news block built from the meta config (NewsSection plus paymentsLabel).
 */
package com.solnovio.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.solnovio.app.data.remote.dto.MetaConfigDto
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.ProgressBar
import com.solnovio.app.ui.components.RetryIconButton
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.SectionTitle
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.hudCoin
import com.solnovio.app.ui.theme.hudDanger
import com.solnovio.app.ui.theme.hudGem
import com.solnovio.app.ui.theme.hudPrimary
import com.solnovio.app.ui.theme.hudSecondary
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.ui.theme.hudTextPrimary
import com.solnovio.app.ui.theme.hudXp
import com.solnovio.app.util.formatNumber

@Composable
fun HomeScreen(
    onOpenCollection: () -> Unit,
    onOpenArena: () -> Unit,
    onOpenShop: () -> Unit,
    onOpenRanking: () -> Unit,
    onOpenTournaments: () -> Unit,
    onOpenInventory: () -> Unit,
    onOpenNfc: () -> Unit,
    onOpenUpdates: () -> Unit,
    onOpenNotifications: () -> Unit
) {
    val container = rememberContainer()
    // The factory lambda wires the view model to three repositories from the container.
    // viewModel() keeps one instance per owner, so the factory runs only when no instance exists
    // yet and the view model survives recomposition.
    val vm: HomeViewModel = viewModel(
        factory = SimpleViewModelFactory { HomeViewModel(container.authRepository, container.metaRepository, container.accountRepository) }
    )
    val state by vm.state.collectAsState()
    // LaunchedEffect(Unit) runs once each time HomeScreen enters composition. The null check stops
    // a reload when the view model already holds data, for example on returning to this screen
    // from another destination.
    LaunchedEffect(Unit) { if (state.data == null) vm.load() }

    Column(Modifier.fillMaxSize()) {
        // The title falls back to "VITAL ARENA" whenever the data, its config or the config's
        // appName is null, so the bar has text before loading finishes.
        VitalTopBar(
            title = state.data?.config?.appName ?: "VITAL ARENA",
            subtitle = "Evoluciona. Entrena. Compite.",
            actions = {
                IconButton(onClick = onOpenNotifications) { Icon(Icons.Rounded.Notifications, contentDescription = "Notificaciones") }
                RetryIconButton { vm.load() }
            }
        )
        // weight(1f) gives this box all the height left below the top bar, so the scrolling column
        // inside gets a bounded height.
        Box(Modifier.weight(1f)) {
            // ScreenState picks what to render from the state and gets vm::load as its retry
            // action. The content lambda receives the loaded HomeData.
            ScreenState(state = state, onRetry = vm::load) { data ->
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    TrainerHeader(data)
                    QuickActions(
                        onOpenCollection = onOpenCollection,
                        onOpenArena = onOpenArena,
                        onOpenShop = onOpenShop,
                        onOpenRanking = onOpenRanking,
                        onOpenTournaments = onOpenTournaments,
                        onOpenInventory = onOpenInventory,
                        onOpenNfc = onOpenNfc,
                        onOpenUpdates = onOpenUpdates,
                        onOpenNotifications = onOpenNotifications
                    )
                    // config is nullable here; NewsSection shows a placeholder card in that case.
                    NewsSection(data.config)
                }
            }
        }
    }
}

@Composable
private fun TrainerHeader(data: HomeData) {
    // A null user means the header falls back to guest defaults throughout.
    val user = data.user
    GlassCard {
        Column(Modifier.padding(16.dp)) {
            // The greeting uses displayName unless it is blank, then trainerName. With no user it
            // shows a generic greeting.
            Text(
                text = user?.let { "Hola, ${it.displayName.ifBlank { it.trainerName }}" } ?: "Hola, entrenador",
                style = MaterialTheme.typography.titleLarge,
                color = hudTextPrimary
            )
            Text("@${user?.trainerName ?: "sin-sesion"}", style = MaterialTheme.typography.bodySmall, color = hudTextMuted)
            Spacer(Modifier.height(12.dp))
            val level = user?.level ?: 1
            val xp = user?.xp ?: 0
            // When xpToNext is missing, the target is derived as level * 100. With no user this
            // gives level 1, xp 0 and next 100, shown as "0 / 100 XP".
            val next = user?.xpToNext ?: level * 100
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                Text("Nivel $level", style = MaterialTheme.typography.titleMedium, color = hudPrimary)
                Text("$xp / $next XP", style = MaterialTheme.typography.bodySmall, color = hudTextMuted)
            }
            Spacer(Modifier.height(6.dp))
            // The guard avoids dividing by zero or by a negative target. For example, xp 250 with
            // next 1000 gives 0.25. If xp exceeds next, the ratio goes above 1.
            ProgressBar(progress = if (next <= 0) 0f else xp.toFloat() / next.toFloat(), barColor = hudXp)
            Spacer(Modifier.height(14.dp))
            val wallet = data.wallet
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // Wallet balances take precedence over the copies on the user, and 0 is the last
                // fallback. Rating defaults to 1000 and wins to 0 when there is no user.
                Metric("Monedas", formatNumber(wallet?.coins ?: user?.coins ?: 0L), hudCoin)
                Metric("Gemas", formatNumber(wallet?.gems ?: user?.gems ?: 0L), hudGem)
                Metric("Rating", formatNumber(user?.rating ?: 1000), hudSecondary)
                Metric("Victorias", formatNumber(user?.wins ?: 0), hudPrimary)
            }
        }
    }
}

@Composable
private fun Metric(label: String, value: String, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = MaterialTheme.typography.titleMedium, color = color, fontWeight = FontWeight.Bold)
        Text(label, style = MaterialTheme.typography.labelSmall, color = hudTextMuted)
    }
}

@Composable
private fun QuickActions(
    onOpenCollection: () -> Unit,
    onOpenArena: () -> Unit,
    onOpenShop: () -> Unit,
    onOpenRanking: () -> Unit,
    onOpenTournaments: () -> Unit,
    onOpenInventory: () -> Unit,
    onOpenNfc: () -> Unit,
    onOpenUpdates: () -> Unit,
    onOpenNotifications: () -> Unit
) {
    // The list order sets the tile order on screen, and each label is paired with exactly one
    // callback.
    val items = listOf(
        QuickAction("Colección", onOpenCollection),
        QuickAction("Arena", onOpenArena),
        QuickAction("Tienda", onOpenShop),
        QuickAction("Clasificación", onOpenRanking),
        QuickAction("Torneos", onOpenTournaments),
        QuickAction("Inventario", onOpenInventory),
        QuickAction("NFC", onOpenNfc),
        QuickAction("Actualizaciones", onOpenUpdates),
        QuickAction("Notificaciones", onOpenNotifications)
    )
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        SectionTitle("Accesos rápidos")
        // chunked(2) splits the nine actions into four full rows plus a fifth row holding only
        // "Notificaciones".
        items.chunked(2).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                row.forEach { action ->
                    GlassCard(Modifier.weight(1f), onClick = action.onClick) {
                        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.TopStart) {
                            Text(action.label, style = MaterialTheme.typography.titleMedium, color = hudTextPrimary)
                        }
                    }
                }
                // Keeps a lone last tile at half width
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun NewsSection(config: MetaConfigDto?) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionTitle("Novedades")
        // Without a config, only the placeholder card is shown and every config-derived card is
        // skipped.
        if (config == null) {
            GlassCard { Text("Sin novedades disponibles.", Modifier.padding(16.dp), color = hudTextMuted) }
        } else {
            // The maintenance warning appears above the season card only when the flag is true.
            if (config.maintenance) GlassCard { Text("Modo mantenimiento activo. Algunas acciones podrían fallar.", Modifier.padding(16.dp), color = hudDanger) }
            GlassCard {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("Temporada actual", color = hudPrimary, style = MaterialTheme.typography.titleMedium)
                    // Missing season and version values fall back to fixed text so the card never
                    // shows null.
                    Text(config.season ?: "temporada-01", color = hudTextPrimary, style = MaterialTheme.typography.bodyMedium)
                    Text("Versión de la API: ${config.version ?: "1.0.0"}", color = hudTextMuted, style = MaterialTheme.typography.bodySmall)
                    Text("Modo de pagos: ${paymentsLabel(config.paymentsMode)}", color = hudTextMuted, style = MaterialTheme.typography.bodySmall)
                }
            }
            GlassCard {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("Elementos disponibles", color = hudPrimary, style = MaterialTheme.typography.titleMedium)
                    // Elements are joined with a middle dot. An empty list yields an empty line
                    // under the heading.
                    Text(config.elements.joinToString(" · "), color = hudTextPrimary, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

/**
 * Matching ignores case, so "STRIPE" also maps to online payments. Any other value, including an
 * empty string, is labelled as payments disabled.
 */
private fun paymentsLabel(mode: String): String = when (mode.lowercase()) {
    "stripe" -> "Pagos en línea habilitados"
    "simulated" -> "Pagos en modo simulado"
    else -> "Pagos deshabilitados"
}
