/*
 * Adapts a two-argument key function over a fixed tab list into a lookup by index alone, passing
 * each index along with its tab.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

class PaymentHistoryItemKey(
    keyFunction: (Int, PaymentHistoryTab) -> Any,
    itemList: List<PaymentHistoryTab>
) : (Int) -> Any {
    private val key: (Int, PaymentHistoryTab) -> Any
    private val items: List<PaymentHistoryTab>

    init {
        key = keyFunction
        items = itemList
    }


    override fun invoke(pageIndex: Int): Any {
        // An out-of-range index throws here, since the tab is read before the key function runs.
        return this.key(pageIndex, items[pageIndex])


    }
}
