/*
 * Same work as updateAnnouncementsState, but only callable within this file.
 */
package com.ixnebex.lanbeza.ViewModels

private fun AnnouncementListViewModel.updateAnnouncementsStateOnLoad() {
    _announcementState.value = AnnouncementListState.Success(
        announcements.value,
        _isFromCache.value
    )
}
