/*
 * Clears the seen-announcement records held in the view model's preferences storage.
 */
package com.ixnebex.lanbeza.ViewModels

internal class ClearSeenAction(private val viewModel: AnnouncementListViewModel) {
    suspend operator fun invoke() {
        viewModel.preferencesStorage.clearSeenAnnouncements()
    }
}
