/*
 * Serializable body that pairs a mode string with a list of team IDs.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class QueueRequest(
    val mode: String,
    val teamIds: List<String>,
)
