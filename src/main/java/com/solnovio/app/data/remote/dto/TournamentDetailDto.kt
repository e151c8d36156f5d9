/*
 * Describes one tournament's detail payload for kotlinx.serialization, and every property has a
 * default, so keys missing from the JSON fall back to empty strings, null or an empty list.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The bracket is kept as a raw JsonElement, not parsed into a typed shape here, while entrants
 * decode as a list of TournamentEntrantDto.
 */
@Serializable
data class TournamentDetailDto(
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
    val rules: String? = null,
    val startsAt: String? = null,
    val endsAt: String? = null,
    val isRegistered: Boolean? = null,
    val bracket: JsonElement? = null,
    val entrants: List<TournamentEntrantDto> = emptyList(),
)
