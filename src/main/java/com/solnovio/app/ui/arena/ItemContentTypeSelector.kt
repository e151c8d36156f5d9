/*
 * Finds the item at an index and returns contentType applied to it.
 */
package com.solnovio.app.ui.arena

internal class ItemContentTypeSelector<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
