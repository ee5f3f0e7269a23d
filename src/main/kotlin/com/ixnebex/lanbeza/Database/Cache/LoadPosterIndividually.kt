package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.ui.Share.PosterFilter
import com.ixnebex.lanbeza.ui.Share.PosterItem

import io.github.aakira.napier.Napier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlin.jvm.internal.Ref

/**
 * Helper function to load a single poster and update results
 */
private suspend fun PosterCacheManager.loadPosterIndividually(
    posterName: String,
    filter: PosterFilter,
    mutex: Mutex,
    allPosters: MutableList<PosterItem>,
    loadedCount: Ref.IntRef,
    filteredNames: List<String>,
    onEachPosterLoaded: (PosterItem, Int, Int) -> Unit,
    onAllPostersLoaded: (List<PosterItem>) -> Unit
) {
    // A null poster is still counted, so the loaded count reaches the total and
    // onAllPostersLoaded fires for this filter.
    val posterItem = getPosterWithCallback(posterName, filter) { freshPoster ->
        // Later updates are ignored here
    }

    // The lock keeps the add, the increment and the completion check together, so only one caller
    // sees the final count.
    mutex.withLock {
        if (posterItem != null) allPosters.add(posterItem)
        loadedCount.element++

        val currentCount = loadedCount.element
        Napier.i("[POSTER_CACHE] Individual poster loaded: $posterName ($currentCount/${filteredNames.size})")

        // Callback for each individual poster (on main thread)
        withContext(Dispatchers.Main) {
            if (posterItem != null) onEachPosterLoaded(posterItem, currentCount, filteredNames.size)
        }

        // Check if all posters are loaded
        if (currentCount == filteredNames.size) {
            // Posters finish in any order, so the full list is sorted by name before delivery.
            val sortedPosters = allPosters.sortedBy { it.name }
            withContext(Dispatchers.Main) {
                onAllPostersLoaded(sortedPosters)
            }
            Napier.i("[POSTER_CACHE] All posters loaded for filter $filter")
        }
    }
}
