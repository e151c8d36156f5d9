/*
 * Checks, under Robolectric, the rules behind the creature collection, creature detail, training
 * and inventory screens, mostly by driving view models directly against an account that signedUp
 * registers on the running StandIn. View model tests poll with awaitMain, which idles the main
 * looper until a condition holds, because no screen drives their coroutines. Only the inventory
 * test renders a composable through the compose rule. The ownership test needs no server, but
 * every other test calls signedUp first, because the repositories act on the session signUp
 * stores.
 */
package com.solnovio.app

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.v2.createComposeRule
import com.solnovio.app.data.remote.dto.CreatureDto
import com.solnovio.app.data.remote.dto.InventoryItemDto
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.ui.collection.CollectionViewModel
import com.solnovio.app.ui.collection.CreatureDetailViewModel
import com.solnovio.app.ui.inventory.InventoryList
import com.solnovio.app.ui.training.TrainingViewModel
import com.solnovio.stub.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the collection, detail, training and inventory jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class CollectionRulesTest {
    /**
     * createComposeRule gives a host for setContent, which only the inventory test uses.
     */
    @get:Rule val compose = createComposeRule()

    /**
     * A getter, so every access reads the repository from app()'s current container.
     */
    private val creatures get() = app().container.creatureRepository

    /**
     * ensureStarted comes first so the registration inside signUp has a server to reach.
     */
    private fun signedUp() { StandIn.ensureStarted(); signUp() }

    @Test
    fun collectionFiltersIgnoreCaseAndKeepTheElementOptions() {
        signedUp()
        val vm = CollectionViewModel(creatures)
        // The list loads asynchronously, and waiting for data keeps the filter from running on an
        // empty state.
        awaitMain { vm.state.value.data != null }
        // The lowercase argument still matches the uppercase MAREA data, so only Mareón remains
        // after filtering.
        vm.selectElement("marea")
        assertEquals(listOf("Mareón"), vm.state.value.data!!.creatures.map { it.name })
        // elements() still lists all four elements in alphabetical order after filtering, so the
        // options do not shrink to the selection.
        assertEquals(listOf("BRASA", "CHISPA", "MAREA", "SAVIA"), vm.elements())
    }

    @Test
    fun ownedCreatureFallsBackToTheNestedCreature() {
        // nested carries the catalogue fields that the owned record lacks at its top level.
        val nested = CreatureDto(name = "Brasito", element = "BRASA", rarity = "RARO", role = "ATACANTE", imageUrl = "i.png")
        // The blank nickname does not count, so displayName falls through to the nested name
        // Brasito and not the flat name.
        val own = OwnedCreatureDto(name = "flat", nickname = " ", creature = nested)
        assertEquals("Brasito", own.displayName)
        assertEquals("Ascua", own.copy(nickname = "Ascua").displayName)
        // With the nested name empty as well, the flat name is the last resort.
        assertEquals("flat", own.copy(creature = nested.copy(name = "")).displayName)
        // With all flat fields unset, element, rarity, role and artwork all come from the nested
        // creature, and the artwork uses its imageUrl.
        assertEquals(listOf("BRASA", "RARO", "ATACANTE", "i.png"), listOf(own.resolvedElement, own.resolvedRarity, own.resolvedRole, own.resolvedArtwork))
        // A nested artworkUrl is preferred over the nested imageUrl.
        assertEquals("c.png", own.copy(creature = nested.copy(artworkUrl = "c.png")).resolvedArtwork)
        // Flat values win where they are given, and the explicit empty rarity is kept as empty
        // instead of falling back to RARO.
        val flat = own.copy(element = "MAREA", rarity = "", role = "DEFENSOR", artworkUrl = "a.png")
        assertEquals(listOf("MAREA", "", "DEFENSOR", "a.png"), listOf(flat.resolvedElement, flat.resolvedRarity, flat.resolvedRole, flat.resolvedArtwork))
        val bare = OwnedCreatureDto(name = "Saviel")
        // Without a nested creature, the text fields resolve to empty strings and the artwork
        // resolves to null.
        assertEquals(listOf("Saviel", "", "", "", null), listOf(bare.displayName, bare.resolvedElement, bare.resolvedRarity, bare.resolvedRole, bare.resolvedArtwork))
    }

    @Test
    fun detailActionsWaitForACreatureAndOnlyUsableItemsAreOffered() {
        signedUp()
        // no-existe is an id the server does not know, so the creature load ends in an error while
        // the inventory still loads.
        val vm = CreatureDetailViewModel(creatures, app().container.accountRepository, "no-existe")
        awaitMain { vm.state.value.error != null && vm.inventory.value.isNotEmpty() }
        assertEquals("No encontramos el recurso solicitado.", vm.state.value.error)
        // Only the usable items are offered, in this order.
        assertEquals(listOf("pocion-experiencia", "tonico-fuerza", "escama-coraza"), vm.inventory.value.map { it.slug })
        // No creature is loaded, so each of the four actions returns without starting work. After
        // idling, busy stays false and no message is set.
        vm.toggleFavorite(); vm.rename("Ascua"); vm.evolve(); vm.useItem("pocion-experiencia")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(vm.busy.value)
        assertNull(vm.message.value)
    }

    @Test
    fun trainingIgnoresTapsWhileBusyAndRecoversFromARefusal() {
        signedUp()
        val saviel = runBlocking { creatures.myCreatures().getOrThrow().first { it.slug == "saviel" } }
        val vm = TrainingViewModel(creatures, saviel.id)
        awaitMain { vm.state.value.data != null }
        // SALTO is refused by the server, and the call stays in flight until awaitMain runs the
        // main looper.
        vm.train("SALTO")
        vm.train("FUERZA") // ignored: the refused one is still running
        awaitMain { !vm.busy.value }
        // The refusal is turned into the generic invalid-data message, and busy clears so the next
        // tap is accepted.
        assertEquals("Revisa los datos ingresados e inténtalo de nuevo.", vm.message.value)
        vm.train("FUERZA")
        // This tap arrives while the previous FUERZA is still running and is dropped, so only one
        // session is sent.
        vm.train("FUERZA")
        awaitMain { !vm.busy.value }
        assertEquals("Entrenamiento completado. Nivel 1.", vm.message.value)
        // The refreshed state shows the new attack, and a fresh read of the creature from the
        // server confirms the XP left by the single accepted session.
        assertEquals(10, vm.state.value.data!!.stats!!.attack)
        assertEquals(40, runBlocking { creatures.myCreature(saviel.id).getOrThrow() }.xp)
    }

    @Test
    fun inventoryGroupsByCategoryInFirstSeenOrderUnderTheirLabels() {
        // A state holder, so replacing its value recomposes the list without a second setContent.
        val items = mutableStateOf(emptyList<InventoryItemDto>())
        compose.setContent { InventoryList.content(items.value) }
        // An empty list shows the empty-state text, not an empty set of groups.
        compose.waitForText("Inventario vacío")
        items.value = listOf(
            InventoryItemDto(slug = "a", name = "Tónico", category = "mejora", quantity = 2),
            InventoryItemDto(slug = "b", name = "Frasco", category = "POCIONES"),
            InventoryItemDto(slug = "c", name = "Escama", category = "mejora"),
            InventoryItemDto(slug = "d", name = "", category = " ", usable = false),
        )
        // General is the label for the blank category, so its appearance means the new list has
        // rendered.
        compose.waitForText("General")
        // Groups keep the order in which their category first appears, so both mejora items stay
        // under Mejoras ahead of Pociones even though Escama came after Frasco. Labels do not
        // depend on the category's case. Unset quantities show as x0, an empty name falls back to
        // the slug d, and an unusable item gets an extra line.
        assertEquals(
            listOf("Mejoras", "Tónico", "x2", "Escama", "x0", "Pociones", "Frasco", "x0", "General", "d", "No utilizable directamente", "x0"),
            compose.screenTexts(),
        )
    }
}
