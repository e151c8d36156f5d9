package com.solnovio.app.ui.arena

/**
 * An out-of-range index still throws, because the item is read first.
 */
internal class YourCreatureContentType<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Only reads the item; the content type is always null.
        items[index]
        return null
    }
}
