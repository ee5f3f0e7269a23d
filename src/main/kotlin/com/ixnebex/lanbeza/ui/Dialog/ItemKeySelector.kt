/*
 * Gives each index's key by calling key with the index and its item.
 */
package com.ixnebex.lanbeza.ui.Dialog

internal class ItemKeySelector(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
