/*
 * Serializable DNS reply whose capitalized JSON keys are mapped by SerialName.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A JSON reply with no Answer key decodes to an empty list.
 */
@Serializable
data class DnsResponse(
    @SerialName("Status") val status: Int, // DNS响应的状态码
    @SerialName("Answer") val answer: List<Answer> = emptyList() // DNS响应的答案列表
)
