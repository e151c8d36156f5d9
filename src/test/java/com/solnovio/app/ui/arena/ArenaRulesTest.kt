/*
 * Checks the rules in the arena and battle view models against a fake API whose answers are chosen
 * by call name. It covers which saved team ids survive, when queue polling starts, retries and
 * stops, and how a battle keeps its last good state. Every call name is recorded in calls, so
 * tests can assert how often the API was reached.
 */
package com.solnovio.app.ui.arena

import android.os.Looper
import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.fakeApi
import com.solnovio.app.ok
import com.solnovio.app.data.remote.dto.MatchStateDto
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.data.remote.dto.QueueStateDto
import com.solnovio.app.data.remote.dto.TeamDto
import com.solnovio.app.data.repo.ArenaRepository
import com.solnovio.app.data.repo.CreatureRepository
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The rules under the arena and battle jobs. The API is a proxy answering at once (null = a
 * refusal), so view models run inline on the main looper and delay() moves only with [advance].
 */
@RunWith(RobolectricTestRunner::class)
class ArenaRulesTest {
    private val calls = mutableListOf<String>()
    private val owned = listOf("a", "b", "c", "d").map { OwnedCreatureDto(id = it) }

    /**
     * Records the call, then wraps a non-null reply in ok(); a null reply stays null and so acts
     * as a refusal.
     */
    private fun api(reply: (String) -> Any?): ApiService = fakeApi { name, _ -> calls += name; reply(name)?.let { ok(it) } }

    private fun arena(reply: (String) -> Any?) = api(reply).let { ArenaViewModel(ArenaRepository(it), CreatureRepository(it)) }

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun count(name: String) = calls.count { it == name }

    @Test
    fun teamSelectionKeepsOwnedSavedIdsAndSendsNoEmptyTeam() {
        val vm = arena { when (it) { "myCreatures" -> owned; "team" -> TeamDto(listOf("gone", "b")); else -> null } }
        // The saved team lists gone, which is not owned, so only b is selected.
        assertEquals(listOf("b"), vm.state.value.data!!.selectedIds)
        vm.toggleSelect("b")
        vm.enqueue("casual")
        vm.practice("easy")
        // Deselecting b left the team empty, so neither queueing nor practice reaches the API, not
        // even to save the team.
        assertEquals(0, calls.count { it in setOf("putTeam", "queue", "practice") })
    }

    @Test
    fun queuePollsEveryTwoSecondsUntilAMatchIdAndStopsWhenLeft() {
        // The answers to queueStatus come in order. The leading null is the refusal that leaves
        // the view model with no queue before any enqueue, which is why one call is already
        // counted before polling begins. Then come searching, a failure, and the match.
        val statuses = ArrayDeque(listOf(null, QueueStateDto("SEARCHING"), null, QueueStateDto("MATCHED", matchId = "m1")))
        val vm = arena {
            when (it) {
                "myCreatures" -> owned
                "team" -> TeamDto(listOf("a"))
                "putTeam" -> TeamDto(listOf("a"))
                "queue" -> QueueStateDto("SEARCHING")
                "queueStatus" -> statuses.removeFirstOrNull()
                "leaveQueue" -> JsonObject(emptyMap())
                else -> null
            }
        }
        assertNull(vm.queue.value) // idle (refused): no queue card, no polling
        vm.enqueue("casual")
        // Cancelling right after enqueueing stops polling, so four seconds pass with no further
        // status call.
        vm.cancelQueue()
        advance(4_000)
        assertEquals(1, count("queueStatus"))
        assertNull(vm.queue.value)
        vm.enqueue("ranked")
        assertEquals("SEARCHING", vm.queue.value?.status)
        advance(1_999)
        assertEquals(1, count("queueStatus"))
        advance(1) // 1st poll: still searching
        advance(2_000) // 2nd poll fails and is retried
        assertNull(vm.matchId.value)
        advance(2_000)
        assertEquals("m1", vm.matchId.value)
        // Once a match id arrives polling stops, so ten more seconds add no calls beyond the four.
        advance(10_000)
        assertEquals(4, count("queueStatus"))
    }

    @Test
    fun battlePollsAndKeepsTheLastStateWhenARefreshFails() {
        val matches = ArrayDeque(listOf(MatchStateDto(turnNumber = 1), MatchStateDto(turnNumber = 2)))
        // match answers turn 1, then turn 2, then null once the deque is empty; every other call
        // gets an empty list.
        val vm = BattleViewModel(ArenaRepository(api { if (it == "match") matches.removeFirstOrNull() else emptyList<Any>() }), "m1")
        assertEquals(1, vm.state.value.data!!.match.turnNumber)
        // One 1.5 s step fetches turn 2; the next step meets the refusal, and turn 2 stays with no
        // error.
        advance(1_500)
        assertEquals(2, vm.state.value.data!!.match.turnNumber)
        advance(1_500)
        assertEquals(2, vm.state.value.data!!.match.turnNumber)
        assertNull(vm.state.value.error)
        // When even the first load is refused there is no state to keep, so data is null and error
        // is set.
        val failed = BattleViewModel(ArenaRepository(api { null }), "m2")
        assertNull(failed.state.value.data)
        assertNotNull(failed.state.value.error)
    }
}
