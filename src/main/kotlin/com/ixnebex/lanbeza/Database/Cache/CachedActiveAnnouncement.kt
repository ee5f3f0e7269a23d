/*
 * Room row for one announcement, keyed by announcementId. The title and content fields in both
 * forms may be null, while the times, status, order and cacheTimestamp are always present.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cached_active_announcements")
data class CachedActiveAnnouncement(
    @PrimaryKey
    val announcementId: String,
    val announcementTitle: String?,
    val announcementContent: String?,
    val announcementTitleZh: String?, 
    val announcementContentZh: String?,
    val modifiedTime: Long,
    val createdTime: Long, 
    val announcementStatus: Boolean, 
    val announcementOrder: Int, 
    val cacheTimestamp: Long 
)
