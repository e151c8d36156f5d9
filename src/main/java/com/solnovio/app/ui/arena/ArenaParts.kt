package com.solnovio.app.ui.arena

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.solnovio.app.data.remote.dto.BattleCreatureDto
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.data.remote.dto.SideDto
import com.solnovio.app.data.remote.dto.SkillDto
import com.solnovio.app.ui.components.Artwork
import com.solnovio.app.ui.components.ElementChip
import com.solnovio.app.ui.components.Pill
import com.solnovio.app.ui.components.ProgressBar
import com.solnovio.app.ui.theme.hudDanger
import com.solnovio.app.ui.theme.hudPrimary
import com.solnovio.app.ui.theme.hudSuccess
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.ui.theme.hudTextPrimary

/** An owned creature in the arena list; a tap selects it for the team or clears it. */
@Composable
internal fun ArenaCreatureContent(selected: Boolean, vm: ArenaViewModel, dto: OwnedCreatureDto) {
    Row(
        Modifier.fillMaxWidth().clickable { vm.toggleSelect(dto.id) }.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Artwork(dto.resolvedArtwork, dto.resolvedElement, dto.displayName, Modifier.size(48.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(dto.displayName, color = hudTextPrimary, style = MaterialTheme.typography.titleMedium)
            Text("Nivel ${dto.level}", color = hudTextMuted, style = MaterialTheme.typography.bodySmall)
            ElementChip(dto.resolvedElement)
        }
        if (selected) Icon(Icons.Filled.CheckCircle, contentDescription = "Seleccionada", tint = hudPrimary)
    }
}

/** A creature in battle: name, level, HP bar; [active] marks the one fighting now. */
@Composable
internal fun CreatureRow(c: BattleCreatureDto, active: Boolean, color: Color) {
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                "${c.name} · Nv ${c.level}",
                modifier = Modifier.weight(1f),
                color = if (c.fainted) hudTextMuted else hudTextPrimary,
                style = MaterialTheme.typography.titleMedium,
            )
            when {
                c.fainted -> Pill("Debilitada", color = hudDanger)
                active -> Pill("Activa", color = color)
            }
        }
        Text("PS ${c.hp} / ${c.maxHp}", color = hudTextMuted, style = MaterialTheme.typography.bodySmall)
        ProgressBar(if (c.maxHp <= 0) 0f else c.hp.toFloat() / c.maxHp, barColor = if (c.fainted) hudDanger else hudSuccess)
    }
}

/** Uses [skill] against the rival's active creature. */
internal class SkillClick(
    private val vm: BattleViewModel,
    private val skill: SkillDto,
    private val opponentSide: SideDto,
) : () -> Unit {
    override fun invoke() = vm.useSkill(skill.id, opponentSide.activeIndex)
}

/** Swaps your active creature for the one in [slot]. */
internal class SwitchCreatureAction(private val vm: BattleViewModel, private val slot: Int) : () -> Unit {
    override fun invoke() = vm.swap(slot)
}

/** Text of a skill button: its power when ready, the turns left while it cools down. */
internal fun skillButtonLabel(name: String, power: Int, cooldownLeft: Int): String =
    if (cooldownLeft > 0) "$name · enfriamiento $cooldownLeft" else "$name · poder $power"
