/*
 * Holds one skill's fields for kotlinx serialization, giving every field a default so a payload
 * can omit any of them.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Missing fields decode as empty strings, zero or null, depending on each field's type.
 */
@Serializable
data class SkillDto(
    val id: String = "", val slug: String = "", val name: String = "",
    val power: Int = 0, val element: String? = null, val cooldown: Int = 0,
    val cooldownLeft: Int = 0, val pp: Int? = null, val accuracy: Int? = null,
    val role: String? = null, val description: String? = null
)
