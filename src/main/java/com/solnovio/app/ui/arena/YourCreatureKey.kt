/*
 * Builds each row's key from its index together with the item stored there.
 */
package com.solnovio.app.ui.arena

internal class YourCreatureKey<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
