/*
 * Holds one serializable page of ticket results, along with the counts and first, last and empty
 * flags that place it among all pages.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class TicketResponse(
    val content: List<CreateTicketResponse>,
    val totalElements: Int,
    val totalPages: Int,
    val last: Boolean,
    val size: Int,
    val number: Int,
    val first: Boolean,
    val empty: Boolean
)
