/*
 * Pairs an announcement id with a seen flag for kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class AnnouncementStatus(
    val announcementId: String,
    val seenStatus: Boolean
)
