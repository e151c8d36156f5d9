/*
 * Renders tournaments as cards under a top bar and a horizontally scrolling row of status chips.
 * The screen gets a TournamentsViewModel built from the container's tournament repository and
 * collects its state. It passes that state to ScreenState, which supplies the list to draw. Both
 * the top bar button and ScreenState's retry call vm.load(). Chip clicks go through
 * vm.selectStatus, and tapping a card passes that tournament's slug to onOpenTournament. Each card
 * builds its lines from nullable DTO fields, skipping a line or substituting a placeholder when a
 * field is null.
 */
package com.solnovio.app.ui.tournaments

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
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

import com.solnovio.app.data.remote.dto.TournamentDto
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.EmptyState
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.RetryIconButton
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.SelectableChip
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.hudCoin
import com.solnovio.app.ui.theme.hudPrimary
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.ui.theme.hudTextPrimary
import com.solnovio.app.ui.theme.hudWarning
import com.solnovio.app.util.formatCoins
import com.solnovio.app.util.formatShortDate

import java.util.Locale

/**
 * onOpenTournament receives only the tournament's slug, the same value used as the list key.
 */
@Composable
fun TournamentsScreen(
    onBack: () -> Unit,
    onOpenTournament: (String) -> Unit
) {
    val container = rememberContainer()
    // The factory lambda runs only when no TournamentsViewModel exists yet in the current
    // ViewModelStoreOwner, so later recompositions reuse the same instance and repository.
    val vm: TournamentsViewModel = viewModel(
        factory = SimpleViewModelFactory { TournamentsViewModel(container.tournamentRepository) }
    )
    // collectAsState recomposes this screen each time the view model emits a new state.
    val state by vm.state.collectAsState()
    Column(Modifier.fillMaxSize()) {
        VitalTopBar("Torneos", onBack, "Competencias de la temporada") {
            RetryIconButton { vm.load() }
        }
        // weight(1f) gives the content the height left below the top bar, so the lazy list scrolls
        // within that space.
        Box(Modifier.weight(1f)) {
            ScreenState(state, onRetry = { vm.load() }) { tournaments ->
                Column(Modifier.fillMaxSize()) {
                    // Remembered inside the content lambda, so the chip row keeps its scroll
                    // position only while this content stays in composition.
                    val scroll = rememberScrollState()
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(scroll)
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        SelectableChip(
                            label = "Todos",
                            selected = vm.selectedStatus == null,
                            onClick = { vm.selectStatus(null) }
                        )
                        // Each chip is marked selected by comparing its status with
                        // vm.selectedStatus. Its label goes through statusLabel, so a code without
                        // a mapping appears as its raw text.
                        vm.statuses().forEach { status ->
                            SelectableChip(
                                label = statusLabel(status),
                                selected = vm.selectedStatus == status,
                                onClick = { vm.selectStatus(status) }
                            )
                        }
                    }
                    // An empty list shows the empty state instead of the LazyColumn, while the
                    // chip row stays above it so the selection can still be changed.
                    if (tournaments.isEmpty()) {
                        EmptyState(
                            title = "Sin torneos",
                            message = "No hay torneos disponibles con este filtro."
                        )
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Keying by slug ties each card to its tournament across list changes;
                            // LazyColumn requires keys to be unique, so slugs must not repeat
                            // within the list.
                            items(tournaments, key = { it.slug }) { tournament ->
                                TournamentCard(tournament) { onOpenTournament(tournament.slug) }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TournamentCard(tournament: TournamentDto, onClick: () -> Unit) {
    GlassCard(onClick = onClick) {
        Column(Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    tournament.name,
                    color = hudTextPrimary,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f)
                )
                // The status is compared ignoring case, so "inscripcion" also gets hudPrimary;
                // every other status, including unmapped ones, uses hudWarning.
                Text(
                    statusLabel(tournament.status),
                    color = if (tournament.status.equals("INSCRIPCION", true)) hudPrimary else hudWarning,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // Null, empty and whitespace-only descriptions are all skipped, together with their
            // 4dp spacer.
            tournament.description?.takeIf { it.isNotBlank() }?.let { description ->
                Spacer(Modifier.height(4.dp))
                Text(description, color = hudTextMuted, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(8.dp))
            // Example: registeredCount 12 with maxParticipants 32 gives "Inscritos: 12 / 32". A
            // null count with max 32 gives "Inscritos: — / 32", and a null max drops the " / …"
            // part entirely.
            val registered = tournament.registeredCount?.toString() ?: "—"
            val max = tournament.maxParticipants?.let { " / $it" } ?: ""
            Text(
                "Inscritos: $registered$max",
                color = hudTextMuted,
                style = MaterialTheme.typography.bodySmall
            )
            // The prize, fee and start date lines each appear only when their field is non-null; a
            // zero prize or fee still produces a line.
            tournament.prizePoolCoins?.let { prize ->
                Text("Premio: ${formatCoins(prize)}", color = hudCoin, style = MaterialTheme.typography.bodySmall)
            }
            tournament.entryFeeCoins?.let { fee ->
                Text(
                    "Cuota de entrada: ${formatCoins(fee)}",
                    color = hudTextMuted,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            tournament.startsAt?.let { startsAt ->
                Text(
                    "Inicia: ${formatShortDate(startsAt)}",
                    color = hudTextMuted,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

// Unknown statuses are shown as received.
fun statusLabel(status: String): String = when (status.uppercase(Locale.ROOT)) {
    "INSCRIPCION" -> "Inscripción abierta"
    "PROGRAMADO" -> "Programado"
    "EN_CURSO" -> "En curso"
    "FINALIZADO" -> "Finalizado"
    "CANCELADO" -> "Cancelado"
    else -> status
}
