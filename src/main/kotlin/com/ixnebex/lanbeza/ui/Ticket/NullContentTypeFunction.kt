/*
 * A content-type function that ignores its item and always returns null.
 */
package com.ixnebex.lanbeza.ui.Ticket

private object NullContentTypeFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
