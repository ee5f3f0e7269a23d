package com.ixnebex.lanbeza.ui.HelpCentre

/**
 * An index outside items throws instead of yielding null.
 */
class IndexedItemNoType<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    // Every item has no content type; the item is still looked up so the index is checked.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
