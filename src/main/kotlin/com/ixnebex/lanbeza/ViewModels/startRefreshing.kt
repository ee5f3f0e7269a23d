/*
 * Sets the view model's refreshing flag to true.
 */
package com.ixnebex.lanbeza.ViewModels

private fun AnnouncementListViewModel.startRefreshing() {
    _isRefreshing.value = true
}
