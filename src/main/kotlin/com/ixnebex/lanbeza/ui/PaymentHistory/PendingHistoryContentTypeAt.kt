/*
 * Turns an index into its item's content type using the supplied function.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

class PendingHistoryContentTypeAt(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>,
): (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
