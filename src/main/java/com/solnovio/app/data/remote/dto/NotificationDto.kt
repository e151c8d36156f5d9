package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/** One notification of the account; every field has a default. */
@Serializable
data class NotificationDto(
    val id: String = "",
    val type: String = "",
    val title: String = "",
    val body: String = "",
    val isRead: Boolean = false,
    val createdAt: String? = null,
)
