package com.ixnebex.lanbeza.ViewModels

/**
 * 待发送的消息数据
 */
data class ChatPanelPendingMessage(
    val tempId: String,
    val messageText: String,
    val imageUuids: List<String>,
    val uploadProgress: Map<String, Float> = mapOf(), // imageUuid -> progress
    val isUploading: Boolean = true,
    val failedUploads: Set<String> = setOf(), // 上传失败的图片UUID
    val hasPermanentError: Boolean = false  // 是否有永久错误
) {
}
