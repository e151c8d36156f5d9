/*
 * Models an API error body; missing fields decode to UNKNOWN, an empty message and null details of
 * any JSON shape.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ApiErrorDto(
    val code: String = "UNKNOWN",
    val message: String = "",
    val details: JsonElement? = null,
)
