package com.solnovio.app.ui.arena

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.data.remote.dto.SideDto
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.ClosableBanner
import com.solnovio.app.ui.components.RetryIconButton
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.SectionTitle
import com.solnovio.app.ui.components.VitalOutlinedButton
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.hudDanger
import com.solnovio.app.ui.theme.hudSuccess

/**
 * Battle: both sides, your skills and swaps on your turn, forfeit, and the event log. The view
 * model polls the match, so the rival's moves show up without a tap.
 */
@Composable
fun BattleScreen(matchId: String, onBack: () -> Unit) {
    val container = rememberContainer()
    val vm: BattleViewModel = viewModel(key = matchId, factory = SimpleViewModelFactory { BattleViewModel(container.arenaRepository, matchId) })
    val state by vm.state.collectAsState()
    val message by vm.message.collectAsState()
    val busy = vm.busy.collectAsState()

    Column(Modifier.fillMaxSize()) {
        VitalTopBar("Combate", onBack, state.data?.match?.let { "Turno ${it.turnNumber}" }, actions = { RetryIconButton { vm.load() } })
        Box(Modifier.weight(1f)) {
            ScreenState(state, onRetry = { vm.load() }) { data ->
                val match = data.match
                val yourSide = match.sides.firstOrNull { it.side == match.yourSide } ?: SideDto()
                val opponentSide = match.sides.firstOrNull { it.side != match.yourSide } ?: SideDto()
                val finished = match.winnerSide != null || match.status.equals("FINISHED", ignoreCase = true)
                val isMyTurn = !finished && (match.turnOwnerId == null || match.turnOwnerId == yourSide.userId)
                val yours = yourSide.creatures
                val rivals = opponentSide.creatures
                val skills = yours.getOrNull(yourSide.activeIndex)?.skills.orEmpty()
                val events = data.events
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    message?.takeIf { it.isNotBlank() }?.let { item(key = "message") { ClosableBanner(it) { vm.clearMessage() } } }
                    if (finished) {
                        item(key = "result") {
                            val won = match.winnerSide == yourSide.side
                            Text(
                                if (won) "¡Victoria!" else "Derrota",
                                color = if (won) hudSuccess else hudDanger,
                                style = MaterialTheme.typography.headlineSmall,
                            )
                        }
                    }
                    item(key = "you-title") { SectionTitle("Tu equipo · ${yourSide.trainerName}") }
                    items(yours.size, key = YourCreatureKey({ i, _ -> "you-$i" }, yours), contentType = YourCreatureContentType(yours)) {
                        YourCreatureItem(yours, yourSide).invoke(this, it)
                    }
                    item(key = "rival-title") { SectionTitle("Rival · ${opponentSide.trainerName}") }
                    items(rivals.size, key = OpponentCreatureKey({ i, _ -> "rival-$i" }, rivals), contentType = OpponentCreatureContentType(rivals)) {
                        OpponentCreatureItem(rivals, opponentSide).invoke(this, it)
                    }
                    if (!finished) {
                        item(key = "turn-title") { SectionTitleItem(isMyTurn).invoke(this) }
                        items(skills.size, key = ItemKeySelector({ "skill-${it.id}" }, skills), contentType = SkillContentType(skills)) {
                            SkillButtonItem(skills, vm, opponentSide, busy)(this, it)
                        }
                        items(yours.size, key = SwitchableCreatureKey({ i, _ -> "swap-$i" }, yours), contentType = ItemContentTypeSelector(NullContentType, yours)) {
                            SwitchableCreatureItem(yours, yourSide, isMyTurn, vm, busy).invoke(this, it)
                        }
                        item(key = "forfeit") {
                            VitalOutlinedButton("Rendirse", onClick = { vm.forfeit() }, modifier = Modifier.fillMaxWidth(), enabled = !busy.value)
                        }
                    }
                    item(key = "log-title") { SectionTitle("Registro del combate") }
                    items(events.size, key = EventLogKey({ i, e -> "log-$i-${e.seq}" }, events), contentType = EventLogContentType(events)) {
                        EventLogItem(events).invoke(this, it)
                    }
                }
            }
        }
    }
}
