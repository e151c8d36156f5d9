/*
 * Shows a ranked list of leaderboard entries taken from LeaderboardViewModel's state flow. Both
 * the top-bar retry button and ScreenState's retry callback call the same vm.load(). ScreenState
 * picks the loading, error or content view, and the content is either an empty message or a lazy
 * list of cards. Each card shows the 1-based position, tinted by positionColor, then an avatar,
 * the name, the level and the rating.
 */
package com.solnovio.app.ui.ranking

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.AvatarCircle
import com.solnovio.app.ui.components.RetryIconButton
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.EmptyState
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.HudBackground
import com.solnovio.app.ui.theme.HudCoin
import com.solnovio.app.ui.theme.HudPrimary
import com.solnovio.app.ui.theme.HudSecondary
import com.solnovio.app.ui.theme.HudTextMuted
import com.solnovio.app.ui.theme.HudTextPrimary

@Composable
fun LeaderboardScreen(onBack: () -> Unit) {
    val container = rememberContainer()
    // The factory lambda runs only when the owner has no LeaderboardViewModel stored yet, so later
    // recompositions reuse the same instance and its loaded state.
    val vm: LeaderboardViewModel = viewModel(factory = SimpleViewModelFactory { LeaderboardViewModel(container.metaRepository) })
    // Each new UiState emitted by the view model triggers recomposition of everything below that
    // reads state.
    val state by vm.state.collectAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        VitalTopBar(title = "Clasificación", onBack = onBack, subtitle = "Top mundial", actions = {
            RetryIconButton(onClick = { vm.load() })
        })
        // weight(1f) gives this box the height left under the top bar, so the lazy list scrolls
        // inside it rather than pushing past the screen.
        Box(modifier = Modifier.weight(1f)) {
            ScreenState(state = state, onRetry = { vm.load() }) { data ->
                if (data.isEmpty()) {
                    EmptyState(title = "Sin clasificación", message = "Aún no hay quests registradas.")
                } else {
                    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // The key is the entry's userId when present, otherwise its list index;
                        // for example, an entry at index 4 with a null userId gets key "4".
                        itemsIndexed(data, key = { i, e -> "${e.userId ?: i}" }) { index, entry ->
                            GlassCard(contentPadding = PaddingValues(12.dp)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                                ) {
                                    Box(modifier = Modifier.size(36.dp), contentAlignment = Alignment.Center) {
                                        // itemsIndexed gives a 0-based index, so adding 1 shows
                                        // "1" for the first row. The same 1-based value goes to
                                        // positionColor, so only the first three rows get
                                        // highlight colours.
                                        Text("${index + 1}", color = positionColor(index + 1), fontWeight = FontWeight.Black, fontSize = 16.sp)
                                    }
                                    AvatarCircle(text = entry.trainerName, size = 40.dp, containerColor = HudPrimary, contentColor = HudBackground)
                                    // Weight lets the name column absorb the free width, pinning
                                    // the rating text to the row's end.
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(entry.trainerName, color = HudTextPrimary, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                                        Text("Nv ${entry.level}", color = HudTextMuted, fontSize = 12.sp)
                                    }
                                    Text("${entry.rating} pts", color = HudSecondary, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Positions 1, 2 and 3 each get their own theme colour, and every other value, including zero or
 * negatives, falls through to the muted text colour.
 */
private fun positionColor(position: Int): Color = when (position) {
    1 -> HudCoin
    2 -> HudSecondary
    3 -> HudPrimary
    else -> HudTextMuted
}
