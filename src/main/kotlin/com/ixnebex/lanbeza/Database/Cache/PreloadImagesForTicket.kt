/*
 * Loads a ticket's messages on the IO dispatcher and, for each image message with a non-empty data
 * key, resolves its URL and then fetches its data through chatImageCacheManager.
 */
package com.ixnebex.lanbeza.Database.Cache

import io.github.aakira.napier.Napier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 预加载票据中所有的图片消息
 *
 * @param ticketId 工单ID
 */
internal suspend fun TicketMessageCacheManager.preloadImagesForTicket(ticketId: String) {
    try {
        // Only the message load moves to Dispatchers.IO; the image fetches stay on the caller's
        // dispatcher.
        val messages = withContext(Dispatchers.IO) {
            loadTicketMessagesOnce(ticketId)
        }

        val imageMessages = messages.filter { it.type == "IMAGE" && it.data.isNotEmpty() }

        Napier.i("[MESSAGE_CACHE] Preloading ${imageMessages.size} images for ticket $ticketId")

        // 预加载图片
        imageMessages.forEach { message ->
            try {
                val url = chatImageCacheManager.getImageUrl(ticketId, message.data)
                // A null URL skips the data fetch for that image.
                if (url != null) {
                    chatImageCacheManager.getImageData(ticketId, message.data)
                    Napier.i("[MESSAGE_CACHE] Preloaded image: ${message.data}")
                }
            } catch (e: Exception) {
                // A failing image is logged and skipped without stopping the loop.
                Napier.e("[MESSAGE_CACHE] Error preloading image ${message.data}: ${e.message}")
            }
        }
    } catch (e: Exception) {
        Napier.e("[MESSAGE_CACHE] Error preloading images for ticket: ${e.message}")
    }
}
