package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/** 确认生图请求 */
@Serializable
data class ConfirmImageGenRequest(
    val messageId: String
)
