/*
 * Sets the view model's loading-more flag back to false.
 */
package com.ixnebex.lanbeza.ViewModels

private fun AnnouncementListViewModel.finishLoadingMore() {
    _isLoadingMore.value = false
}
