/*
 * Key function that returns null for any item it receives.
 */
package com.ixnebex.lanbeza.ui.PaymentHistory

object PendingHistoryNullKey: (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
