/*
 * Immutable serializable chat message holding payload, sender, creation time and origin flags.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * When decoding, absent imageUrl or isSystemNotice fall back to their defaults.
 */
@Serializable
data class Message(
    val type: String,
    val data: String,
    val createdAt: Long,
    val isUserMessage: Boolean, // 是否是用户发送的消息
    val imageUrl: String? = null, // 图片消息的URL
    val senderId: String, // 发送者ID
    val isSystemNotice: Boolean = false // 是否是系统通知
)
