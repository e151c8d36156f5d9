package com.solnovio.app.ui.arena

/**
 * An index past the end throws even though null is returned.
 */
internal class EventLogContentType<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Only reads the item; the content type is always null.
        items[index]
        return null
    }
}
