/*
 * Serializable patch body whose three optional fields all default to null when not set.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PatchCreatureRequest(
    val nickname: String? = null,
    val isFavorite: Boolean? = null,
    val isLocked: Boolean? = null
)
