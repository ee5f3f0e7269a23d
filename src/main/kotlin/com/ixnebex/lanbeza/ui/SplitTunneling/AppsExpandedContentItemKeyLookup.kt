/*
 * Turns a per-element key function into an index-based one, so index 3 returns key(items[3]); an
 * index outside items throws from List.get.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import kotlin.jvm.internal.Lambda

class AppsExpandedContentItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any {
        // items 是 LazyColumn 传入的列表参数
        return key(items[index])
    }
}
