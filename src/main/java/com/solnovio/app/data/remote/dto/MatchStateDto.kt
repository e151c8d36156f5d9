package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates fields missing from the JSON.
 */
@Serializable
data class MatchStateDto(
    val matchId: String = "",
    val mode: String = "",
    val status: String = "",
    val turnNumber: Int = 0,
    val turnOwnerId: String? = null,
    val yourSide: Int = 0,
    val sides: List<SideDto> = emptyList(),
    val field: FieldDto? = null,
    val winnerSide: Int? = null,
    val result: String? = null,
)
