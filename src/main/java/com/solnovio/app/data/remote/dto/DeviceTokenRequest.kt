/*
 * Serializable body carrying a device token; callers may omit platform, which then defaults to
 * ANDROID.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DeviceTokenRequest(
    val token: String,
    val platform: String = "ANDROID",
)
