package com.ixnebex.lanbeza.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import io.github.aakira.napier.Napier

private suspend fun loadHtmlImage(
    imageProvider: HtmlImageProvider,
    imageUrl: String,
    errorStates: SnapshotStateMap<String, Boolean>,
    loadingStates: SnapshotStateMap<String, Boolean>
) {
    try {
        val imageBitmap = imageProvider.loadImage(imageUrl)
        // A null bitmap counts as a failure, the same as a thrown exception.
        errorStates[imageUrl] = imageBitmap == null
    } catch (e: Exception) {
        Napier.e("Failed to load image: ${e.message}", tag = "[HTML_CONTENT]")
        errorStates[imageUrl] = true
    } finally {
        // This runs on success, failure and cancellation, so the loading flag is always cleared.
        loadingStates[imageUrl] = false
    }
}
