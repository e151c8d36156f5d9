/*
 * Six serializable flags that each default to true, so omitting a key never turns that flag off.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FeaturesDto(
    val store: Boolean = true,
    val arena: Boolean = true,
    val tournaments: Boolean = true,
    val training: Boolean = true,
    val nfc: Boolean = true,
    val seasons: Boolean = true
)
