package com.ixnebex.lanbeza.Network
// Lives in Network beside DnsResponse, which reads it unqualified.

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Field names must match the JSON keys; TTL is upper-case in the response.
 */
@Serializable
data class Answer(
    @SerialName("name")
    val name: String,
    @SerialName("TTL") // JSON 响应中的键是 TTL
    val ttl: Int,
    @SerialName("type")
    val type: Int,
    @SerialName("data")
    val data: String
)
