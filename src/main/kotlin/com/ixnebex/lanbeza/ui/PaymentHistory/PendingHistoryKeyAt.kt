/*
 * Turns an index into its item's key using the supplied function.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

class PendingHistoryKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
): (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
