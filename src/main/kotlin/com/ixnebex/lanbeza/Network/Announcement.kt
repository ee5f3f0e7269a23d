package com.ixnebex.lanbeza.Network

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

// 公告数据类
@Serializable
@Stable
data class Announcement(
    val announcementId: String,
    val announcementTitle: String? = "",
    val announcementContent: String? = "",
    val announcementTitleZh: String? = "",
    val announcementContentZh: String? = "",
    val modifiedTime: Long,
    val createdTime: Long,
    val announcementStatus: Boolean,
    val announcementOrder: Int,
    val category: AnnouncementCategory? = null
)
