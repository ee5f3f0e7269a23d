/*
 * Reads the set of seen announcement ids from the view model's preferences storage.
 */
package com.ixnebex.lanbeza.ViewModels

internal class SeenIdsLoader(private val viewModel: AnnouncementListViewModel) {
    suspend operator fun invoke(): Set<String> = viewModel.preferencesStorage.getSeenAnnouncementIds()
}
