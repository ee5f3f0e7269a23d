/*
 * Serializable message record that adds a numeric creation time and a sender id to the type, data
 * and user-origin flag.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageResponse(
        val type:String,
        val data: String,
        val isUserMessage: Boolean,
        val createdAt:Long,
        val senderId: String,
)
