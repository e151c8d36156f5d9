package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Contrato del catálogo público de la arena expuesto por backend.
 */
@Serializable
data class MetaConfigDto(
    val appName: String = "VITAL ARENA",
    val version: String? = null,
    val season: String? = null,
    val maintenance: Boolean = false,
    val paymentsMode: String = "disabled",
    val publicWebUrl: String? = null,
    val downloadBaseUrl: String? = null,
    val features: FeaturesDto = FeaturesDto(),
    val elements: List<String> = emptyList(),
    val rarities: List<String> = emptyList(),
    val roles: List<String> = emptyList(),
    val elementLabels: Map<String, String> = emptyMap(),
    val roleLabels: Map<String, String> = emptyMap(),
)
