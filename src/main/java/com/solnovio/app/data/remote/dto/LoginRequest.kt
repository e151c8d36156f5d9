/*
 * Serializable login body; email and password have no defaults, so both are required.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
)
