package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.Announcement

/**
 * What the announcement list screen shows: the skeleton (Idle with no data, Loading), the list
 * (Success, LoadingMore) or the failure text (Error).
 */
sealed class AnnouncementListState {
    data object Idle : AnnouncementListState()
    data object Loading : AnnouncementListState()
    data object LoadingMore : AnnouncementListState()

    data class Success(
        val announcements: List<Announcement>,
        val isFromCache: Boolean
    ) : AnnouncementListState()

    data class Error(
        val message: String,
        val isOffline: Boolean = false,
        val canRetry: Boolean = true
    ) : AnnouncementListState()
}
