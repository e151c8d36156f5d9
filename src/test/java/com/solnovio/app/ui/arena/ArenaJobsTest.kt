/*
 * Walks the arena and battle screens through the full app. It picks a team within its limits,
 * joins and leaves the queue, and waits for a ranked match. It then plays a practice battle until
 * forfeiting. One test enters the arena through the bottom bar and the other through home's quick
 * action, and creatures are chosen by tapping their names.
 */
package com.solnovio.app.ui.arena

import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solnovio.app.launchApp
import com.solnovio.app.screenTexts
import com.solnovio.app.waitForNoText
import com.solnovio.app.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The arena and battle jobs through MainActivity against the stand-in; the tall screen keeps every list item composed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ArenaJobsTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Taps the single node with exactly this text; it fails if the text appears on more than one
     * node.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * Asserts how many nodes carry the Seleccionada description, which follows how many creatures
     * are chosen.
     */
    private fun selected(n: Int) = compose.onAllNodesWithContentDescription("Seleccionada").assertCountEquals(n)

    @Test
    fun arenaPicksATeamQueuesAndOpensTheMatchFound() {
        launchApp()
        compose.waitForText("Accesos rápidos")
        compose.onAllNodesWithText("Arena").onLast().performClick() // the bottom bar
        compose.waitForText("Equipo (4)")
        // Queueing with nothing selected is refused with a hint, which Ocultar then dismisses.
        click("Casual")
        compose.waitForText("Selecciona al menos una criatura para combatir.")
        click("Ocultar")
        compose.waitForNoText("Selecciona al menos una criatura para combatir.")
        // The fourth tap goes over the limit of three, so it is refused and only three stay
        // selected.
        listOf("Brasito", "Mareón", "Chispín", "Saviel").forEach(::click)
        compose.waitForText("Puedes llevar como máximo 3 criaturas.")
        selected(3)
        click("Brasito")
        selected(2)
        click("Casual")
        compose.waitForText("Buscando rival...")
        click("Cancelar cola")
        compose.waitForText("Saliste de la cola.")
        compose.waitForText("Ranked efímero")
        click("Ranked efímero")
        compose.waitForText("En cola · ranked")
        // Queue polling waits with delay(2_000) on the main looper: only Robolectric's clock moves it.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            compose.onAllNodesWithText("Combate").fetchSemanticsNodes().isNotEmpty()
        }
        compose.waitForText("Rival · ", substring = true)
        compose.waitForText("Mareón · Nv 3")
    }

    @Test
    fun battleHitsSwapsForfeitsAndGoesBack() {
        launchApp()
        compose.waitForText("Accesos rápidos")
        compose.onAllNodesWithText("Arena").onFirst().performClick() // home's quick action
        compose.waitForText("Equipo (4)")
        click("Brasito")
        click("Mareón")
        // Brasito is level 5 and Mareón level 3, so the team averages 4. Easy practice therefore
        // puts up one Saviel at level 4 - 2 = 2.
        click("Entrenar CPU fácil")
        compose.waitForText("Rival · CPU (fácil)")
        compose.waitForText("Tus acciones")
        compose.onAllNodesWithText("Activa").assertCountEquals(2)
        compose.waitForText("Chispazo ígneo · poder 10")
        compose.waitForText("¡Comienza el combate!", substring = true)
        click("Llamarada · poder 18")
        // Brasito (lvl 5, atk 20) hits Saviel (lvl 2, 51 hp, def 13) for 18 + 10 - 3.
        compose.waitForText("Llamarada · enfriamiento 2")
        // 51 - 25 leaves Saviel 26 hit points.
        compose.waitForText("PS 26 / 51")
        compose.waitForText("Brasito usa Llamarada: 25 de daño a Saviel.")
        // After the swap, the button offers the way back to Brasito and Mareón's skills replace
        // Brasito's.
        click("Cambiar a Mareón")
        compose.waitForText("Cambiar a Brasito")
        compose.waitForText("Burbuja · poder 9")
        click("Rendirse")
        compose.waitForText("Derrota")
        // Once the match has ended, the action panel and the forfeit button are gone.
        assertTrue(compose.screenTexts().none { it == "Tus acciones" || it == "Rendirse" })
        compose.onNodeWithContentDescription("Volver").performClick()
        compose.waitForText("PvP / Arena")
    }
}
