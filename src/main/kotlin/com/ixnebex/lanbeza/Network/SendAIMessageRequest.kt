/*
 * Serializable request carrying message text, optional image strings, and a function-call flag.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Defaults let callers omit images and the flag.
 */
@Serializable
data class SendAIMessageRequest(
    val messageText: String,
    val images: List<String> = emptyList()
    ,val isFunctionCalled:Boolean = false,
)
