/*
 * Pairs the shop's products with an optional meta config and builds a product's grant summary from
 * its JSON grants.
 */
package com.solnovio.app.ui.shop

import com.solnovio.app.data.remote.dto.MetaConfigDto
import com.solnovio.app.data.remote.dto.ProductDto
import com.solnovio.app.util.formatCoins
import com.solnovio.app.util.formatGems
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull

data class ShopData(val products: List<ProductDto>, val config: MetaConfigDto?)

/** What the purchase grants, from `grants` ("Incluye 500 monedas + 50 gemas"); blank when it grants none. */
fun ProductDto.highlight(): String {
    /**
     * Returns 0 when grants is not a JSON object, the key is missing or the value is not an
     * integer.
     */
    fun amount(key: String) = ((grants as? JsonObject)?.get(key) as? JsonPrimitive)?.longOrNull ?: 0
    val parts = listOfNotNull(
        amount("coins").takeIf { it > 0 }?.let(::formatCoins),
        amount("gems").takeIf { it > 0 }?.let(::formatGems),
    )
    /**
     * For grants {"coins":500,"gems":0}, only the coins part is kept, giving "Incluye " plus the
     * formatted coins.
     */
    return if (parts.isEmpty()) "" else parts.joinToString(" + ", prefix = "Incluye ")
}
