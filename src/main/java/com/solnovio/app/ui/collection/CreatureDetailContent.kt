/*
 * Renders one owned creature's detail screen as a single scrolling column. It shows an optional
 * dismissible message, the artwork, an element, rarity and role row, and info, stats, skills and
 * evolution cards, followed by the action buttons. The caller owns all state. This code only sets
 * the three MutableState flags to true, so the caller must read them to open the evolve, use-item
 * and rename dialogs. Training goes through onTrain with the creature id. The busy flag disables
 * the three dialog buttons but not Train.
 */
package com.solnovio.app.ui.collection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solnovio.app.data.remote.dto.InventoryItemDto
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.ui.components.Artwork
import com.solnovio.app.ui.components.ClosableBanner
import com.solnovio.app.ui.components.ElementChip
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.RarityBadge
import com.solnovio.app.ui.components.SectionTitle
import com.solnovio.app.ui.components.VitalButton
import com.solnovio.app.ui.components.VitalOutlinedButton
import com.solnovio.app.ui.theme.hudTextMuted

/** Scrollable detail body for a loaded creature, with its info cards and action buttons. */
@Composable
internal fun CreatureDetailContent(
    creature: OwnedCreatureDto,
    message: String?,
    vm: CreatureDetailViewModel,
    onTrain: (String) -> Unit,
    busy: Boolean,
    showEvolve: MutableState<Boolean>,
    inventory: List<InventoryItemDto>,
    showUseItem: MutableState<Boolean>,
    showRename: MutableState<Boolean>,
) {
    // verticalScroll comes before padding, so the 16dp padding sits inside the scrolled content
    // and scrolls with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // A null, empty or whitespace-only message shows no banner.
        if (!message.isNullOrBlank()) {
            // The banner does not hide itself. Closing it asks the view model to clear the
            // message.
            ClosableBanner(message) { vm.clearMessage() }
        }

        Artwork(
            artworkUrl = creature.resolvedArtwork,
            element = creature.resolvedElement,
            label = creature.displayName,
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            ElementChip(creature.resolvedElement)
            RarityBadge(creature.resolvedRarity)
            // A blank role is skipped, which leaves only the chip and badge in the row.
            if (creature.resolvedRole.isNotBlank()) {
                Text(
                    creature.resolvedRole,
                    color = hudTextMuted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }

        GlassCard { BasicInfoCard(creature) }

        SectionTitle("Estadísticas")
        GlassCard { StatsCard(creature) }

        SectionTitle("Habilidades")
        // An empty skill list gets one placeholder card, so the section title is never shown with
        // nothing under it.
        if (creature.skills.isEmpty()) {
            GlassCard { EmptySkillsCard() }
        } else {
            // Each skill gets its own card, and SkillCard also receives the whole creature.
            creature.skills.forEach { skill ->
                GlassCard {
                    SkillCard(skill, creature)
                }
            }
        }

        SectionTitle("Línea de evolución")
        GlassCard { EvolutionCard(creature) }

        SectionTitle("Acciones")
        // Train ignores busy and stays enabled at all times.
        VitalButton(
            text = "Entrenar",
            onClick = { onTrain(creature.id) },
            modifier = Modifier.fillMaxWidth(),
        )
        // The longer label only explains the disabled state when canEvolve is false. When busy is
        // true, the plain label is shown but the button is disabled.
        VitalOutlinedButton(
            text = if (creature.canEvolve) "Evolucionar" else "Evolucionar (nivel insuficiente)",
            onClick = { showEvolve.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = creature.canEvolve && !busy,
        )
        // Needs at least one inventory item, as well as not being busy.
        VitalOutlinedButton(
            text = "Usar objeto",
            onClick = { showUseItem.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = inventory.isNotEmpty() && !busy,
        )
        VitalOutlinedButton(
            text = "Renombrar",
            onClick = { showRename.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy,
        )
        // With the 16dp arrangement gap before it and the 16dp padding after it, this leaves 40dp
        // below the last button.
        Spacer(Modifier.height(8.dp))
    }
}
