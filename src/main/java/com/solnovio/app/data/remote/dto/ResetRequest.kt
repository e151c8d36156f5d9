/*
 * Serializable token and password; neither has a default, so decoding needs both.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ResetRequest(
    val token: String,
    val password: String,
)
