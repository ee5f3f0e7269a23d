package com.ixnebex.lanbeza.Database.Repository

import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncement
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncement
import com.ixnebex.lanbeza.Network.ActiveAnnouncements
import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.Network.AnnouncementCategory

// 扩展函数
private fun Announcement.toCached(timestamp: Long) = CachedAnnouncement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    announcementTitleZh = announcementTitleZh,
    announcementContentZh = announcementContentZh,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder,
    categoryId = category?.categoryId,
    categoryName = category?.categoryName,
    categoryChineseName = category?.categoryChineseName,
    cachedAt = timestamp
)

/**
 * Reverses toCached except cachedAt, which is dropped. A category is rebuilt only when categoryId
 * is non-null; names stored without an id are lost.
 */
internal fun CachedAnnouncement.toAnnouncement() = Announcement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    announcementTitleZh = announcementTitleZh,
    announcementContentZh = announcementContentZh,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder,
    category = categoryId?.let {
        // Missing names become empty strings, so a cached null name reads back as "", not null.
        AnnouncementCategory(
            categoryId = it,
            categoryName = categoryName ?: "",
            categoryChineseName = categoryChineseName ?: ""
        )
    }
)

/**
 * Active announcements carry no category; cachedAt is the time the caller passes in, not read from
 * the clock.
 */
private fun ActiveAnnouncements.toCached(timestamp: Long) = CachedActiveAnnouncement(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    announcementTitleZh = announcementTitleZh,
    announcementContentZh = announcementContentZh,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder,
    cachedAt = timestamp
)

/**
 * cachedAt is dropped here, so the result does not show cache age.
 */
internal fun CachedActiveAnnouncement.toActiveAnnouncement() = ActiveAnnouncements(
    announcementId = announcementId,
    announcementTitle = announcementTitle,
    announcementContent = announcementContent,
    announcementTitleZh = announcementTitleZh,
    announcementContentZh = announcementContentZh,
    modifiedTime = modifiedTime,
    createdTime = createdTime,
    announcementStatus = announcementStatus,
    announcementOrder = announcementOrder
)
