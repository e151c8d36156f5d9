package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/** Request body that trades a refresh token for a new token pair. */
@Serializable
data class RefreshRequest(val refreshToken: String)
