/*
 * Builds a lazy-list item key by passing each index, with its region name, to the supplied key
 * function.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

/**
 * LazyColumn 项 key 生成 Lambda
 */
internal class RegionItemKey(
    private val items: List<String>,
    private val key: (Int, String) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
