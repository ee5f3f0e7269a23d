/*
 * Applies a successful page result to the view model: the paging fields first, then the cache
 * flag, then a Success list state with the announcements.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Repository.AnnouncementResult

internal class AnnouncementsSuccessUpdater(
    private val viewModel: AnnouncementListViewModel,
    private val result: AnnouncementResult
) {
    suspend operator fun invoke() {
        val success = result as AnnouncementResult.Success
        viewModel.totalPages = success.totalPages
        viewModel.isLastPage = success.isLastPage
        // Reads the field set just above, so the order matters; isLastPage true gives canLoadMore
        // false.
        viewModel._canLoadMore.value = !viewModel.isLastPage
        viewModel._isFromCache.value = success.isFromCache
        viewModel._announcementState.value =
            AnnouncementListState.Success(success.announcements, success.isFromCache)
    }
}
