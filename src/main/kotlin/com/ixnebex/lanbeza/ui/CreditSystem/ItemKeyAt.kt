/*
 * Returns key's result for the item at items[index].
 */
package com.ixnebex.lanbeza.ui.CreditSystem

class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = key.invoke(items[index])

}
