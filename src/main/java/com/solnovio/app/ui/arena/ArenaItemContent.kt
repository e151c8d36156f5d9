package com.solnovio.app.ui.arena

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.ui.components.GlassCard

// Renders one owned creature as a card, marked as selected when its id is in the arena selection.
class ArenaItemContent(private val items: List<OwnedCreatureDto>, private val data: ArenaData, private val vm: ArenaViewModel) {
    @Composable operator fun invoke(scope: LazyItemScope, i: Int, ) {
        // An out-of-range index throws.
        val dto = items[i]
        // Selection is matched by id, not position, so every entry sharing a selected id renders
        // as selected.
        val contains = data.selectedIds.contains(dto.id)
        GlassCard {
            ArenaCreatureContent(
                selected = contains,
                vm = vm,
                dto = dto,
            )
        }
    }
}
