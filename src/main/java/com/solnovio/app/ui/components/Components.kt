/*
 * Provides shared Compose building blocks for the app's screens, styled with the HUD theme
 * colours. ScreenState renders a UiState: it chooses between the content, an error with a retry
 * button (a VitalOutlinedButton) and a spinner. Pill is the base of ElementChip and RarityBadge,
 * which only map their value through the theme's label and colour functions. ProgressBar and
 * GlassCard are the primitives other screens combine into bars and cards. VitalBottomBar reads the
 * fixed tabs list and reports a chosen route through its callback instead of navigating itself.
 */
package com.solnovio.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.ShoppingCart
import androidx.compose.material.icons.rounded.SportsMartialArts
import androidx.compose.material.icons.rounded.Style
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.ui.theme.HudBorder
import com.solnovio.app.ui.theme.HudSurface
import com.solnovio.app.ui.theme.elementColor
import com.solnovio.app.ui.theme.elementLabel
import com.solnovio.app.ui.theme.hudBackground
import com.solnovio.app.ui.theme.hudDanger
import com.solnovio.app.ui.theme.hudPrimary
import com.solnovio.app.ui.theme.hudSurfaceAlt
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.ui.theme.hudTextPrimary
import com.solnovio.app.ui.theme.rarityColor
import com.solnovio.app.ui.theme.rarityLabel

/** Top bar: optional back arrow, title with an optional subtitle, and trailing actions. */
@Composable
fun VitalTopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    subtitle: String? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // background comes before padding in the chain, so the surface colour also fills the padded
    // area around the contents.
    Row(
        Modifier.fillMaxWidth().background(HudSurface).padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without onBack no arrow is drawn, and the title starts at the row's own padding.
        if (onBack != null) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = hudTextPrimary)
            }
        }
        // weight(1f) gives the titles all the space between the arrow and the actions. maxLines =
        // 1 keeps a long title to one line instead of making the bar taller.
        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text(title, color = hudTextPrimary, style = MaterialTheme.typography.titleLarge, maxLines = 1)
            // A blank subtitle is treated like a missing one, so no empty second line takes up
            // space.
            if (!subtitle.isNullOrBlank()) {
                Text(subtitle, color = hudTextMuted, style = MaterialTheme.typography.bodySmall, maxLines = 1)
            }
        }
        // actions runs in the Row's scope, so trailing buttons line up after the titles at the
        // right edge.
        actions()
    }
}

/** The tab routes of the bottom bar, in display order. */
private val tabs = listOf(
    Triple("home", "Inicio", Icons.Rounded.Home),
    Triple("collection", "Colección", Icons.Rounded.Style),
    Triple("arena", "Arena", Icons.Rounded.SportsMartialArts),
    Triple("shop", "Tienda", Icons.Rounded.ShoppingCart),
    Triple("profile", "Perfil", Icons.Rounded.Person),
)

/** Bottom bar of the tab screens; [current] is the route shown, [onNavigate] gets a tab's route. */
@Composable
fun VitalBottomBar(current: String?, onNavigate: (String) -> Unit) {
    NavigationBar(containerColor = HudSurface) {
        // Destructuring each Triple gives route, label and icon in that order. The route string is
        // what current is compared against and what onNavigate receives.
        tabs.forEach { (route, label, icon) ->
            NavigationBarItem(
                selected = current == route,
                onClick = { if (current != route) onNavigate(route) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label) },
            )
        }
    }
}

/** Dark card with a thin border; clickable when [onClick] is given. */
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    val colors = CardDefaults.cardColors(containerColor = HudSurface, contentColor = hudTextPrimary)
    val border = BorderStroke(1.dp, HudBorder)
    // Both branches share this body, which applies contentPadding inside the card's shape and
    // border.
    val body: @Composable ColumnScope.() -> Unit = { Column(Modifier.padding(contentPadding), content = content) }
    // The Card overload that takes onClick makes the card clickable. Without a handler the plain
    // overload is used, so the card does not react to taps.
    if (onClick != null) {
        Card(onClick = onClick, modifier = modifier, shape = shape, colors = colors, border = border, content = body)
    } else {
        Card(modifier = modifier, shape = shape, colors = colors, border = border, content = body)
    }
}

