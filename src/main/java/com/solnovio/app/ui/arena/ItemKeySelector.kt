/*
 * Keys each row by applying key to the item at that index.
 */
package com.solnovio.app.ui.arena

internal class ItemKeySelector<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
