package com.ixnebex.lanbeza.ui.CreditSystem

// Resolves the lazy list key for the item at the given index.
class ItemKeyByIndex(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must lie within items; key receives the element, not the index.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
