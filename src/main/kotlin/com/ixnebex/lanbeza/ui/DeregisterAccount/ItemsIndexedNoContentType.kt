package com.ixnebex.lanbeza.ui.DeregisterAccount

fun ItemsIndexedNoContentType(items: List<String>): (Int) -> Any? {
    return { i: Int ->
        // The item is still looked up, but every entry has the default (null) content type.
        items[i]
        // The items[i] lookup still makes an out-of-range index throw, as ItemsIndexedKey does.
        null
    }
}
