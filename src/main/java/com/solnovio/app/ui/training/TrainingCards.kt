/*
 * Composables for the training screen. They show a summary row of the creature (artwork, name,
 * level, XP bar and element chip), its current stats through the collection's StatsCard, and one
 * block per training option. Each option's button passes only the option's type to
 * TrainingViewModel.train. The caller supplies busy, which is passed to the button as its loading
 * flag while a training runs.
 */
package com.solnovio.app.ui.training

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.ui.collection.StatsCard
import com.solnovio.app.ui.collection.XpBar
import com.solnovio.app.ui.components.Artwork
import com.solnovio.app.ui.components.ElementChip
import com.solnovio.app.ui.components.VitalButton
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.ui.theme.hudTextPrimary

/** Artwork, name, level and XP of the creature being trained. */
@Composable
internal fun CreatureSummary(creature: OwnedCreatureDto) {
    // The artwork is fixed at 64dp, and the text column sits 12dp to its right, centred on the
    // artwork's height.
    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // resolvedElement feeds both Artwork and ElementChip, so the picture and the chip show the
        // same element.
        Artwork(creature.resolvedArtwork, creature.resolvedElement, creature.displayName, Modifier.size(64.dp))
        Column(Modifier.padding(start = 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(creature.displayName, color = hudTextPrimary, style = MaterialTheme.typography.titleMedium)
            Text("Nivel ${creature.level}", color = hudTextMuted, style = MaterialTheme.typography.bodySmall)
            XpBar(creature)
            ElementChip(creature.resolvedElement)
        }
    }
}

/** The same stat bars as the creature's detail. */
@Composable
internal fun CurrentStats(creature: OwnedCreatureDto) = StatsCard(creature)

/** One training option; its button trains the creature, and does nothing while one runs. */
@Composable
internal fun TrainOptionContent(option: TrainOption, viewModel: TrainingViewModel, busy: Boolean) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(option.label, color = hudTextPrimary, style = MaterialTheme.typography.titleMedium)
        Text(option.description, color = hudTextMuted, style = MaterialTheme.typography.bodySmall)
        // The button text is "Entrenar " plus the lower-cased label, so an option labelled
        // "Resistencia" gives "Entrenar resistencia", the exact text the training test clicks.
        VitalButton(
            "Entrenar ${option.label.lowercase()}",
            onClick = { viewModel.train(option.type) },
            modifier = Modifier.fillMaxWidth(),
            loading = busy,
        )
    }
}
