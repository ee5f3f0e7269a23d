/*
 * Loads an image through the view model without logging and records the result per URL in snapshot
 * maps. An exception from the fetch becomes a null bitmap, so any failure marks errorStates true.
 * The loading flag is on only while the fetch runs.
 */
package com.ixnebex.lanbeza.ui.FAQ

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.ixnebex.lanbeza.ViewModels.FAQViewModel

private suspend fun loadEnhancedPositionalImageSilently(
    faqViewModel: FAQViewModel,
    imageUrl: String,
    errorStates: SnapshotStateMap<String, Boolean>,
    loadingStates: SnapshotStateMap<String, Boolean>
) {
    // This is set before the fetch so observers see the URL as loading while the fetch runs.
    loadingStates[imageUrl] = true

    try {
        val bitmap = try {
            faqViewModel.getImageForUrl(imageUrl)
        } catch (e: Exception) {
            // Тихая обработка ошибки
            null
        }

        if (bitmap != null) {
            errorStates[imageUrl] = false
            // Без логирования при успехе
        } else {
            errorStates[imageUrl] = true
            // Без логирования при ошибке загрузки изображения
        }

    } finally {
        // The flag is cleared in finally, so it ends up false even if something throws after the
        // fetch.
        loadingStates[imageUrl] = false
    }
}
