/*
 * Holds one order record decoded by kotlinx.serialization; every field has a default, so missing
 * JSON keys still decode.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The amount is a whole number of cents, and currency defaults to MXN when the key is absent.
 */
@Serializable
data class OrderDto(
    val reference: String = "",
    val status: String = "",
    val amountCents: Long = 0L,
    val currency: String = "MXN",
    val createdAt: String? = null,
    val productName: String? = null,
    val productSlug: String? = null,
    val mode: String? = null
)
