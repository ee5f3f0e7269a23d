/*
 * Orders chats most recently updated first by passing b before a to compareValues.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * 按 updatedAt 降序排列会话的比较器。
 */
internal class ChatsByUpdatedAtDescending : Comparator<com.ixnebex.lanbeza.Network.AIChat> {
    override fun compare(
        a: com.ixnebex.lanbeza.Network.AIChat,
        b: com.ixnebex.lanbeza.Network.AIChat,
    ): Int = compareValues(b.updatedAt, a.updatedAt)
}
