/*
 * Decoded JSON of one tool call; its name picks which ParsedToolCall ToolCallParser returns.
 */
package com.ixnebex.lanbeza.ui.AI

import kotlinx.serialization.Serializable

@Serializable
data class ToolCall(
    val name: String,
    val arguments: ToolCallArguments
)
