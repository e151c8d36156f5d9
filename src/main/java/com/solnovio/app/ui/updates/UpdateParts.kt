package com.solnovio.app.ui.updates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.solnovio.app.ui.components.Pill
import com.solnovio.app.ui.theme.hudSecondary
import com.solnovio.app.ui.theme.hudSuccess
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.ui.theme.hudTextPrimary

/** Colour of a status pill: an action waiting, or all in order. */
enum class StatusTone(val color: Color) {
    Accent(hudSecondary),
    Success(hudSuccess),
}

@Composable
fun StatusPill(label: String, tone: StatusTone) {
    Pill(label, Modifier.padding(start = 16.dp, top = 16.dp), color = tone.color)
}

@Composable
fun InfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = hudTextMuted, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = hudTextPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}
