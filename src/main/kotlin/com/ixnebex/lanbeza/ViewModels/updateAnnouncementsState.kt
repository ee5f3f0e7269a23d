/*
 * Republishes the current announcements as a success state, reusing the last recorded cache flag.
 */
package com.ixnebex.lanbeza.ViewModels

internal fun AnnouncementListViewModel.updateAnnouncementsState() {
    _announcementState.value = AnnouncementListState.Success(
        announcements.value,
        _isFromCache.value
    )
}
