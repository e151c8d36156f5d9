/*
 * Models a checkout reply for kotlinx.serialization; every field has a default, so a reply missing
 * any key still decodes.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutResponseDto(
    val orderReference: String = "",
    val mode: String = "",
    val checkoutUrl: String? = null,
    val amountCents: Long = 0,
    val currency: String = "MXN",
    val status: String = "PENDING",
)