/** Shows the data when there is some, else the error with a retry, else a spinner. */
@Composable
fun <T> ScreenState(state: UiState<T>, onRetry: () -> Unit, content: @Composable (T) -> Unit) {
    val data = state.data
    // Data wins. A reload that sets loading, or a later error, keeps showing the old data rather
    // than a spinner or an error screen. An error shows only when there is no data, and the
    // spinner only when there is neither; loading itself is never read here.
    when {
        data != null -> content(data)
        state.error != null -> Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(state.error, color = hudDanger, textAlign = TextAlign.Center)
            // onRetry is called as given; clearing the error or setting loading is left to the
            // caller.
            VitalOutlinedButton("Reintentar", onClick = onRetry, modifier = Modifier.padding(top = 12.dp))
        }
        else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = hudPrimary)
        }
    }
}

@Composable
fun SectionTitle(text: String) {
    Text(text, color = hudPrimary, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
}

@Composable
fun RetryIconButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(Icons.Filled.Refresh, contentDescription = "Reintentar", tint = hudTextPrimary) }
}

/** Centred title and message for a list with nothing to show. */
@Composable
fun EmptyState(title: String, message: String, modifier: Modifier = Modifier) = EmptyState(null, title, message, modifier)

/** The same, with [icon] above the title. */
@Composable
fun EmptyState(icon: ImageVector?, title: String, message: String, modifier: Modifier = Modifier) {
    // fillMaxWidth makes the horizontal centring work. Vertical centring only shows when the
    // caller's modifier gives the column more height than its contents need.
    Column(
        modifier.fillMaxWidth().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (icon != null) Icon(icon, contentDescription = null, tint = hudTextMuted, modifier = Modifier.size(40.dp))
        Text(title, color = hudTextPrimary, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(message, color = hudTextMuted, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
    }
}

/** Primary button; shows a spinner instead of the text while [loading], and ignores taps then. */
@Composable
fun VitalButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // Button's own enabled flag is what blocks taps, so a loading button is disabled as well as
    // showing the spinner. Its disabled colours come from the ButtonDefaults defaults, because
    // only the enabled colours are set here.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled && !loading,
        colors = ButtonDefaults.buttonColors(containerColor = hudPrimary, contentColor = hudBackground),
    ) {
        if (loading) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text(text)
    }
}

@Composable
fun VitalOutlinedButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    // Border and text colours are chosen here from enabled, because the explicit text colour would
    // otherwise override the button's own disabled content colour.
    OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled, border = BorderStroke(1.dp, if (enabled) hudPrimary else HudBorder)) {
        Text(text, color = if (enabled) hudPrimary else hudTextMuted)
    }
}

@Composable
fun SelectableChip(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        colors = FilterChipDefaults.filterChipColors(
            labelColor = hudTextMuted,
            selectedContainerColor = hudPrimary,
            selectedLabelColor = hudBackground,
        ),
    )
}

/** A message with a close button. */
@Composable
fun ClosableBanner(message: String, onClose: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(hudSurfaceAlt).padding(start = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) makes a long message wrap in the space left of the close button instead of
        // pushing the button off the row.
        Text(message, color = hudTextPrimary, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
        IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = "Cerrar", tint = hudTextMuted) }
    }
}

/** Small rounded label; [color] tints its text and background. */
@Composable
fun Pill(text: String, modifier: Modifier = Modifier, color: Color = hudPrimary) {
    Text(
        text,
        modifier = modifier.clip(RoundedCornerShape(50)).background(color.copy(alpha = 0.18f)).padding(horizontal = 10.dp, vertical = 3.dp),
        color = color,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * The element, null included, is passed unchanged to elementLabel and elementColor, and whatever
 * they return for it is shown.
 */
@Composable
fun ElementChip(element: String?) = Pill(elementLabel(element), color = elementColor(element))

@Composable
fun RarityBadge(rarity: String?) = Pill(rarityLabel(rarity), color = rarityColor(rarity))

/** Horizontal bar filled to [progress], clamped to 0..1. */
@Composable
fun ProgressBar(progress: Float, modifier: Modifier = Modifier, barColor: Color = hudPrimary) {
    // The track always spans the full width, and the inner box fills a fraction of it. clip on the
    // track also trims the fill's ends to the track's rounded corners.
    Box(modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)).background(hudSurfaceAlt)) {
        // For example, 1.4 draws as a full bar and -0.2 as an empty one.
        Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).height(8.dp).background(barColor))
    }
}

/** Circle with the first two letters of [text]. */
@Composable
fun AvatarCircle(text: String, size: Dp, containerColor: Color, contentColor: Color) {
    Box(Modifier.size(size).clip(CircleShape).background(containerColor), contentAlignment = Alignment.Center) {
        // trim runs before take, so leading spaces do not use up the two letters: " ana" shows
        // "AN". A one-character text shows one letter, and an empty text shows nothing.
        Text(text.trim().take(2).uppercase(), color = contentColor, fontWeight = FontWeight.Bold)
    }
}
