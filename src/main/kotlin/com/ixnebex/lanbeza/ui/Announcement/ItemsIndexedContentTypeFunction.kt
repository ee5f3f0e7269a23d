/*
 * Gives every index a null content type; an out-of-range index throws.
 */
package com.ixnebex.lanbeza.ui.Announcement

class ItemsIndexedContentTypeFunction(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
