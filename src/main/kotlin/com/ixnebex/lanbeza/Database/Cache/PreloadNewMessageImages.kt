/*
 * Resolves the URL of each image message with a non-empty data key among new messages via
 * chatImageCacheManager; unlike preloadImagesForTicket, it fetches no image data.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Message

import io.github.aakira.napier.Napier

/**
 * 预加载新消息中的图片
 *
 * @param newMessages 新消息列表
 * @param ticketId 工单ID
 */
internal suspend fun TicketMessageCacheManager.preloadNewMessageImages(newMessages: List<Message>, ticketId: String) {
    val imageMessages = newMessages.filter { it.type == "IMAGE" && it.data.isNotEmpty() }

    // 预加载新消息中的图片
    imageMessages.forEach { message ->
        try {
            // The URL is discarded; a failure is logged per message and the loop continues.
            chatImageCacheManager.getImageUrl(ticketId, message.data)
            Napier.i("[MESSAGE_CACHE] Preloaded image for new message: ${message.data}")
        } catch (e: Exception) {
            Napier.e("[MESSAGE_CACHE] Error preloading image: ${e.message}")
        }
    }
}
