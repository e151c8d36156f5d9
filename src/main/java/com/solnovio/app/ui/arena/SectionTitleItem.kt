/*
 * Shows one section heading whose text depends on whose turn it is.
 */
package com.solnovio.app.ui.arena

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.solnovio.app.ui.components.SectionTitle

internal class SectionTitleItem(
    private val isMyTurn: Boolean,
) {
    @Composable
    fun invoke(scope: LazyItemScope): Unit { with(scope) {
        // isMyTurn is a fixed field, so the heading only changes when a new instance is built.
        SectionTitle(if (isMyTurn) "Tus acciones" else "Esperando al oponente")
    } }
}
