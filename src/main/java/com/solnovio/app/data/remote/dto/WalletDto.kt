/*
 * Serializable coin and gem balances, where a field missing from the input decodes as zero.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class WalletDto(val coins: Long = 0, val gems: Long = 0)
