/*
 * Shows the training screen for one creature. It gets a view model keyed by the creature id,
 * collects its state, message and busy flows, and asks for a load only when no data is held yet.
 * The loaded creature is rendered as a scrollable list: an optional dismissable message, a summary
 * card, a stats card, and one card per training option.
 */
package com.solnovio.app.ui.training

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.ClosableBanner
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.SectionTitle
import com.solnovio.app.ui.components.VitalTopBar

@Composable
fun TrainingScreen(
    creatureId: String,
    onBack: () -> Unit
) {
    val container = rememberContainer()
    // Keying by creatureId gives each creature its own view model instance, so switching creatures
    // never reuses another creature's state; the factory runs only when no instance exists for
    // that key.
    val viewModel = viewModel<TrainingViewModel>(
        key = creatureId,
        factory = SimpleViewModelFactory { TrainingViewModel(container.creatureRepository, creatureId) }
    )
    val state by viewModel.state.collectAsState()
    val message by viewModel.message.collectAsState()
    val busy by viewModel.busy.collectAsState()

    // Runs once when the screen enters composition; the null check skips a second load when a
    // retained view model already holds data.
    LaunchedEffect(Unit) {
        if (state.data == null) viewModel.load()
    }

    Column(Modifier.fillMaxSize()) {
        // The subtitle stays null until data arrives.
        VitalTopBar(title = "Entrenamiento", onBack = onBack, subtitle = state.data?.displayName)

        // weight(1f) gives the content all the height left below the top bar.
        Box(Modifier.weight(1f)) {
            ScreenState(state, onRetry = { viewModel.load() }) { creature ->
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    if (!message.isNullOrBlank()) {
                        // The fallback only satisfies the type, since a delegated property is not
                        // smart-cast after the blank check.
                        ClosableBanner(message ?: "") { viewModel.clearMessage() }
                    }

                    GlassCard { CreatureSummary(creature) }

                    SectionTitle("Estadísticas actuales")
                    GlassCard { CurrentStats(creature) }

                    SectionTitle("Tipo de entrenamiento")
                    trainOptions.forEach { option ->
                        GlassCard {
                            // busy is passed to every option card.
                            TrainOptionContent(option, viewModel, busy)
                        }
                    }

                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}

/**
 * List order sets the on-screen order of the training cards.
 */
private val trainOptions = listOf(
    TrainOption("RESISTENCIA", "Resistencia", "Refuerza la salud máxima de la criatura."),
    TrainOption("FUERZA", "Fuerza", "Incrementa el ataque de la criatura."),
    TrainOption("DEFENSA", "Defensa", "Mejora la defensa de la criatura."),
    TrainOption("VELOCIDAD", "Velocidad", "Aumenta la velocidad de la criatura.")
)
