/*
 * Defines the Room row for one cached announcement, keyed by announcementId, with optional titles
 * and content in two languages plus category fields; cacheTimestamp records when the row was
 * stored and drives expiry.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cached_announcements")
data class CachedAnnouncement(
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
    val categoryId: String?,
    val categoryName: String?,
    val categoryChineseName: String?,
    val cacheTimestamp: Long // Timestamp when this data was cached
)
