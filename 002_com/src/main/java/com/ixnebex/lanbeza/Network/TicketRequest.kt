/*
 * Holds the five text fields of a ticket request; @Serializable lets kotlinx.serialization encode
 * and decode it.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class TicketRequest(
    val title: String,
    val replyStatus: String,
    val deviceModel: String,
    val deviceType: String,
    val version: String
)
