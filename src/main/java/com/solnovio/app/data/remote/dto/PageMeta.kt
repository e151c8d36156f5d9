/*
 * Serializable paging details; each field has a default, which is used when decoded input omits
 * that key.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PageMeta(
    val page: Int = 1,
    val perPage: Int = 20,
    val total: Int = 0,
    val totalPages: Int = 1,
    val hasNext: Boolean = false
)
