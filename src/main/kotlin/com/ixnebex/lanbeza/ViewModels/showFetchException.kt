/*
 * Shows an exception as an error state, with fixed text when its message is null.
 */
package com.ixnebex.lanbeza.ViewModels

private fun AnnouncementListViewModel.showFetchException(e: Exception) {
    _announcementState.value = AnnouncementListState.Error(
        e.message ?: "Failed to fetch announcements"
    )
}
