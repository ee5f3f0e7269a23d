/*
 * A content-type function that ignores its item and returns null for every input.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

object FailedHistoryItemsNoContentType: (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
