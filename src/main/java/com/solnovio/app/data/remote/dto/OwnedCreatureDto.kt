package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a response missing any key still decodes. The resolved getters
 * prefer flat fields over the nested creature and return "" when both are absent. Only displayName
 * skips blank values; a blank flat element, rarity or role still wins over the nested one.
 */
@Serializable
data class OwnedCreatureDto(
    val id: String = "",
    val ownedCreatureId: String? = null,
    val slug: String = "",
    val name: String = "",
    val nickname: String? = null,
    val level: Int = 1,
    val xp: Int = 0,
    val xpToNext: Int? = null,
    val isFavorite: Boolean = false,
    val isLocked: Boolean = false,
    val element: String? = null,
    val rarity: String? = null,
    val role: String? = null,
    val stats: StatsDto? = null,
    val canEvolve: Boolean = false,
    val evolvesTo: EvolvesToDto? = null,
    val evolvesFrom: EvolvesToDto? = null,
    val skills: List<SkillDto> = emptyList(),
    // Nested creature object, used as a fallback for the flat fields
    val creature: CreatureDto? = null,
    val artworkUrl: String? = null,
    val createdAt: String? = null
) {
    /** Display name: nickname if set, else nested creature name, else flat name. */
    val displayName: String
        get() = nickname?.takeIf { it.isNotBlank() }
            ?: creature?.name?.takeIf { it.isNotBlank() }
            ?: name

    /** element: flat field, then nested creature.element fallback. */
    val resolvedElement: String get() = element ?: creature?.element ?: ""

    /** rarity: flat field, then nested creature.rarity fallback. */
    val resolvedRarity: String get() = rarity ?: creature?.rarity ?: ""

    /** role: flat field, then nested creature.role fallback. */
    val resolvedRole: String get() = role ?: creature?.role ?: ""

    /** artwork URL: flat artworkUrl, then nested creature.artworkUrl, then nested creature.imageUrl. */
    val resolvedArtwork: String? get() = artworkUrl ?: creature?.artworkUrl ?: creature?.imageUrl
}
