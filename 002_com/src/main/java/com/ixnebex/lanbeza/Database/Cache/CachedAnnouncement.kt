/*
 * Room row for one cached announcement; AnnouncementTypeConverters stores the content list, and
 * cachedTime is set to the current epoch milliseconds when the object is built.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.ixnebex.lanbeza.Network.AnnouncementContent
import kotlinx.datetime.Clock

/**
 * announcementId is the primary key, so a REPLACE insert with an existing id overwrites that row.
 */
@Entity(tableName = "cached_announcements")
@TypeConverters(AnnouncementTypeConverters::class)
data class CachedAnnouncement(
    @PrimaryKey
    val announcementId: String,
    val announcementTitle: String,
    val announcementContent: List<AnnouncementContent>,
    val modifiedTime: Long,
    val createdTime: Long,
    val announcementStatus: Boolean,
    val announcementOrder: Int,
    val cachedTime: Long = Clock.System.now().toEpochMilliseconds() // 缓存时间
)
