/*
 * Turns an item-to-key function into an index lookup over the given item list.
 */
package com.ixnebex.lanbeza.ui.Ticket

private class KeyByIndexFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
