/*
 * Serializable entrant record whose missing fields default to an empty name, rating 1000, and null
 * user, seed and avatar.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TournamentEntrantDto(
    val userId: String? = null,
    val trainerName: String = "",
    val rating: Int = 1000,
    val seed: Int? = null,
    val avatarKey: String? = null,
)
