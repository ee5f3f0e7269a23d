/*
 * Like IndexedItemKey, but keys are non-null; items[index] throws when out of range.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

class IndexedItemKeyNested<T>(
    private val key: (index: Int, item: @UnsafeVariance T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
