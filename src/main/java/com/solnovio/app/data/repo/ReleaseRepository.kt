/*
 * Reads release records through ApiService, wrapping each request in apiCall so callers receive a
 * Result.
 */
package com.solnovio.app.data.repo

import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.apiCall
import com.solnovio.app.data.remote.dto.ReleaseDto

class ReleaseRepository(private val api: ApiService) {
    /**
     * Callers who omit channel get the STABLE release.
     */
    suspend fun latest(channel: String = "STABLE"): Result<ReleaseDto> = apiCall { api.latestRelease(channel) }
    suspend fun all(): Result<List<ReleaseDto>> = apiCall { api.releases() }
}
