/*
 * Appends one poster to its type's list in the view model's map, then refreshes that type's state.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * Load poster from cache.
 */
private fun loadPosterFromCache(
    viewModel: PosterSystemViewModel,
    posterType: PosterType,
    posterWithOverlay: PosterWithOverlay
) {
    val currentList = viewModel._postersByType.value[posterType] ?: emptyList()
    // The map plus operator builds a new map whose entry for this type is replaced.
    viewModel._postersByType.value = viewModel._postersByType.value + (posterType to (currentList + posterWithOverlay))
    viewModel.updatePostersState(posterType)
}
