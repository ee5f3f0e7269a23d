package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * 快速消息数据结构
 * @param quickMessageId 消息唯一标识
 * @param quickMessageOrder 消息顺序
 * @param chineseMessage 中文消息内容
 * @param englishMessage 英文消息内容
 */
@Serializable
data class QuickMessage(
    val quickMessageId: String,
    val quickMessageOrder: Int,
    val chineseMessage: String,
    val englishMessage: String
)
