/*
 * Serializable request body carrying a required list of team IDs and a difficulty string.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PracticeRequest(
    val teamIds: List<String>,
    val difficulty: String,
)
