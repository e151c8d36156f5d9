/*
 * Models an auth reply whose user and tokens each decode to null when absent.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val user: UserDto? = null,
    val tokens: TokenPairDto? = null,
)
