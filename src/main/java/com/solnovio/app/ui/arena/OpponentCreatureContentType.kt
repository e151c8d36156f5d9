package com.solnovio.app.ui.arena

/**
 * The list lookup still throws on an index outside items.
 */
internal class OpponentCreatureContentType<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Only reads the item; the content type is always null.
        items[index]
        return null
    }
}
