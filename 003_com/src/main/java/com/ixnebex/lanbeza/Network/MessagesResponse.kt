package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

// 分页响应数据类
@Serializable
data class MessagesResponse(
    val messages: List<Message>,
    val nextCursor: String,
    val hasMore: Boolean
)
