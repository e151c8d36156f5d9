/*
 * Serializable request body whose four text fields are all optional and default to null.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PatchMeRequest(
    val displayName: String? = null,
    val avatarKey: String? = null,
    val bio: String? = null,
    val country: String? = null,
)
