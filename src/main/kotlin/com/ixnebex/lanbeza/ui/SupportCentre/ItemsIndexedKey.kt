/*
 * Wraps an (index, item) key function as an index-only key lookup over items.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

private fun itemsIndexedKey(
    key: (index: Int, item: Any) -> Any,
    items: List<Any>
): (Int) -> Any = { index -> key(index, items[index]) }
