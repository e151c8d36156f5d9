package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/** Request body for a new account; a null country is left out. */
@Serializable
data class RegisterRequest(
    val email: String,
    val password: String,
    val displayName: String,
    val trainerName: String,
    val country: String? = null,
)
