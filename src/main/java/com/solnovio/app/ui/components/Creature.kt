/*
 * Renders creature visuals for Compose screens. Artwork draws a rounded tile that shows a remote
 * image when a URL is present, and otherwise shows up to two uppercase letters over a gradient
 * tinted by the element. CreatureCard lays out an OwnedCreatureDto inside a GlassCard. It feeds
 * the creature's resolved artwork, resolved element and display name into Artwork, then stacks the
 * name, favourite star, level and element chip below it. Neither function holds state, so the
 * output depends only on the arguments and the theme values.
 */
package com.solnovio.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.ui.theme.elementColor
import com.solnovio.app.ui.theme.hudCoin
import com.solnovio.app.ui.theme.hudSurfaceAlt
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.ui.theme.hudTextPrimary

import java.util.Locale

/**
 * Rectángulo con la ilustración de la criatura (o, si no hay, un fondo con iniciales
 * y el color de su elemento).
 */
@Composable
fun Artwork(
    artworkUrl: String?,
    element: String?,
    label: String?,
    modifier: Modifier = Modifier,
) {
    // The element only affects the background: the gradient runs from this colour at 55% opacity
    // into hudSurfaceAlt.
    val tint = elementColor(element)
    // clip comes before background so the gradient is painted inside the 14 dp rounded corners
    // rather than as a square behind them.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(
                Brush.linearGradient(
                    listOf(tint.copy(alpha = 0.55f), hudSurfaceAlt),
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // A URL made only of whitespace counts as missing, so it shows the letters instead of
        // starting an image request.
        if (!artworkUrl.isNullOrBlank()) {
            // Crop scales the image to cover the whole tile and trims the overflow, so any aspect
            // ratio fills the slot without letterboxing.
            AsyncImage(
                model = artworkUrl,
                contentDescription = label,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // Sin sprite: iniciales como sello visual sobre el color del elemento.
            val initials = (label ?: "VA").trim().take(2).uppercase(Locale.ROOT)
            // The letters come from the trimmed label, so "  ember " gives "EM", a one-letter
            // label gives one letter, and a null label uses "VA"; Locale.ROOT keeps the uppercase
            // result independent of the device locale.
            Text(
                text = initials,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = hudTextPrimary,
            )
        }
    }
}

/**
 * Tarjeta de una criatura: ilustración arriba, nombre, nivel y elemento.
 * Pulsar la tarjeta llama a onClick.
 */
@Composable
fun CreatureCard(
    creature: OwnedCreatureDto,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // GlassCard receives onClick, so the whole card, artwork included, is the touch target.
    GlassCard(modifier = modifier, onClick = onClick) {
        Column(
            modifier = Modifier.padding(10.dp),
        ) {
            // A full width with a fixed 96 dp height gives every card the same artwork band
            // whatever the image size.
            Artwork(
                artworkUrl = creature.resolvedArtwork,
                element = creature.resolvedElement,
                label = creature.displayName,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(96.dp),
            )
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the name take only the width left after the star, so a long name
                // is cut to one line with an ellipsis instead of pushing the star off the row.
                Text(
                    text = creature.displayName,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                    color = hudTextPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The star is added only for favourites; without it the weighted name fills the
                // whole row.
                if (creature.isFavorite) {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = "Favorita",
                        tint = hudCoin,
                        modifier = Modifier.size(16.dp),
                    )
                }
            }
            Text(
                text = "Nivel ${creature.level}",
                style = MaterialTheme.typography.bodySmall,
                color = hudTextMuted,
            )
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The same resolvedElement that tints Artwork is passed to the chip.
                ElementChip(element = creature.resolvedElement)
            }
        }
    }
}
