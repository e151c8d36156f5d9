/*
 * Serializable token pair whose defaults let fields missing from the input decode as empty strings
 * or zero instead of failing.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TokenPairDto(
    val accessToken: String = "",
    val refreshToken: String = "",
    val expiresIn: Long = 0L,
)
