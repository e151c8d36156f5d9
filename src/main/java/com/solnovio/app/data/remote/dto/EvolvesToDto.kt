/*
 * Serializable record of slug, name and atLevel; absent fields decode as empty strings and 0.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class EvolvesToDto(
    val slug: String = "",
    val name: String = "",
    val atLevel: Int = 0
)
