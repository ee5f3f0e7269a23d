package com.ixnebex.lanbeza.ui.SupportCentre

// Every item shares the default (null) content type.
private fun itemsIndexedContentType(items: List<Any>): (Int) -> Any? = { index ->
    items[index]
    null
}
