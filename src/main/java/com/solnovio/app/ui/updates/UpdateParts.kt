/*
 * Small status widgets for the updates screen: a pill whose colour comes from a StatusTone, and a
 * label/value row built on DetailLine, each with this screen's padding.
 */
package com.solnovio.app.ui.updates

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.solnovio.app.ui.collection.DetailLine
import com.solnovio.app.ui.components.Pill
import com.solnovio.app.ui.theme.hudSecondary
import com.solnovio.app.ui.theme.hudSuccess

/** Colour of a status pill: an action waiting, or all in order. */
enum class StatusTone(val color: Color) {
    /**
     * Each tone carries its theme colour, so callers pick a tone rather than a colour.
     */
    Accent(hudSecondary),
    Success(hudSuccess),
}

@Composable
fun StatusPill(label: String, tone: StatusTone) {
    Pill(label, Modifier.padding(start = 16.dp, top = 16.dp), color = tone.color)
}

@Composable
fun InfoRow(label: String, value: String) = DetailLine(label, value, Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
