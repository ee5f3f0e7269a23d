/*
 * Wraps key so each index is passed along with items[index].
 */
package com.ixnebex.lanbeza.ui.Setting

fun TermsHeaderItemKey(
    key: (Int, Any?) -> Any,
    items: List<Any?>
): (Int) -> Any? = { index: Int ->
    key(index, items[index])
}
