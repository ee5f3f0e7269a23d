package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.TicketMessageCacheManager
import com.ixnebex.lanbeza.Network.Message
import com.ixnebex.lanbeza.Network.MessagePaginationInfo
import com.ixnebex.lanbeza.Network.SendMessageRequest
import com.ixnebex.lanbeza.logcatDeviceInfo
import com.ixnebex.lanbeza.logcatOutput
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.format
import kotlinx.datetime.toLocalDateTime

class TicketViewModel(
    private val messageCache: TicketMessageCacheManager,
    private val applicationScope: CoroutineScope,
) : BaseApiViewModel() {
    // ====================== 核心属性 ======================
    // Messages status
    private val _messages = MutableStateFlow<Map<String, List<Message>>>(emptyMap())

    private val _messagesPageInfo = MutableStateFlow<Map<String, MessagePaginationInfo>>(emptyMap())

    // 添加图片上传状态管理
    private val _uploadingMessages = MutableStateFlow<Map<String, Message>>(emptyMap())  // imageHash -> Message upload states

    // 公开上传状态
    val uploadingMessages: StateFlow<Map<String, Message>> = _uploadingMessages

    fun refreshLatestMessages(ticketId: String) {
        applicationScope.launch {
            try {
                // 在刷新前检查所有消息状态，确保不会影响正在上传的消息
                val hasActiveUploads = _uploadingMessages.value.values.any { message ->
                    _messages.value[ticketId]?.any { it.data == message.data } == true
                }

                // Refresh is skipped whenever an upload entry's data matches a shown message for
                // this ticket, so a server copy cannot replace the local upload entry.
                if (hasActiveUploads) {
                    Napier.i("[TicketViewModel] Skipping refresh due to active uploads for ticket $ticketId")
                    return@launch
                }

                // 调用缓存刷新方法来获取最新的消息，并保持上传状态
                val refreshedMessages = messageCache.refreshLatestMessages(ticketId)

                // 合并刷新后的消息和当前正在上传的消息
                val currentMessages = _messages.value.toMutableMap()
                val ticketMessages = currentMessages[ticketId] ?: emptyList()

                // 获取当前正在上传的消息（基于data字段）
                val uploadingMessageDatas = _uploadingMessages.value.keys.toSet()
                // Keys of _uploadingMessages are compared against message data, which for images
                // is the image URL.
                val uploadingMessages = ticketMessages.filter { it.data in uploadingMessageDatas }

                // 合并刷新后的消息和当前上传中的消息，避免重复
                val nonUploadingRefreshed = refreshedMessages.filter { it.data !in uploadingMessageDatas }
                // Uploading entries were filtered out of the refreshed list, so the kept entry for
                // them is always the local one; distinctBy keeps the first copy, then sortedBy
                // orders ascending by createdAt.
                val mergedMessages = (nonUploadingRefreshed + uploadingMessages)
                    .distinctBy { "${it.createdAt}_${it.senderId}_${it.type}_${it.data.hashCode()}" }
                    .sortedBy { it.createdAt }

                // 更新UI
                currentMessages[ticketId] = mergedMessages
                // A new map is assigned instead of mutating the old one, since StateFlow only
                // emits when the value changes.
                _messages.value = currentMessages

                Napier.i("[TicketViewModel] Refreshed messages for ticket $ticketId while preserving upload states")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] Error refreshing latest messages: ${e.message}")
            }
        }
    }

    fun updateMessagePaginationInfo(ticketId: String, update: (MessagePaginationInfo) -> MessagePaginationInfo) {
        val current = _messagesPageInfo.value.toMutableMap()
        // An unknown ticket starts from a default MessagePaginationInfo and is stored only after
        // the update.
        val info = current[ticketId] ?: MessagePaginationInfo()
        current[ticketId] = update(info)
        _messagesPageInfo.value = current
    }

    fun getMessagePaginationInfo(ticketId: String): MessagePaginationInfo {
        // Returns a default for unknown tickets without storing it.
        return _messagesPageInfo.value[ticketId] ?: MessagePaginationInfo()
    }

    // 发送文本或图片消息
    fun sendMessage(
        ticketId: String,
        messageText: String,
        imageUrl: String? = null,
    ) {
        // Blank text is allowed when an image URL is given; the image URL then becomes the data.
        if (messageText.isBlank() && imageUrl == null) return
        val isImage: Boolean = imageUrl != null

        val type = if (isImage) "Image" else "Text"

        val data = if (imageUrl != null) {
            imageUrl
        } else {
            messageText
        }

        // 创建发送的消息对象
        val newMessage = SendMessageRequest(
            isUserMessage = true,
            type = type,
            data = data
        )

        applicationScope.launch {
            try {
                val response = withContext(applicationScope.coroutineContext) {
                    sendMessageResponse(ticketId, newMessage)
                }
                val message = Message(
                    response.type,
                    response.data,
                    response.createdAt,
                    response.isUserMessage,
                    response.imageUrl,
                    response.senderId,
                    false
                )

                // 将消息添加到缓存中
                messageCache.addMessage(ticketId, message)

                val isUploadingImage = imageUrl != null && _uploadingMessages.value.containsKey(imageUrl)
                if (!isUploadingImage) {
                    val current = _messages.value.toMutableMap()
                    current[ticketId] = (current[ticketId] ?: emptyList()) + message
                    _messages.value = current
                } else {
                    // 用服务器返回的消息替换正在上传的图片消息
                    val current = _messages.value.toMutableMap()
                    val currentMessages = current[ticketId] ?: emptyList()
                    // Every entry whose data equals the image URL is swapped in place, keeping
                    // list order.
                    val updatedMessages = currentMessages.map { existing ->
                        if (existing.data == imageUrl && _uploadingMessages.value.containsKey(imageUrl)) message else existing
                    }
                    current[ticketId] = updatedMessages
                    _messages.value = current
                }

                Napier.i("[TicketViewModel] Message sent successfully: ${message.type}")
            } catch (e: Exception) {
                Napier.e("[TicketViewModel] - Error sending message: ${e.message}")
            }
        }
    }

    fun sendStackTrace(
        ticketId: String,
        onComplete: () -> Unit = {}
    ) {
        // The timestamp uses the device's current time zone.
        val sdf = Clock.System.now()
            .toLocalDateTime(kotlinx.datetime.TimeZone.currentSystemDefault())
            .format(LocalDateTime.Format {
                sendStackTraceLambda19(
                    this
                )
            })

        val logcatOutputText = logcatOutput

        val stackTrace = """Stack Trace Report
Time: $sdf
Ticket ID: $ticketId

=== DEVICE INFO ===
$logcatDeviceInfo

=== LOGCAT OUTPUT ===
$logcatOutputText
=== LOGCAT ENDED ===

    """.trimIndent()

        applicationScope.launch {
            sendStackTraceReport(stackTrace, ticketId, onComplete)
        }
    }

    private fun sendMessageInChunks(ticketId: String, chunkedMessage: String, maxLength: Int) {
        // For example, "abcdefg" with maxLength 3 gives "abc", "def", "g"; an empty string gives
        // no chunks, and maxLength must be positive.
        val chunks = chunkedMessage.chunked(maxLength)

        // 使用 applicationScope 异步分块发送
        applicationScope.launch {
            sendMessageChunks(chunks, ticketId)
        }
    }

    // 切换到人工客服时发送系统消息
    fun onSwitchToHuman(ticketId: String) {
        sendSystemMessage(ticketId, "HuoZhong CS will serve you now")
    }
}
