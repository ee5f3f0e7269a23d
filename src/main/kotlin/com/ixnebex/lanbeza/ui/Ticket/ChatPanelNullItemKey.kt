/*
 * A key function that ignores its item and always returns null.
 */
package com.ixnebex.lanbeza.ui.Ticket

object ChatPanelNullItemKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
