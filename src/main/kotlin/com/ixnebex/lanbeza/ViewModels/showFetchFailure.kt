/*
 * Publishes an error state with the failure message; the cast throws unless the result is
 * AnnouncementResult.Error.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Repository.AnnouncementResult

private fun AnnouncementListViewModel.showFetchFailure(result: AnnouncementResult) {
    _announcementState.value = AnnouncementListState.Error(
        (result as AnnouncementResult.Error).message
    )
}
