/*
 * Holds one match's state together with its battle event log.
 */
package com.solnovio.app.ui.arena

import com.solnovio.app.data.remote.dto.BattleEventDto
import com.solnovio.app.data.remote.dto.MatchStateDto

data class BattleData(
    val match: MatchStateDto,
    val events: List<BattleEventDto>,
)
