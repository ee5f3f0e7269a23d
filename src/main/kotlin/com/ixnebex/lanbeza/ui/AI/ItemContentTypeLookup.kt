/*
 * Maps a list index to a content type by applying the selector to items[index].
 */
package com.ixnebex.lanbeza.ui.AI

class ItemContentTypeLookup(
    private val contentTypeSelector: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return contentTypeSelector(items[index])
    }
}
