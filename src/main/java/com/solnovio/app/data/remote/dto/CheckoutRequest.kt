package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/** Request body for a checkout. */
@Serializable
data class CheckoutRequest(
    val productSlug: String,
    val idempotencyKey: String? = null,
)
