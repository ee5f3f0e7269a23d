/*
 * Closed set of parsed tool-call results. Each variant exposes a tool name, and a `when` over this
 * sealed class can be exhaustive. Only NavigateToPage, NodeConnectionByRegion and Unknown carry
 * extra data, and Unknown keeps the raw content of calls that do not match any known tool.
 */
package com.ixnebex.lanbeza.ui.AI

/**
 * 强类型的工具调用结果。
 */
sealed class ParsedToolCall {
    /** 工具名称（例如 "navigate_to_page", "request_human_agent"） */
    abstract val name: String
    
    /** 导航到应用页面 */
    data class NavigateToPage(
        override val name: String = "navigate_to_page",
        val page: String
    ) : ParsedToolCall()
    
    /** 请求人工客服 */
    data object RequestHumanAgent : ParsedToolCall() {
        /**
         * The data classes only give their name as a default that a caller may replace, but
         * singleton names like this one are fixed.
         */
        override val name: String = "request_human_agent"
    }

    /** 按区域连接节点 */
    data class NodeConnectionByRegion(
        override val name: String = "node_connection_by_region",
        val region: String
    ) : ParsedToolCall()

    /** 按默认区域连接节点 */
    data object NodeConnectionDefault : ParsedToolCall() {
        /**
         * Unlike NodeConnectionByRegion, this variant carries no region.
         */
        override val name: String = "node_connection_default"
    }

    /** 生图请求 */
    data object ImageGeneration : ParsedToolCall() {
        /**
         * Holds no prompt or parameters and carries only the tool name.
         */
        override val name: String = "image_generation"
    }
    
    /** 未知/未解析的工具调用 */
    data class Unknown(
        override val name: String = "unknown",
        val rawContent: String = ""
    ) : ParsedToolCall()
}
