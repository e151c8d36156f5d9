package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Generic response envelope.
 *
 * All fields have defaults so partial responses still decode.
 */
@Serializable
data class ApiEnvelope<T>(
    val ok: Boolean = false,
    val data: T? = null,
    val meta: PageMeta? = null,
    val error: ApiErrorDto? = null,
    val requestId: String? = null,
)
