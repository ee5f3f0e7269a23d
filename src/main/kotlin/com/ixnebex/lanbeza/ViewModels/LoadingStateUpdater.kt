/*
 * Sets the view model's announcement state to Loading, replacing whatever state it held before.
 */
package com.ixnebex.lanbeza.ViewModels

internal class LoadingStateUpdater(private val viewModel: AnnouncementListViewModel) {
    suspend operator fun invoke() {
        viewModel._announcementState.value = AnnouncementListState.Loading
    }
}
