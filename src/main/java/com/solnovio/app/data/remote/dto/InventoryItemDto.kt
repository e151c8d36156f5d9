/*
 * Holds one inventory entry for kotlinx.serialization to decode or encode.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to empty text, zero quantity, null or
 * usable true instead of failing.
 */
@Serializable
data class InventoryItemDto(
    val id: String? = null,
    val slug: String = "",
    val name: String = "",
    val category: String = "",
    val description: String? = null,
    val quantity: Int = 0,
    val iconKey: String? = null,
    val element: String? = null,
    val rarity: String? = null,
    val usable: Boolean = true,
)
