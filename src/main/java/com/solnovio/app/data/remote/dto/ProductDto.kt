/*
 * Describes a product record decoded from JSON with kotlinx.serialization, and keeps grants as an
 * unparsed JsonElement.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every property has a default, so JSON that lacks a key still decodes and takes that default,
 * such as currency "MXN" and isActive true.
 */
@Serializable
data class ProductDto(
    val id: String? = null,
    val slug: String = "",
    val name: String = "",
    val description: String? = null,
    val priceCents: Long = 0,
    val currency: String = "MXN",
    val badge: String? = null,
    val category: String? = null,
    val isActive: Boolean = true,
    val grants: JsonElement? = null,
    val imageUrl: String? = null,
    val type: String = "",
    val wearableCompatible: Boolean = false,
    val cta: String = "",
)
