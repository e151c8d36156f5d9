/*
 * Robolectric UI tests of the signed-in collection, creature detail, training and inventory
 * screens, each run through MainActivity on a fresh account from launchApp. Some actions are
 * confirmed twice: on screen, and in the creature read back through creatureRepository by brasito.
 * This covers a favourite, an item use and an evolution. The tall screen qualifier lets click pick
 * nodes by index without scrolling.
 */
package com.solnovio.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The collection, creature detail, training and inventory jobs, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // tall enough for every card and item without scrolling
class CollectionJobsTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Clicks the i-th node with the text, without scrolling. The default 0 is home's quick action,
     * which comes before the bottom bar's entry with the same label.
     */
    private fun click(text: String, i: Int = 0) = compose.onAllNodesWithText(text)[i].performClick()

    /** Home's quick action (the first "Colección"), then [name]'s card. */
    private fun openCreature(name: String) {
        compose.waitForText("Accesos rápidos")
        click("Colección")
        compose.waitForText(name)
        click(name)
        // The test treats "Especie" as the sign that the detail screen has loaded.
        compose.waitForText("Especie")
    }

    private fun brasito() = runBlocking {
        // Picks the creature whose slug starts with "bras", so it is still found after it evolves
        // from brasito to brasadon.
        app().container.creatureRepository.myCreatures().getOrThrow().first { it.slug.startsWith("bras") }
    }

    @Test
    fun collectionShowsCardsFiltersAndOpensACreature() {
        launchApp()
        compose.waitForText("Accesos rápidos")
        // Index 1 is the bottom bar's Colección, unlike openCreature, which uses home's quick
        // action at index 0.
        compose.onAllNodesWithText("Colección")[1].performClick() // the bottom bar
        compose.waitForText("Brasito")
        val texts = compose.screenTexts()
        assertTrue(texts.containsAll(listOf("BR", "Mareón", "Nivel 5", "Nivel 3", "Chispín", "Saviel")))
        compose.onNodeWithContentDescription("Favorita").assertExists()
        // The Marea filter hides Brasito and keeps Mareón.
        click("Marea")
        compose.waitForNoText("Brasito")
        assertTrue(compose.screenTexts().contains("Mareón"))
        click("Brasa")
        click("Favoritas")
        // With Brasa and Favoritas both chosen, the test expects no match. It then expects
        // Favoritas to stay on under Todas, which hides Saviel, until a second click on Favoritas
        // brings Saviel back.
        compose.waitForText("Sin resultados")
        click("Todas")
        compose.waitForText("Mareón")
        assertFalse(compose.screenTexts().contains("Saviel"))
        click("Favoritas")
        compose.waitForText("Saviel")
        click("Chispín")
        compose.waitForText("Especie")
        // Opening Chispín from the list must show a detail that names Voltaurio.
        compose.onNodeWithText("Voltaurio").assertExists()
    }

    @Test
    fun creatureDetailFavouritesRenamesUsesItemsEvolvesAndTrains() {
        launchApp()
        openCreature("Brasito")
        listOf("Estadísticas", "Chispazo ígneo", "Llamarada", "Brasadón", "¡Lista para evolucionar!")
            .forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithContentDescription("Favorito").performClick()
        // Waits on the stored creature rather than the screen to confirm that the favourite
        // reached the server.
        compose.waitUntil(10_000) { brasito().isFavorite }
        // The actions stay off until the favourite reply has reached the screen.
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Renombrar").assertIsEnabled() }.isSuccess }

        click("Renombrar")
        // A name made only of spaces must leave Guardar disabled.
        compose.onNodeWithText("Nuevo nombre").performTextReplacement("  ")
        compose.onNodeWithText("Guardar").assertIsNotEnabled()
        compose.onNodeWithText("Nuevo nombre").performTextReplacement("Ascua")
        click("Guardar")
        compose.waitForText("Nombre actualizado.")
        compose.onNodeWithContentDescription("Cerrar").performClick()
        compose.waitForNoText("Nombre actualizado.")
        compose.onNodeWithText("Ascua").assertExists() // the title

        click("Usar objeto")
        // The item sheet shows quantities, and the cosmetic Capa aurora is not offered.
        compose.waitForText("Cantidad: 2")
        compose.onNodeWithText("Capa aurora").assertDoesNotExist()
        click("Usar", 1) // Tónico de fuerza, +3 attack
        compose.waitForText("Objeto aplicado.")
        // Attack reads back as 23, which assumes 20 before the +3 tonic.
        assertEquals(23, brasito().stats!!.attack)

        click("Evolucionar")
        compose.waitForText("¿Seguro", substring = true)
        compose.onAllNodesWithText("Evolucionar").onLast().performClick() // the dialog's button
        compose.waitForText("Evolución completada.")
        // After evolving to brasadon, the button shows the insufficient-level label and is
        // disabled, and the stored slug has changed.
        compose.onNodeWithText("Evolucionar (nivel insuficiente)").assertIsNotEnabled()
        assertEquals("brasadon", brasito().slug)

        // Entrenar on the detail screen opens the training screen.
        click("Entrenar")
        compose.waitForText("Tipo de entrenamiento")
    }

    @Test
    fun trainingTrainsAndUpdatesTheStats() {
        launchApp()
        openCreature("Saviel")
        click("Entrenar")
        compose.waitForText("Estadísticas actuales")
        listOf("Resistencia", "Fuerza", "Defensa", "Velocidad").forEach {
            // The buttons read "Entrenar " plus the lower-cased option label, as
            // TrainOptionContent builds them.
            compose.onNodeWithText("Entrenar ${it.lowercase()}").assertExists()
        }
        assertTrue(compose.screenTexts().contains("46")) // hp
        click("Entrenar resistencia")
        compose.waitForText("Entrenamiento completado. Nivel 1.")
        // Training endurance raises hp from 46 to 49, a gain of 3, and the message reports level
        // 1.
        assertTrue(compose.screenTexts().contains("49"))
    }

    @Test
    fun inventoryListsItemsByCategory() {
        launchApp()
        compose.waitForText("Accesos rápidos")
        click("Inventario")
        compose.waitForText("Consumibles")
        val texts = compose.screenTexts()
        val expected = listOf(
            "Consumibles", "Poción de experiencia", "x3", "Mejoras", "Tónico de fuerza", "x2",
            "Escama coraza", "x1", "Cosméticos", "Capa aurora", "No utilizable directamente", "x1",
        )
        // Filtering the screen texts to the expected set and comparing lists also checks layout
        // order, and keeps the repeated "x1" entries.
        assertEquals(expected, texts.filter { it in expected.toSet() })
    }
}
