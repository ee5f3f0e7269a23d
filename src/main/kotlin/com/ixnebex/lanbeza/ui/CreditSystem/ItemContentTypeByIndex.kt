package com.ixnebex.lanbeza.ui.CreditSystem

// Resolves the lazy list content type for the item at the given index.
class ItemContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must lie within items; contentType receives the element, not the index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
