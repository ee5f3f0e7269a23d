/*
 * Adapts a key function of index and item into one that takes only the index.
 */
package com.ixnebex.lanbeza.ui.Announcement

class ItemsIndexedKeyFunction(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
