package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload missing any of these keys still decodes.
 */
@Serializable
data class SideDto(
    val side: Int = 0,
    val userId: String? = null,
    val trainerName: String = "",
    val activeIndex: Int = 0,
    val creatures: List<BattleCreatureDto> = emptyList()
)
