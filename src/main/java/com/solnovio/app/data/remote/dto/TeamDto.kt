package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/** The saved arena team: owned creature ids in slot order. */
@Serializable
data class TeamDto(val ownedCreatureIds: List<String> = emptyList())
