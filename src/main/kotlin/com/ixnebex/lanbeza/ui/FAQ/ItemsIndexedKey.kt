/*
 * Turns an index into a key by calling the given key function with that index and its item.
 */
package com.ixnebex.lanbeza.ui.FAQ

class ItemsIndexedKey(
    private val key: Function2<Int, Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
