/*
 * The lookup into items still runs for each index, before the constant null is returned.
 */
package com.ixnebex.lanbeza.ui.Announcement

/**
 * LazyColumn 项目的内容类型生成器。
 *
 * 所有项目均返回 null，即不区分内容类型。
 */
class AnnouncementItemType(
    private val items: List<String>
) : (Int) -> Any? {
        override fun invoke(index: Int): Any? {
            items[index]
            return null
        }
}
