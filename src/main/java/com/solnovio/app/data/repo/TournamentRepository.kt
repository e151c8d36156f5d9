package com.solnovio.app.data.repo

import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.apiCall
import com.solnovio.app.data.remote.apiCallUnit
import com.solnovio.app.data.remote.dto.TournamentDetailDto
import com.solnovio.app.data.remote.dto.TournamentDto

/** Tournaments: list, detail, join and leave. */
class TournamentRepository(private val api: ApiService) {
    suspend fun tournaments(status: String? = null): Result<List<TournamentDto>> = apiCall { api.tournaments(status) }

    suspend fun tournament(slug: String): Result<TournamentDetailDto> = apiCall { api.tournament(slug) }

    suspend fun join(slug: String): Result<Unit> = apiCallUnit { api.joinTournament(slug) }

    suspend fun leave(slug: String): Result<Unit> = apiCallUnit { api.leaveTournament(slug) }
}
