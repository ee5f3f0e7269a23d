/*
 * Replaces whatever state is showing with LoadingMore.
 */
package com.ixnebex.lanbeza.ViewModels

private fun AnnouncementListViewModel.showLoadingMore() {
    _announcementState.value = AnnouncementListState.LoadingMore
}
