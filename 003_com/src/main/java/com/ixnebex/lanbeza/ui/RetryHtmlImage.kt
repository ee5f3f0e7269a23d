package com.ixnebex.lanbeza.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap

private suspend fun retryHtmlImage(
    loadingStates: SnapshotStateMap<String, Boolean>,
    imageUrl: String,
    imageProvider: HtmlImageProvider,
    errorStates: SnapshotStateMap<String, Boolean>
) {
    // Set before loading so the image shows as loading again during the retry. The finally block
    // resets it.
    loadingStates[imageUrl] = true
    try {
        val imageBitmap = imageProvider.loadImage(imageUrl)
        // Overwrites any earlier error, so a successful retry clears it.
        errorStates[imageUrl] = imageBitmap == null
    } catch (e: Exception) {
        errorStates[imageUrl] = true
    } finally {
        loadingStates[imageUrl] = false
    }
}
