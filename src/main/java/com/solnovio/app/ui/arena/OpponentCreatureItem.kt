/*
 * Draws one opponent creature as a lazy list row in the danger colour.
 */
package com.solnovio.app.ui.arena

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.solnovio.app.data.remote.dto.BattleCreatureDto
import com.solnovio.app.data.remote.dto.SideDto
import com.solnovio.app.ui.theme.hudDanger

internal class OpponentCreatureItem(
    private val items: List<BattleCreatureDto>,
    private val opponentSide: SideDto,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int): Unit { with(scope) {
        // The row is marked active when its list index equals opponentSide.activeIndex, so list
        // order must follow slot order.
        CreatureRow(items[index], index == opponentSide.activeIndex, hudDanger)
    } }
}
