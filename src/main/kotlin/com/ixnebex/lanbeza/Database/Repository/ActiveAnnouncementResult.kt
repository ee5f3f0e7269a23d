package com.ixnebex.lanbeza.Database.Repository

import com.ixnebex.lanbeza.Network.ActiveAnnouncements

// 密封类（公告列表）
sealed class ActiveAnnouncementResult {
    /**
     * isFromCache marks where the list came from; an empty list is still a Success.
     */
    data class Success(
        val announcements: List<ActiveAnnouncements>,
        val isFromCache: Boolean
    ) : ActiveAnnouncementResult()

    data class Error(val message: String, val isCacheData: Boolean = false) : ActiveAnnouncementResult()
}
