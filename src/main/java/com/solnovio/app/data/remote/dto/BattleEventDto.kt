package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/** One event of a battle. */
@Serializable
data class BattleEventDto(
    val seq: Int = 0,
    val turnNumber: Int = 0,
    val type: String = "",
    val message: String = "",
    val side: Int? = null,
    val createdAt: String? = null,
)
