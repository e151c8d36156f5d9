/*
 * Draws one of your creatures as a lazy list row in the primary colour.
 */
package com.solnovio.app.ui.arena

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.solnovio.app.data.remote.dto.BattleCreatureDto
import com.solnovio.app.data.remote.dto.SideDto
import com.solnovio.app.ui.theme.hudPrimary

internal class YourCreatureItem(
    private val items: List<BattleCreatureDto>,
    private val yourSide: SideDto,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int): Unit { with(scope) {
        // The row is marked active when its list index equals yourSide.activeIndex, so list order
        // must follow slot order.
        CreatureRow(items[index], index == yourSide.activeIndex, hudPrimary)
    } }
}
