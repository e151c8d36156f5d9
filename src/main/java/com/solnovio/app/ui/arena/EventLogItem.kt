package com.solnovio.app.ui.arena

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.solnovio.app.data.remote.dto.BattleEventDto
import com.solnovio.app.ui.theme.hudTextMuted

internal class EventLogItem(
    private val items: List<BattleEventDto>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int): Unit { with(scope) {
        val e = items[index]
        // A blank message falls back to the event type, so every log row shows some text.
        Text(
            e.message.takeIf(String::isNotBlank) ?: e.type,
            color = hudTextMuted,
            style = MaterialTheme.typography.bodySmall,
        )
    } }
}
