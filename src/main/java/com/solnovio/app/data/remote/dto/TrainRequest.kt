/*
 * Serializable request holding one type string, which has no default and so must be present.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TrainRequest(val type: String)
