package com.solnovio.app.ui.arena

import com.solnovio.app.data.remote.dto.OwnedCreatureDto

// Maps a list index to the content type of the creature at that position.
class ArenaItemsContentType(private val contentType: (OwnedCreatureDto) -> Any?, private val items: List<OwnedCreatureDto>) : (Int) -> Any? {
    /**
     * Index must address this same list; out-of-range indexes throw.
     */
    override operator fun invoke(it: Int): Any? {
        return contentType.invoke(items[it])
    }
}
