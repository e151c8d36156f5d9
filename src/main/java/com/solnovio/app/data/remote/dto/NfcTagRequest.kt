package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/** A tag read by the device: its id in hex, any text it carries and its technology. */
@Serializable
data class NfcTagRequest(
    val uid: String?,
    val content: String?,
    val tagType: String?,
)
