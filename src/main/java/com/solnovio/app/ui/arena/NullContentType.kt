/*
 * Gives every item a null content type, whatever the item holds.
 */
package com.solnovio.app.ui.arena

internal object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
