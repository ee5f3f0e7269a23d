/*
 * Derives each item's key from its index and the element stored there in items.
 */
package com.ixnebex.lanbeza.ui.Setting

// 计算索引键值的内部类
internal class IndexedItemKey(
    private val key: (index: Int, value: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
