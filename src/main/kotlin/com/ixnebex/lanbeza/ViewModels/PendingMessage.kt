package com.ixnebex.lanbeza.ViewModels

/**
 * 待发送消息数据类
 * 用于管理正在上传但尚未最终发送的消息（包含上传进度）
 */
data class PendingMessage(
    val tempId: String,  // 临时ID，用于标识这条待发送消息
    val messageText: String,  // 消息文本
    val imageUuids: List<String>,  // 图片UUID列表
    val uploadProgress: Map<String, Float> = emptyMap(),  // 每张图片的上传进度
    val isUploading: Boolean = true,  // 是否正在上传
    val failedUploads: Set<String> = emptySet(),  // 上传失败的集合
    val hasPermanentError: Boolean = false  // 是否存在永久错误
)
