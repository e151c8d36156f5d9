/*
 * Exposes product listing, checkout and order lookup over ApiService; every call goes through
 * apiCall and comes back as a Result.
 */
package com.solnovio.app.data.repo

import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.apiCall
import com.solnovio.app.data.remote.dto.CheckoutRequest
import com.solnovio.app.data.remote.dto.CheckoutResponseDto
import com.solnovio.app.data.remote.dto.OrderDto
import com.solnovio.app.data.remote.dto.ProductDto

class ShopRepository(private val api: ApiService) {
    suspend fun products(): Result<List<ProductDto>> = apiCall { api.products() }
    /**
     * Packs the slug and idempotencyKey together into one CheckoutRequest body, so the key travels
     * with the request rather than as a separate argument.
     */
    suspend fun checkout(productSlug: String, idempotencyKey: String): Result<CheckoutResponseDto> =
        apiCall { api.checkout(CheckoutRequest(productSlug, idempotencyKey)) }

    /**
     * Page defaults to 1 when omitted.
     */
    suspend fun orders(page: Int = 1): Result<List<OrderDto>> = apiCall { api.orders(page) }
    suspend fun order(reference: String): Result<OrderDto> = apiCall { api.order(reference) }
}
