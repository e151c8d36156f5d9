/*
 * Serializable request body naming an item by slug, with a quantity that stays null unless given.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UseItemRequest(
    val itemSlug: String,
    val quantity: Int? = null,
)
