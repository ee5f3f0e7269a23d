/*
 * Defines the Room row for one cached announcement. Its content list is stored through
 * AnnouncementTypeConverters.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.ixnebex.lanbeza.Network.AnnouncementContent
import kotlinx.datetime.Clock

@Entity(tableName = "cached_active_announcements")
@TypeConverters(AnnouncementTypeConverters::class)
data class CachedActiveAnnouncement(
    @PrimaryKey
    val announcementId: String,
    val announcementTitle: String,
    val announcementContent: List<AnnouncementContent>,
    val modifiedTime: Long,
    val createdTime: Long,
    val announcementStatus: Boolean,
    val announcementOrder: Int,

    val cachedTime: Long = Clock.System.now().toEpochMilliseconds()
)
