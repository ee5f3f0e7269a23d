/*
 * Maps an index to the key computed for the item at that index.
 */
package com.ixnebex.lanbeza.ui.Ticket

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
