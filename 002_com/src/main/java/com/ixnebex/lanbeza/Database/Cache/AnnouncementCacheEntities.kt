/*
 * Maps announcement network models to and from two Room cache tables, one for all announcements
 * and one for active ones, which share the same columns but are stored separately. Converting into
 * a cache row stamps lastUpdated with the current epoch milliseconds from the system clock.
 * Converting back drops that stamp, so the model carries no cache age.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.ixnebex.lanbeza.Network.ActiveAnnouncements
import com.ixnebex.lanbeza.Network.Announcements

import kotlinx.datetime.Clock

// 公告信息缓存
@Entity(tableName = "cached_announcements")
@kotlinx.serialization.Serializable
data class CachedAnnouncement(
    @PrimaryKey
    val announcementId: String,
    val announcementTitle: String,
    val announcementContent: String?,
    val modifiedTime: String?,
    val createdTime: String,
    val announcementStatus: Int,
    val announcementOrder: Int?,
    val lastUpdated: Long
)

// 激活公告缓存
@Entity(tableName = "cached_active_announcements")
@kotlinx.serialization.Serializable
data class CachedActiveAnnouncement(
    @PrimaryKey
    val announcementId: String,
    val announcementTitle: String,
    val announcementContent: String?,
    val modifiedTime: String?,
    val createdTime: String,
    val announcementStatus: Int,
    val announcementOrder: Int?,
    val lastUpdated: Long
)

// 实体到模型的转换扩展函数
fun Announcements.toCachedAnnouncement() = CachedAnnouncement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder,
    lastUpdated = Clock.System.now().toEpochMilliseconds()
)

/**
 * lastUpdated is not carried over, so a round trip from Announcements to the cache and back gives
 * the same field values, and the cache time can be read only from the row.
 */
fun CachedAnnouncement.toAnnouncement() = Announcements(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder
)

/**
 * Each call reads the clock on its own, so rows mapped one by one can get slightly different
 * lastUpdated values, such as 1000 and 1001 ms.
 */
fun ActiveAnnouncements.toCachedActiveAnnouncement() = CachedActiveAnnouncement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder,
    lastUpdated = Clock.System.now().toEpochMilliseconds()
)

/**
 * Like toAnnouncement, this drops lastUpdated. Because announcementId is the primary key, a second
 * row with the same id in cached_active_announcements refers to the same row.
 */
fun CachedActiveAnnouncement.toActiveAnnouncement() = ActiveAnnouncements(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder
)
