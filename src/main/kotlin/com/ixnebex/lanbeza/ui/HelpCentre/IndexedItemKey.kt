/*
 * Turns an (index, item) key function into an index-only one; out-of-range indices throw.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

class IndexedItemKey<T>(
    private val key: (index: Int, item: @UnsafeVariance T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
