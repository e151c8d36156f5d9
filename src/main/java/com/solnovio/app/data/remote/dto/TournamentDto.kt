/*
 * Carries one tournament record decoded by kotlinx.serialization, keeping counts, coin amounts and
 * times as raw values with no parsing or validation.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so payloads lacking any key still decode.
 */
@Serializable
data class TournamentDto(
    val id: String? = null,
    val slug: String = "",
    val name: String = "",
    val status: String = "",
    val description: String? = null,
    val format: String? = null,
    val minLevel: Int? = null,
    val maxParticipants: Int? = null,
    val registeredCount: Int? = null,
    val entryFeeCoins: Long? = null,
    val prizePoolCoins: Long? = null,
    val prizeDescription: String? = null,
    val startsAt: String? = null,
    val endsAt: String? = null,
    val isRegistered: Boolean? = null,
)
