/*
 * Carries optional weather and turn-deadline strings; keys missing from serialized input decode as
 * null through the defaults.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FieldDto(
    val weather: String? = null,
    val turnDeadline: String? = null,
)
