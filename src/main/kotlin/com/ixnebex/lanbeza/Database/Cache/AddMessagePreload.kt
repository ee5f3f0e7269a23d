/*
 * Warms the image cache for a new message: resolves its image URL, then fetches its data, keyed by
 * ticket and message.data.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Message
import io.github.aakira.napier.Napier

suspend fun TicketMessageCacheManager.addMessagePreload(ticketId: String, message: Message) {
    try {
        // 获取图片URL并预加载到缓存
        chatImageCacheManager.getImageUrl(ticketId, message.data)
        // 预加载图片数据
        chatImageCacheManager.getImageData(ticketId, message.data)
        Napier.i("[MESSAGE_CACHE] Preloaded image for new message: ${message.data}")
    } catch (e: Exception) {
        Napier.e("[MESSAGE_CACHE] Error preloading image for new message: ${e.message}")
    }
}
