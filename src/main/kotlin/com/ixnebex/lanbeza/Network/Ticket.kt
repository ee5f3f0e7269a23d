/*
 * Holds one ticket's fields as an immutable value that kotlinx.serialization can encode and
 * decode.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Only userEmail may be missing when decoding; it then defaults to null.
 */
@Serializable
data class Ticket(
    val workOrderId: String,
    val title:  String,
    val replyStatus:  String,
    val submissionTime:  Long,
    val deviceModel:  String,
    val deviceType:  String,
    val version: String,
    val userId: String,
    val userEmail: String? = null,
    val membershipType: String,
    val username: String
)
