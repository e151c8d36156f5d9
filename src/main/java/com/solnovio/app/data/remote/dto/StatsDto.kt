package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/** Combat stats of a creature; missing keys read 0. */
@Serializable
data class StatsDto(
    val hp: Int = 0,
    val attack: Int = 0,
    val defense: Int = 0,
    val speed: Int = 0,
)
