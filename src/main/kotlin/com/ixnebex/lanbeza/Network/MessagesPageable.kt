/*
 * Describes one page of a message listing as a serializable value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * MessagesSort must also be serializable for this class to compile.
 */
@Serializable
data class MessagesPageable (
    val pageNumber: Int,
    val pageSize: Int,
    val sort: MessagesSort,
    val offset: Int,
    val paged: Boolean,
    val unpaged: Boolean
)
