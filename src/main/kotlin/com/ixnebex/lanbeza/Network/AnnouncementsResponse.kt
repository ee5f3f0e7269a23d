package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * One page of announcements.
 */
@Serializable
data class AnnouncementsResponse(
    val content: List<Announcement> = emptyList(),
    val totalElements: Int = 0,
    val totalPages: Int = 1,
    val last: Boolean = true,
    val size: Int = 0,
    val number: Int = 0,
    val first: Boolean = true,
    val empty: Boolean = true
)
