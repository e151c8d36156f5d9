/*
 * Shows the detail of one tournament, identified by its slug. A view model keyed by that slug is
 * built through a factory that takes the tournament repository from the shared container. Its
 * state, message and busy flows are collected as Compose state. A loaded tournament is laid out as
 * a lazy list of fixed and optional sections below a top bar.
 */
package com.solnovio.app.ui.tournaments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.VitalTopBar

/** Detalle de torneo: resumen, premios, reglas, acción, bracket y participantes. Lleva barra superior propia con back. */
@Composable
fun TournamentDetailScreen(
    slug: String,
    onBack: () -> Unit,
) {
    val container = rememberContainer()
    val factory = SimpleViewModelFactory { TournamentDetailViewModel(container.tournamentRepository, slug) }
    // Keying by slug gives each tournament its own view model instance instead of reusing one
    // created for another slug.
    val viewModel: TournamentDetailViewModel = viewModel(key = slug, factory = factory)
    val state by viewModel.state.collectAsState()
    val message by viewModel.message.collectAsState()
    val busy by viewModel.busy.collectAsState()

    // The Unit key runs this once per entry into composition, and the null check skips the load
    // when the view model already holds data.
    LaunchedEffect(Unit) { if (state.data == null) viewModel.load() }

    Column(Modifier.fillMaxSize()) {
        VitalTopBar(
            title = state.data?.name ?: "Torneo",
            onBack = onBack,
            subtitle = state.data?.status?.let { statusLabel(it) },
        )
        // Weight 1f gives this box all the height left after the top bar, so the list fills the
        // rest of the screen.
        Box(Modifier.weight(1f)) {
            // Remembering the retry lambda per view model keeps the same callback object across
            // recompositions.
            ScreenState(
                state = state,
                onRetry = remember(viewModel) { { viewModel.load() } },
            ) { tournament ->
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The message item appears only for non-null text with at least one
                    // non-whitespace character.
                    if (!message.isNullOrBlank()) {
                        item(key = "message") { TournamentMessage(viewModel, message) }
                    }
                    item(key = "summary") { TournamentSummary(tournament) }
                    // Prizes and rules each get an item only when their text is non-blank.
                    if (!tournament.prizeDescription.isNullOrBlank()) {
                        item(key = "prizes") { TournamentPrizes(tournament) }
                    }
                    if (!tournament.rules.isNullOrBlank()) {
                        item(key = "rules") { TournamentRules(tournament) }
                    }
                    item(key = "action") {
                        TournamentAction(tournament, viewModel, busy)
                    }
                    item(key = "bracket") { TournamentBracket(tournament) }
                    item(key = "entrants-title") {
                        TournamentEntrantsTitle(tournament)
                    }
                    // An empty entrant list shows one placeholder item instead of rows.
                    if (tournament.entrants.isEmpty()) {
                        item(key = "entrants-empty") { TournamentDetailEmptyText() }
                    } else {
                        // Keys follow position, so the list holds entrant-0, entrant-1 and so on
                        // for its entries.
                        itemsIndexed(
                            tournament.entrants,
                            key = { index, _ -> "entrant-$index" },
                        ) { _, entrant ->
                            TournamentEntrantRow(entrant)
                        }
                    }
                }
            }
        }
    }
}
