/*
 * Draws one skill row of a lazy list as a full-width button labelled with the skill's name, power
 * and remaining cooldown. Each instance holds the skill list, view model, opponent side and a
 * shared busy flag, and is invoked once per row index.
 */
package com.solnovio.app.ui.arena

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.solnovio.app.data.remote.dto.SideDto
import com.solnovio.app.data.remote.dto.SkillDto
import com.solnovio.app.ui.components.VitalButton

internal class SkillButtonItem(
    private val items: List<SkillDto>,
    private val vm: BattleViewModel,
    private val opponentSide: SideDto,
    private val busy: State<Boolean>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the lookup throws.
        val sk = items[index]
        val status =
            skillButtonLabel(sk.name, sk.power, sk.cooldownLeft)
        // The button is disabled while busy or while cooldown remains; for example, cooldownLeft 2
        // disables it and 0 enables it.
        VitalButton(
            text = status,
            onClick =
                remember(vm, sk, opponentSide) {
                    // The handler is reused across recompositions and rebuilt only when vm, sk or
                    // opponentSide changes.
                    SkillClick(vm, sk, opponentSide)
                },
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy.value && sk.cooldownLeft <= 0,
        )
    }
}
