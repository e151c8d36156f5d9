/*
 * Renders the sections of a creature's detail view from one OwnedCreatureDto: basic info with an
 * XP bar, stats, skills and evolution. DetailLine is the shared label-and-value row these cards
 * are built from. xpToNext feeds both the experience text and XpBar, so the number and the bar use
 * the same threshold. Missing data shows as fallback text rather than as a broken card: a blank
 * species falls back to the creature's own name, absent stats or skills show a notice, and a blank
 * skill or evolution name shows its slug.
 */
package com.solnovio.app.ui.collection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.data.remote.dto.SkillDto
import com.solnovio.app.ui.components.ElementChip
import com.solnovio.app.ui.components.ProgressBar
import com.solnovio.app.ui.theme.hudCoin
import com.solnovio.app.ui.theme.hudDanger
import com.solnovio.app.ui.theme.hudPrimary
import com.solnovio.app.ui.theme.hudSecondary
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.ui.theme.hudTextPrimary
import com.solnovio.app.ui.theme.hudXp
import com.solnovio.app.util.formatShortDate

/** Upper bound of the stat bars. */
private const val STAT_MAX = 300

/** Label and value on one line. */
@Composable
internal fun DetailLine(label: String, value: String, modifier: Modifier = Modifier) {
    // SpaceBetween puts the label at the left edge and the value at the right edge of the
    // full-width row.
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = hudTextMuted, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = hudTextPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
internal fun BasicInfoCard(c: OwnedCreatureDto) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // takeIf rejects a blank species name as well as a missing one, so both cases fall back to
        // c.name.
        DetailLine("Especie", c.creature?.name?.takeIf { it.isNotBlank() } ?: c.name)
        DetailLine("Nivel", c.level.toString())
        // For example, xp 40 at level 3 with no server figure reads "40 / 300 XP".
        DetailLine("Experiencia", "${c.xp} / ${xpToNext(c)} XP")
        XpBar(c)
        // The acquisition row is left out entirely when createdAt is null.
        c.createdAt?.let { DetailLine("Obtenida", formatShortDate(it)) }
    }
}

/** XP needed for the next level; without the server's figure, level * 100. */
private fun xpToNext(c: OwnedCreatureDto): Int = c.xpToNext ?: (c.level * 100)

/** The creature's progress towards its next level. */
@Composable
internal fun XpBar(c: OwnedCreatureDto) {
    val next = xpToNext(c)
    // A threshold of zero or less would divide by zero, so the bar stays empty instead. Otherwise
    // 150 of 300 gives 0.5, and ProgressBar clamps values above 1 to a full bar.
    ProgressBar(if (next <= 0) 0f else c.xp.toFloat() / next, barColor = hudXp)
}

@Composable
internal fun StatsCard(c: OwnedCreatureDto) {
    val s = c.stats
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null stats object shows a single notice instead of four bars at zero.
        if (s == null) {
            Text("Sin estadísticas registradas.", color = hudTextMuted)
        } else {
            StatBar("Salud", s.hp, hudDanger)
            StatBar("Ataque", s.attack, hudCoin)
            StatBar("Defensa", s.defense, hudSecondary)
            StatBar("Velocidad", s.speed, hudPrimary)
        }
    }
}

/** A stat with its bar on the 0..[STAT_MAX] scale. */
@Composable
internal fun StatBar(label: String, value: Int, color: Color) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        DetailLine(label, value.toString())
        // Clamping before the division keeps every bar in range: 450 fills the bar, -5 leaves it
        // empty, and 150 gives 0.5. The number beside the bar still shows the raw value.
        ProgressBar(value.coerceIn(0, STAT_MAX) / STAT_MAX.toFloat(), barColor = color)
    }
}

@Composable
internal fun EmptySkillsCard() {
    Text("Esta criatura aún no conoce habilidades.", Modifier.padding(16.dp), color = hudTextMuted)
}

@Composable
internal fun SkillCard(skill: SkillDto, c: OwnedCreatureDto) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(skill.name.ifBlank { skill.slug }, color = hudTextPrimary, style = MaterialTheme.typography.titleMedium)
            // A skill without its own element takes the creature's.
            ElementChip(skill.element ?: c.resolvedElement)
        }
        Text("Poder ${skill.power} · Enfriamiento ${skill.cooldown} turnos", color = hudTextMuted, style = MaterialTheme.typography.bodySmall)
        // The description line is dropped when the description is null or blank.
        skill.description?.takeIf { it.isNotBlank() }?.let { Text(it, color = hudTextMuted, style = MaterialTheme.typography.bodySmall) }
    }
}

@Composable
internal fun EvolutionCard(c: OwnedCreatureDto) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The "evolves from" row depends only on evolvesFrom and is shown whatever the next-form
        // branch below decides.
        c.evolvesFrom?.let { DetailLine("Evoluciona de", it.name.ifBlank { it.slug }) }
        val next = c.evolvesTo
        // No next form means the creature is in its final stage. Otherwise the card shows the
        // target and its required level, and canEvolve chooses between the highlighted ready
        // message and the muted hint.
        if (next == null) {
            Text("Esta criatura está en su forma final.", color = hudTextMuted)
        } else {
            DetailLine("Evoluciona a", next.name.ifBlank { next.slug })
            DetailLine("Nivel requerido", next.atLevel.toString())
            Text(
                if (c.canEvolve) "¡Lista para evolucionar!" else "Sube de nivel para evolucionar.",
                color = if (c.canEvolve) hudPrimary else hudTextMuted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
