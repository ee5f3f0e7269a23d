/*
 * Maps a list index to the key of the item at that position in items.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

class AllHistoryItemsKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
