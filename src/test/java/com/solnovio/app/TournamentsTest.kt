/*
 * Drives the tournament list, tournament detail and leaderboard screens under Robolectric. Some
 * tests start the whole app and open a screen from home; others host one screen over a view model
 * built in the test. Colour checks read the style a text was drawn with through colorOf. The join
 * and leave test parks each API call on a continuation the test holds, so it controls when each
 * request finishes.
 */
package com.solnovio.app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import com.solnovio.app.data.remote.dto.TournamentDetailDto
import com.solnovio.app.data.repo.MetaRepository
import com.solnovio.app.data.repo.TournamentRepository
import com.solnovio.app.ui.ranking.LeaderboardScreen
import com.solnovio.app.ui.ranking.LeaderboardViewModel
import com.solnovio.app.ui.theme.HudCoin
import com.solnovio.app.ui.theme.HudPrimary
import com.solnovio.app.ui.theme.HudSecondary
import com.solnovio.app.ui.theme.HudTextMuted
import com.solnovio.app.ui.theme.hudWarning
import com.solnovio.app.ui.tournaments.TournamentDetailScreen
import com.solnovio.app.ui.tournaments.TournamentDetailViewModel
import com.solnovio.app.ui.tournaments.TournamentsScreen
import com.solnovio.app.ui.tournaments.TournamentsViewModel
import com.solnovio.app.ui.tournaments.statusLabel
import com.solnovio.stub.StandIn
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TournamentsTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Reads the colour a Text was drawn with. The GetTextLayoutResult action fills the list with
     * the node's layout, and the layout input's style carries the colour. i picks among all
     * unmerged nodes with exactly this text, so a chip and a card label with the same words can be
     * told apart. An index past the matches throws.
     */
    private fun colorOf(text: String, i: Int = 0): Color {
        val out = mutableListOf<TextLayoutResult>()
        val node = compose.onAllNodesWithText(text, useUnmergedTree = true)[i].fetchSemanticsNode()
        node.config[SemanticsActions.GetTextLayoutResult].action!!(out)
        return out[0].layoutInput.style.color
    }

    @Test
    fun listShowsCardsFiltersByStatusAndOpensDetail() {
        launchApp()
        compose.openFromHome("Torneos")
        compose.waitForText("Copa Brasa")
        compose.assertShown("Torneo abierto para todos los niveles.", "Premio: 5,000 monedas", "Cuota de entrada: 50 monedas")
        // Other tests' accounts may have joined.
        assertTrue(compose.screenTexts().any { it.matches(Regex("Inscritos: \\d+ / 128")) })
        assertTrue(compose.screenTexts().any { it.startsWith("Inicia: ") })
        // The chip comes first, then the cards' labels.
        assertEquals(HudPrimary, colorOf("Inscripción abierta", 1))
        // Index 0 is the status chip, so this tap filters the list to cancelled tournaments
        // instead of opening a card.
        compose.onAllNodesWithText("Cancelado")[0].performClick()
        compose.waitForNoText("Copa Brasa")
        compose.assertShown("Copa Relámpago")
        assertEquals(hudWarning, colorOf("Cancelado", 1))
        compose.onNodeWithText("Todos").performClick()
        // The list keeps Copa Relámpago in view, so Copa Brasa is above it.
        compose.seek("Copa Brasa")
        compose.onNodeWithText("Copa Brasa").performClick()
        compose.waitForText("Premios")
        compose.assertShown("Copa Brasa", "Bolsa: 5,000 monedas")
    }

    @Test
    fun aFilterWithNoMatchShowsTheEmptyStateAndSurvivesAReload() {
        StandIn.ensureStarted()
        signUp()
        // Built by hand over the app's repository, so the test can call selectStatus and load
        // directly while the hosted screen shows the same state.
        val vm = TournamentsViewModel(app().container.tournamentRepository)
        host(vm) { TournamentsScreen({}, {}) }
        compose.waitForText("Copa Brasa")
        // OTRO matches no tournament's status, which brings up the empty state.
        vm.selectStatus("OTRO")
        compose.waitForText("Sin torneos")
        compose.assertShown("No hay torneos disponibles con este filtro.", "Todos")
        // A reload keeps the filter.
        vm.load()
        awaitMain { !vm.state.value.loading }
        // The data is an empty list, not null: the reload succeeded and the OTRO filter still
        // applied to its result.
        assertEquals(emptyList<Any>(), vm.state.value.data)
        // statusLabel maps known codes to Spanish labels, including lower-case en_curso, and
        // returns an unknown code such as OTRO unchanged.
        assertEquals("En curso", statusLabel("en_curso"))
        assertEquals(
            listOf("Inscripción abierta", "Programado", "Finalizado", "Cancelado", "OTRO"),
            listOf("INSCRIPCION", "PROGRAMADO", "FINALIZADO", "CANCELADO", "OTRO").map(::statusLabel),
        )
    }

    @Test
    fun detailShowsTournamentAndJoinsThenLeaves() {
        // The new account's trainer name, looked for later in the participant list after joining.
        val me = launchApp()!!.trainerName
        compose.openFromHome("Torneos")
        compose.waitForText("Copa Brasa")
        compose.onNodeWithText("Copa Brasa").performClick()
        compose.waitForText("Premios")
        compose.assertShown("Inscripción abierta", "Torneo abierto para todos los niveles.", "Nivel mínimo: 1",
            "5000 monedas para el campeón")
        compose.seek("Reglas")
        compose.assertShown("Eliminación directa, equipos de 1 a 3 criaturas.")
        compose.seek("Cuadro")
        // The bracket shows two CPU trainers in one text, so the check looks for both names inside
        // a single string.
        assertTrue(compose.screenTexts().any { "Ignacia_CPU" in it && "Sabio_CPU" in it })
        compose.seek("Semilla 3")
        compose.assertShown("Sombra_CPU", "960 pts")
        compose.seek("Inscribirme")
        compose.onNodeWithText("Inscribirme").performClick()
        compose.seek("Te inscribiste en el torneo.")
        compose.seek(me)
        compose.seek("Cancelar inscripción")
        compose.onNodeWithText("Cancelar inscripción").performClick()
        compose.seek("Cancelaste tu inscripción.")
        compose.seek("Inscribirme")
    }

    @Test
    fun aRefusalShowsItsMessageAndNoEntrantsShowsTheNote() {
        StandIn.ensureStarted()
        signUp()
        // Held in Compose state, so assigning a new slug recomposes the same hosted screen with
        // another tournament.
        var slug by mutableStateOf("liga-marea")
        host { TournamentDetailScreen(slug, {}) }
        compose.seek("Inscribirme")
        compose.onNodeWithText("Inscribirme").performClick()
        compose.seek("El torneo ya no tiene cupos disponibles.")
        slug = "festival-chispa"
        compose.seek("Todavía no hay inscritos.")
        compose.assertShown("Participantes (0)")
    }

    @Test
    fun joinAndLeaveIgnoreTapsWhileARequestRuns() {
        val pending = ArrayDeque<Continuation<Any?>>()
        // The last argument of a suspend call is its continuation. Returning COROUTINE_SUSPENDED
        // keeps join and leave waiting until the test resumes them, while the tournament lookup
        // answers at once.
        val api = fakeApi { name, args ->
            when (name) {
                "tournament" -> ok(TournamentDetailDto(slug = "copa-brasa"))
                "joinTournament", "leaveTournament" -> COROUTINE_SUSPENDED.also { pending += args.last() as Continuation<Any?> }
                else -> null
            }
        }
        val vm = TournamentDetailViewModel(TournamentRepository(api), "copa-brasa")
        awaitMain { vm.state.value.data != null }
        vm.join()
        // These taps land while the first join is still waiting, so neither reaches the API, as
        // the single pending call shows.
        vm.leave()
        vm.join()
        assertEquals(1, pending.size)
        pending.removeFirst().resume(ok(JsonPrimitive(true)))
        awaitMain { !vm.busy.value }
        assertEquals("Te inscribiste en el torneo.", vm.message.value)
        vm.leave()
        // The finished join was removed from the deque, so this one entry is the new leave
        // request.
        assertEquals(1, pending.size)
    }

    @Test
    fun leaderboardShowsRanksWithTheirColours() {
        val me = launchApp()!!.trainerName
        compose.openFromHome("Clasificación")
        compose.waitForText("Ignacia_CPU")
        compose.assertShown("IG", "Nv 34", "1450 pts", "Maren_CPU", "1320 pts")
        // Ranks 1 to 4 each get their own colour; colorOf takes the first node showing that
        // number.
        assertEquals(listOf(HudCoin, HudSecondary, HudPrimary, HudTextMuted), (1..4).map { colorOf("$it") })
        compose.seek(me)
        // The avatar shows the first two letters of the name in upper case, and a fresh account
        // sits at level 1 with 1000 points.
        compose.assertShown(me.take(2).uppercase(), "Nv 1", "1000 pts")
    }

    @Test
    fun leaderboardWithNoEntriesShowsTheEmptyState() {
        // The view model is built over FixedServer("[]")'s API, so the screen receives no entries.
        host(LeaderboardViewModel(MetaRepository(FixedServer("[]").api))) { LeaderboardScreen {} }
        compose.waitForText("Sin clasificación")
    }
}
