/*
 * Forwards to the view model repository's clearAllCache, inside a suspend call.
 */
package com.ixnebex.lanbeza.ViewModels

internal class ClearAllCacheAction(private val viewModel: AnnouncementListViewModel) {
    suspend operator fun invoke() {
        viewModel.repository.clearAllCache()
    }
}
