package com.solnovio.app.ui.theme

import androidx.compose.ui.graphics.Color

// --- Nombres en minúscula que usan las pantallas (mismos valores que los Hud*) ---
val hudBackground = HudBackground
val hudSurfaceAlt = HudSurfaceAlt
val hudPrimary = HudPrimary
val hudSecondary = HudSecondary
val hudCoin = HudCoin
val hudGem = HudGem
val hudXp = HudXp
val hudTextPrimary = HudTextPrimary
val hudTextMuted = HudTextMuted
val hudSuccess = HudSuccess
val hudWarning = HudWarning
val hudDanger = HudDanger

// --- Texto de la tienda ---
val TextPrimary = HudTextPrimary
val TextSecondary = Color(0xFFB8C4D9)
val TextMuted = HudTextMuted

// --- Acentos de la tienda ---
val Amber = HudCoin
val Teal = HudPrimary
