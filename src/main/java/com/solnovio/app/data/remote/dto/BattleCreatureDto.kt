package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

// ── Battle ──────────────────────────────────────────────────────────────

@Serializable
data class BattleCreatureDto(
    val ownedCreatureId: String? = null,
    val slug: String = "",
    val name: String = "",
    val level: Int = 1,
    val hp: Int = 0,
    val maxHp: Int = 0,
    val element: String? = null,
    val fainted: Boolean = false,
    val skills: List<SkillDto> = emptyList(),
    val artworkUrl: String? = null
)
