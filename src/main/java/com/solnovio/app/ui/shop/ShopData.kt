package com.solnovio.app.ui.shop

import com.solnovio.app.data.remote.dto.MetaConfigDto
import com.solnovio.app.data.remote.dto.ProductDto

/**
 * config is nullable, so code using ShopData must handle a missing config.
 */
data class ShopData(val products: List<ProductDto>, val config: MetaConfigDto?)
