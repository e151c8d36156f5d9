/*
 * Holds one leaderboard row; every field has a default, so keys missing from decoded input take
 * that default, such as rating 1000.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LeaderboardEntryDto(
    val position: Int = 0,
    val rank: Int? = null,
    val userId: String = "",
    val trainerName: String = "",
    val avatarKey: String? = null,
    val rating: Int = 1000,
    val wins: Int = 0,
    val losses: Int = 0,
    val level: Int? = null,
)
