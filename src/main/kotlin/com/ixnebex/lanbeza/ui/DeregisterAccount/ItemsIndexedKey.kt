/*
 * Makes a lazy-list key function that passes each index along with items[i].
 */
package com.ixnebex.lanbeza.ui.DeregisterAccount

fun ItemsIndexedKey(
    key: (Int, String) -> Any,
    items: List<String>
): (Int) -> Any {
    return { i: Int -> key(i, items[i]) }
}
