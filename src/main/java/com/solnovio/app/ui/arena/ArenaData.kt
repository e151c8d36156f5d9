/*
 * Pairs a list of owned creatures with a list of selected id strings.
 */
package com.solnovio.app.ui.arena

import com.solnovio.app.data.remote.dto.OwnedCreatureDto

data class ArenaData(
    val creatures: List<OwnedCreatureDto>,
    val selectedIds: List<String>
)
