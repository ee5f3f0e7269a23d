package com.ixnebex.lanbeza.ui.AI

import kotlinx.serialization.json.Json

/**
 * Tool call parser that extracts and validates tool calls from AI responses.
 *
 * When `isFunctionCalled` is true, the message contains a tool call in the format:
 * ```
 * <tool_call>
 * {"name": "function_name", "arguments": {...}}
 * </tool_call>
 * ```
 *
 * When `isFunctionCalled` is false, the entire message text is the AI's response.
 *
 */
object ToolCallParser {

    /**
     * Extracts both the AI response text and tool call from the message.
     *
     * @param messageText The raw message text from the AI API response
     * @param isFunctionCalled Whether the API indicated a function was called
     * @return ParsedAIResponse containing the response text and/or parsed tool call
     */
    fun extractResponse(
        messageText: String,
        isFunctionCalled: Boolean
    ): ParsedAIResponse {
        // A blank message yields a null responseText rather than an empty string.
        if (!isFunctionCalled) {
            // No tool call - entire message is the response
            val response = messageText.takeIf { it.isNotBlank() }
            return ParsedAIResponse(
                message = response,
                toolCall = null
            )
        }

        // Tool call detected - extract both response text (before tool_call) and the tool call
        val toolCallStart = "<tool_call>"
        val startIndex = messageText.indexOf(toolCallStart)
        // Greater than zero excludes both a missing tag (-1) and a tag at the very start (0). Only
        // text before the first tag is kept.
        val responseText = if (startIndex > 0) {
            messageText.take(startIndex).trim().takeIf { it.isNotBlank() }
        } else {
            // No text before tool_call
            null
        }
        val toolCall = parseToolCallFromText(messageText)

        return ParsedAIResponse(
            message = responseText,
            toolCall = toolCall
        )
    }

    /**
     * Parses the message text and extracts the tool call if present.
     */
    fun extractToolCall(messageText: String, isFunctionCalled: Boolean): ParsedToolCall? {
        if (!isFunctionCalled) {
            return null
        }
        return parseToolCallFromText(messageText)
    }

    /**
     * Lenient mode also accepts loosely formatted JSON, such as unquoted strings.
     */
    private val json = Json {
        ignoreUnknownKeys = true // allow extra fields from model
        isLenient = true
    }

    private fun parseToolCallFromText(text: String): ParsedToolCall? {
        val toolCallStart = "<tool_call>"
        val toolCallEnd = "</tool_call>"

        val startIndex = text.indexOf(toolCallStart)
        if (startIndex == -1) return null

        // Searching from the opening tag stops an earlier stray closing tag from ending the match.
        val endIndex = text.indexOf(toolCallEnd, startIndex)
        if (endIndex == -1) return null

        // Both escaped "\n" sequences and real line breaks are removed before decoding.
        val jsonString = text.substring(startIndex + toolCallStart.length, endIndex)
            .trim()
            .replace("\\n", "")
            .replace("\n", "")

        // Text that is not wrapped in braces is never decoded and comes back as Unknown with its
        // raw content.
        return if (jsonString.startsWith("{") && jsonString.endsWith("}")) {
            try {
                val toolCall = json.decodeFromString<ToolCall>(jsonString)
                when (toolCall.name) {
                    "request_human_agent" -> ParsedToolCall.RequestHumanAgent
                    "navigate_to_page" -> {
                        val page = toolCall.arguments.page
                        // A navigation call without a page becomes Unknown, not a NavigateToPage
                        // with no target.
                        if (page != null) {
                            ParsedToolCall.NavigateToPage(page = page)
                        } else {
                            ParsedToolCall.Unknown(rawContent = jsonString)
                        }
                    }
                    "generate_image", "image_generation" -> ParsedToolCall.ImageGeneration
                    "request_for_refund" -> {
                        // Refund requests give the same result as a human-agent request.
                        ParsedToolCall.RequestHumanAgent
                    }
                    "node_connection_default" -> ParsedToolCall.NodeConnectionDefault
                    "node_connection_by_region" -> {
                        val region = toolCall.arguments.region
                        if (region != null) {
                            ParsedToolCall.NodeConnectionByRegion(region = region)
                        } else {
                            ParsedToolCall.Unknown(rawContent = jsonString)
                        }
                    }


                    else -> ParsedToolCall.Unknown(rawContent = jsonString)
                }
            } catch (e: Exception) {
                // Any decoding failure is returned as Unknown instead of being thrown.
                e.printStackTrace()
                ParsedToolCall.Unknown(rawContent = jsonString)
            }
        } else ParsedToolCall.Unknown(rawContent = jsonString)
    }
}
