/*
 * Holds one decoded page of messages with its paging, sort and count metadata.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any key is absent.
 */
@Serializable
data class MessagesResponse(
    val content: List<Message>,
    val pageable: MessagesPageable,
    val last: Boolean,
    val totalElements: Int,
    val totalPages: Int,
    val size: Int,
    val number: Int,
    val sort: MessagesSort,
    val first: Boolean,
    val numberOfElements: Int,
    val empty: Boolean
)
