/*
 * Turns a per-item content-type function into a lookup by index over the items list.
 */
package com.ixnebex.lanbeza.ui.AI

class ImagePreviewItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
