/*
 * Serializable release metadata; each property has a default, so missing keys decode as empty
 * strings, zero, false or null.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReleaseDto(
    val version: String = "",
    val versionCode: Int = 0,
    val sizeBytes: Long = 0,
    val sha256: String = "",
    val changelog: String = "",
    val downloadUrl: String = "",
    val isMandatory: Boolean = false,
    val channel: String? = null,
    val publishedAt: String? = null,
)
