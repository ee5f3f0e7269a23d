/*
 * Models one announcement with title, content items, timestamps, status flag and order, for
 * kotlinx serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * AnnouncementContent must also be serializable, or this class won't compile.
 */
@Serializable
data class ActiveAnnouncements (
    val announcementId: String,
    val announcementTitle: String,
    val announcementContent: List<AnnouncementContent>,
    val modifiedTime: Long,
    val createdTime: Long,
    val announcementStatus: Boolean,
    val announcementOrder: Int,

)
