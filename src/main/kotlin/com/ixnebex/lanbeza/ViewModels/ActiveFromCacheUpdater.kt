/*
 * Copies the cache flag of an active-announcement result into the view model's isFromCache state;
 * the result must be Success, or the cast throws.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Repository.ActiveAnnouncementResult

internal class ActiveFromCacheUpdater(
    private val viewModel: AnnouncementListViewModel,
    private val result: ActiveAnnouncementResult
) {
    suspend operator fun invoke() {
        viewModel._isFromCache.value = (result as ActiveAnnouncementResult.Success).isFromCache
    }
}
