/*
 * Turns a per-item content-type lambda into one indexed by position in items.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

class AllHistoryItemsContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
