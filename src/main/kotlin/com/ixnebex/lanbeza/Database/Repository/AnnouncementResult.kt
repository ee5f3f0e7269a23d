/*
 * Carries the outcome of a paged announcement load: Success holds the list with its page position
 * and source, and Error holds a message.
 */
package com.ixnebex.lanbeza.Database.Repository

import com.ixnebex.lanbeza.Network.Announcement

sealed class AnnouncementResult {
    data class Success(
        val announcements: List<Announcement>,
        val currentPage: Int,
        val totalPages: Int,
        val isLastPage: Boolean,
        val isFromCache: Boolean
    ) : AnnouncementResult()

    data class Error(val message: String, val isCacheData: Boolean = false) : AnnouncementResult()
}
