/*
 * Wraps the creature list shown on the collection screen.
 */
package com.solnovio.app.ui.collection

import com.solnovio.app.data.remote.dto.OwnedCreatureDto

data class CollectionData(val creatures: List<OwnedCreatureDto>)
