/*
 * Applies the app-wide Material 3 theme, using one fixed dark color scheme mapped from the HUD
 * palette plus the HUD typography. No light scheme or system dark-mode setting is consulted.
 */
package com.solnovio.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

// Esquema de color oscuro fijo: el HUD es siempre oscuro.
private val VitalDarkColors = darkColorScheme(
    primary = HudPrimary,
    onPrimary = HudBackground,
    primaryContainer = HudPrimaryDark,
    onPrimaryContainer = HudTextPrimary,
    secondary = HudSecondary,
    onSecondary = HudTextPrimary,
    background = HudBackground,
    onBackground = HudTextPrimary,
    surface = HudSurface,
    onSurface = HudTextPrimary,
    surfaceVariant = HudSurfaceAlt,
    onSurfaceVariant = HudTextMuted,
    error = HudDanger,
    onError = HudBackground,
    outline = HudBorder,
    outlineVariant = HudBorder,
)

/** Tema global de Vital Arena. */
@Composable
fun SolnoVioTheme(content: @Composable () -> Unit) {
    // Composables inside content read these colors and text styles through MaterialTheme, so
    // screens must be wrapped here to get them.
    MaterialTheme(
        colorScheme = VitalDarkColors,
        typography = VitalTypography,
        content = content,
    )
}
