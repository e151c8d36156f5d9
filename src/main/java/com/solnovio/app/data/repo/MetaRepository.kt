/*
 * Passes meta-config and leaderboard requests to the API service, wrapping each response in a
 * Result.
 */
package com.solnovio.app.data.repo

import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.apiCall
import com.solnovio.app.data.remote.dto.LeaderboardEntryDto
import com.solnovio.app.data.remote.dto.MetaConfigDto

/** Meta config and leaderboard. */
class MetaRepository(private val api: ApiService) {
    suspend fun config(): Result<MetaConfigDto> = apiCall { api.metaConfig() }
    /**
     * Scope and page default to null and are forwarded unchanged.
     */
    suspend fun leaderboard(scope: String? = null, page: Int? = null): Result<List<LeaderboardEntryDto>> =
        apiCall { api.leaderboard(scope, page) }
}
