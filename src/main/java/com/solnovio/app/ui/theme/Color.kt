package com.solnovio.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Paleta "Vital Arena" — HUD RPG oscuro.
 */

// --- Superficies ---
val HudBackground = Color(0xFF070A12)      // fondo principal
val HudSurface = Color(0xFF101724)
val HudSurfaceAlt = Color(0xFF151E2E)
val HudBorder = Color(0xFF1D2740)

// --- Acentos ---
val HudPrimary = Color(0xFF65E5D2)
val HudPrimaryDark = Color(0xFF2FA894)
val HudSecondary = Color(0xFF7C5CFF)
val HudCoin = Color(0xFFFFC24B)             // monedas
/**
 * Same value as HudSecondary.
 */
val HudGem = Color(0xFF7C5CFF)              // gemas
val HudXp = Color(0xFF4BC8FF)               // XP

// --- Semánticos ---
val HudTextPrimary = Color(0xFFE8EEF7)      // texto base
/**
 * Also the rarityColor fallback for unknown rarities, and the same value as the COMUN rarity.
 */
val HudTextMuted = Color(0xFF8A9BB8)        // texto secundario
val HudSuccess = Color(0xFF52E0A0)
/**
 * Same value as HudCoin.
 */
val HudWarning = Color(0xFFFFC24B)
val HudDanger = Color(0xFFFF6B6B)

// --- Elementos ---
private val elementPalette = mapOf(
    "BRASA" to Color(0xFFFF7A45),
    "MAREA" to Color(0xFF47A8FF),
    "SAVIA" to Color(0xFF52D68A),
    "CHISPA" to Color(0xFFFFD43B),
    "UMBRA" to Color(0xFF9B6BFF),
    "ACERO" to Color(0xFF9FB3C8),
)

/**
 * Keys must match elementPalette. Lookups uppercase the input first, so keys must stay uppercase.
 */
private val elementLabels = mapOf(
    "BRASA" to "Brasa",
    "MAREA" to "Marea",
    "SAVIA" to "Savia",
    "CHISPA" to "Chispa",
    "UMBRA" to "Umbra",
    "ACERO" to "Acero",
)

/** Color de elemento por nombre (case-insensitive). Fallback al primario. */
fun elementColor(element: String?): Color = elementPalette[element?.uppercase()] ?: HudPrimary

/** Nombre legible del elemento (p. ej. "Brasa"). */
fun elementLabel(element: String?): String {
    // Null or blank gives "Sin elemento". An unknown name is title-cased, e.g. "FUEGO" becomes
    // "Fuego".
    if (element.isNullOrBlank()) return "Sin elemento"
    return elementLabels[element.uppercase()]
        ?: element.lowercase().replaceFirstChar { it.uppercase() }
}

/** Paleta de rareza. */
private val rarityPalette = mapOf(
    "COMUN" to Color(0xFF8A9BB8),
    "POCO_COMUN" to Color(0xFF6FD08C),
    "RARO" to Color(0xFF4BA8FF),
    "EPICO" to Color(0xFF9B6BFF),
    "LEGENDARIO" to Color(0xFFFF8A4B),
    "MITICO" to Color(0xFFFF4B8A),
)

/**
 * Lookups uppercase the id, so "poco_comun" finds "POCO_COMUN". Keys must stay uppercase.
 */
private val rarityLabels = mapOf(
    "COMUN" to "Común",
    "POCO_COMUN" to "Poco común",
    "RARO" to "Raro",
    "EPICO" to "Épico",
    "LEGENDARIO" to "Legendario",
    "MITICO" to "Mítico",
)

/** Color de una rareza por id ("comun"... "mitico"). Fallback al texto muted. */
fun rarityColor(rarity: String?): Color = rarityPalette[rarity?.uppercase()] ?: HudTextMuted

/** Etiqueta legible de una rareza ("Poco común", "Raro"...). */
fun rarityLabel(rarity: String?): String {
    if (rarity.isNullOrBlank()) return "—"
    // Unknown rarities are shown exactly as received.
    return rarityLabels[rarity.uppercase()] ?: rarity
}
