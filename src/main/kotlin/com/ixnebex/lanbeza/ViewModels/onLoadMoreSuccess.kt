/*
 * Ends a load-more: more pages stay loadable unless isLastPage is set, and the current
 * announcements are published with the result's cache flag.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Repository.AnnouncementResult

private fun AnnouncementListViewModel.onLoadMoreSuccess(result: AnnouncementResult) {
    _canLoadMore.value = !isLastPage
    // Callers must pass a Success result, or the cast throws ClassCastException.
    _isFromCache.value = (result as AnnouncementResult.Success).isFromCache
    _announcementState.value = AnnouncementListState.Success(
        announcements.value, result.isFromCache
    )
}
