package com.ixnebex.lanbeza.ui.FAQ

class ItemsIndexedContentType(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Every item shares the same (null) content type
        items[index]
        return null
    }
}
