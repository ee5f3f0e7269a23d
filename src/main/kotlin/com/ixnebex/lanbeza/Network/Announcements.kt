/*
 * Carries one announcement's id, title, content list, two timestamps, status flag and order for
 * kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class Announcements(
    val announcementId: String,
    val announcementTitle: String,
    val announcementContent: List<AnnouncementContent>,
    val modifiedTime: Long,
    val createdTime: Long,
    val announcementStatus: Boolean,
    val announcementOrder: Int
)
