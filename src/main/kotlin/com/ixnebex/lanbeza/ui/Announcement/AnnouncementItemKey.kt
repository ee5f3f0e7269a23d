/*
 * Builds a lazy-list item key by passing each index and its category string to key.
 */
package com.ixnebex.lanbeza.ui.Announcement

class AnnouncementItemKey(
    private val key: (index: Int, item: String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any  =
        key(index, items[index])  // 生成项目 Key
}
