/*
 * Renders the placeholder line shown in a tournament's entrant list when nobody has signed up, as
 * a LazyItemScope extension called from inside a lazy list item, in small body type and the muted
 * HUD color.
 */
package com.solnovio.app.ui.tournaments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.solnovio.app.ui.theme.hudTextMuted

// ---------------------------------------------------------------------------
// Empty-state text: ningún usuario inscrito todavía.
// ---------------------------------------------------------------------------

@Composable
internal fun LazyItemScope.TournamentDetailEmptyText() {
    Text(
        text = "Todavía no hay inscritos.",
        style = MaterialTheme.typography.bodySmall,
        color = hudTextMuted,
    )
}
