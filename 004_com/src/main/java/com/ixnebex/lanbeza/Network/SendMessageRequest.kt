/*
 * Holds a message's type, data and user-origin flag in a form kotlinx.serialization can encode.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(
        val isUserMessage: Boolean,
        val type: String,
        val data: String,
)
