package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Combat action request body.
 *
 * Only [type] is required; the other fields are omitted when null.
 */
@Serializable
data class ActionRequest(
    val type: String,
    val skillId: String? = null,
    val targetIndex: Int? = null,
    val swapToIndex: Int? = null,
)
