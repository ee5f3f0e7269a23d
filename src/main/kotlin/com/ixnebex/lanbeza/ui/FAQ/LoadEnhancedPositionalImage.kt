/*
 * Loads an image through the view model and records the result per URL in shared snapshot maps. A
 * non-null bitmap sets errorStates to false, while a null bitmap or an exception sets it to true,
 * and each outcome is logged.
 */
package com.ixnebex.lanbeza.ui.FAQ

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.ixnebex.lanbeza.ViewModels.FAQViewModel

import io.github.aakira.napier.Napier

private suspend fun loadEnhancedPositionalImage(
    faqViewModel: FAQViewModel,
    imageUrl: String,
    errorStates: SnapshotStateMap<String, Boolean>,
    loadingStates: SnapshotStateMap<String, Boolean>
) {
    try {
        val bitmap = faqViewModel.getImageForUrl(imageUrl)

        if (bitmap != null) {
            Napier.i("[ENHANCED_HTML] Successfully loaded image: $imageUrl")
            errorStates[imageUrl] = false
        } else {
            Napier.w("[ENHANCED_HTML] Failed to load image: $imageUrl")
            errorStates[imageUrl] = true
        }

    } catch (e: Exception) {
        Napier.e("[ENHANCED_HTML] Exception loading image $imageUrl: ${e.message}")
        errorStates[imageUrl] = true
    } finally {
        // Runs on success and failure alike, so observers of the URL's loading flag stop waiting.
        loadingStates[imageUrl] = false
    }
}
