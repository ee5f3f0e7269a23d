/*
 * Wraps active announcements; a missing content field decodes as an empty list.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ActiveAnnouncementsResponse(
    val content: List<ActiveAnnouncements> = emptyList()
)
