package com.solnovio.app.ui.arena

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.solnovio.app.data.remote.dto.BattleCreatureDto
import com.solnovio.app.data.remote.dto.SideDto
import com.solnovio.app.ui.components.VitalOutlinedButton

internal class SwitchableCreatureItem(
    private val items: List<BattleCreatureDto>,
    private val yourSide: SideDto,
    private val isMyTurn: Boolean,
    private val vm: BattleViewModel,
    private val busy: State<Boolean>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int): Unit { with(scope) {
        val c = items[index]
        // The list index doubles as this side's slot number.
        // Only a creature that is neither active nor fainted gets a button; other slots draw
        // nothing.
        val canSwitch = index != yourSide.activeIndex && !c.fainted
        if (canSwitch) {
            // Remembering per vm and index keeps the same action across recompositions; the button
            // is disabled off-turn or while busy.
            VitalOutlinedButton(
                "Cambiar a ${c.name}",
                remember(vm, index) { SwitchCreatureAction(vm, index) },
                enabled = isMyTurn && !busy.value,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    } }
}
