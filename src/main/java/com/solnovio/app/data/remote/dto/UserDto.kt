/*
 * Holds one user record decoded by kotlinx.serialization; every property has a default, so JSON
 * missing any key still decodes.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Absent keys take defaults: role PLAYER, rating 1000, level 1, nullable fields null.
 */
@Serializable
data class UserDto(
    val id: String = "",
    val email: String = "",
    val displayName: String = "",
    val trainerName: String = "",
    val role: String = "PLAYER",
    val level: Int = 1,
    val xp: Int = 0,
    val xpToNext: Int? = null,
    val coins: Long = 0,
    val gems: Long = 0,
    val rating: Int = 1000,
    val wins: Int = 0,
    val losses: Int = 0,
    val avatarKey: String? = null,
    val bio: String? = null,
    val country: String? = null,
    val status: String? = null,
    val createdAt: String? = null,
)
