package com.ixnebex.lanbeza.ui.AI

// 解析后的AI响应结构
data class ParsedAIResponse(
    val message: String?,         // 常规消息部分
    val toolCall: ParsedToolCall? // 解析出的工具调用指令
)
