/*
 * Holds one announcement as a kotlinx-serializable record: id, plain and Zh-suffixed title and
 * content, two timestamps, a status flag and an order number.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * The text fields have defaults, so input that leaves them out still decodes to empty strings; the
 * other fields are required.
 */
@Serializable
data class ActiveAnnouncements(
    val announcementId: String,
    val announcementTitle: String? = "",
    val announcementContent: String? = "",
    val announcementTitleZh: String? = "",
    val announcementContentZh: String? = "",
    val modifiedTime: Long,
    val createdTime: Long,
    val announcementStatus: Boolean,
    val announcementOrder: Int
)
