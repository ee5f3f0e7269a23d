/*
 * Wraps an item-to-content-type function so callers can query by list index instead.
 */
package com.ixnebex.lanbeza.ui.Ticket

private class ContentTypeByIndexFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
