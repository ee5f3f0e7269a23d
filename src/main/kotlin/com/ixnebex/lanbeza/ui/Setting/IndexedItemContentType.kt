/*
 * Reports a null content type for each index; an out-of-range index throws first.
 */
package com.ixnebex.lanbeza.ui.Setting

// 提供索引内容类型的内部类
internal class IndexedItemContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // 所有条目使用默认内容类型
        return null
    }
}
