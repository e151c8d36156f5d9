/*
 * Exposes arena matchmaking, practice matches and in-match actions as suspend functions. Each one
 * forwards to a single ApiService call through apiCall or apiCallUnit and returns a Result. The
 * class keeps no state, so callers get queue and match state only from the returned DTOs.
 */
package com.solnovio.app.data.repo

import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.apiCall
import com.solnovio.app.data.remote.apiCallUnit
import com.solnovio.app.data.remote.dto.ActionRequest
import com.solnovio.app.data.remote.dto.BattleEventDto
import com.solnovio.app.data.remote.dto.MatchStateDto
import com.solnovio.app.data.remote.dto.PracticeRequest
import com.solnovio.app.data.remote.dto.QueueRequest
import com.solnovio.app.data.remote.dto.QueueStateDto

class ArenaRepository(private val api: ApiService) {

    /**
     * The mode and team ids are placed into the QueueRequest unchanged, and nothing here checks
     * for an empty team.
     */
    suspend fun enqueue(mode: String, teamIds: List<String>): Result<QueueStateDto> = apiCall {
        api.queue(QueueRequest(mode, teamIds))
    }

    suspend fun queueStatus(): Result<QueueStateDto> = apiCall {

        api.queueStatus()
    }

    /**
     * apiCallUnit yields Result<Unit>, so no queue state comes back.
     */
    suspend fun leaveQueue(): Result<Unit> = apiCallUnit { api.leaveQueue() }

    suspend fun startPractice(teamIds: List<String>, difficulty: String): Result<MatchStateDto> =
        apiCall { api.practice(PracticeRequest(teamIds, difficulty)) }

    suspend fun match(id: String): Result<MatchStateDto> = apiCall { api.match(id) }

    /**
     * A null targetIndex is sent as null, and any ActionRequest fields not named keep their
     * defaults.
     */
    suspend fun move(matchId: String, skillId: String, targetIndex: Int?): Result<MatchStateDto> =
        apiCall { api.matchAction(matchId, ActionRequest(type = "MOVE", skillId = skillId, targetIndex = targetIndex)) }

    /**
     * SWAP sends only the index to switch to, with no skill id.
     */
    suspend fun swap(matchId: String, swapToIndex: Int): Result<MatchStateDto> =
        apiCall { api.matchAction(matchId, ActionRequest(type = "SWAP", swapToIndex = swapToIndex)) }

    // Forfeits through the generic match action endpoint.
    suspend fun forfeit(matchId: String): Result<MatchStateDto> =
        apiCall { api.matchAction(matchId, ActionRequest(type = "FORFEIT")) }

    // Forfeits through the dedicated forfeit endpoint.
    suspend fun forfeitDirect(matchId: String): Result<MatchStateDto> =
        apiCall { api.forfeit(matchId) }

    suspend fun log(matchId: String): Result<List<BattleEventDto>> =
        apiCall { api.matchLog(matchId) }
}
