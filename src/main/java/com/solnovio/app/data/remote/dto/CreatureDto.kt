package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

// ── Creature ──────────────────────────────────────────────────────────────────

@Serializable
data class CreatureDto(
    val id: String? = null,
    val slug: String = "",
    val name: String = "",
    val element: String = "",
    val rarity: String = "",
    val role: String = "",
    val description: String? = null,
    val lore: String? = null,
    val baseStats: StatsDto? = null,
    val stats: StatsDto? = null,
    val skills: List<SkillDto> = emptyList(),
    val evolvesFrom: EvolvesToDto? = null,
    val evolvesTo: EvolvesToDto? = null,
    val artworkUrl: String? = null,
    val imageUrl: String? = null,
    val isActive: Boolean = true,
)
