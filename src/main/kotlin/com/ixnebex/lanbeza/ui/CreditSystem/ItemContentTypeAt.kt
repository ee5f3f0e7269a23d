/*
 * Returns contentType's result for items[index]; an index outside the list throws.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType.invoke(items[index])

}
