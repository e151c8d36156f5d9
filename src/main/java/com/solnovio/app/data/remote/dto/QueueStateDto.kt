/*
 * Serializable queue snapshot in which every field defaults to null, so decoding still succeeds
 * when any field is absent.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class QueueStateDto(
    val status: String? = null,
    val ticket: String? = null,
    val matchId: String? = null,
    val position: Int? = null,
    val estimatedWaitSeconds: Int? = null,
    val mode: String? = null,
)
