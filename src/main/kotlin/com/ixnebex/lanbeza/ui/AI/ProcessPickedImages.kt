package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ui.generateImageUuid
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Processes picked images: rejects oversized ones, adds preview bitmaps
 * to the selection and caches the raw data in the view model.
 */
internal suspend fun processPickedImages(
    imagesToProcess: List<ByteArray>,
    aiViewModel: AIViewModel,
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    currentLocale: State<String>
    ) {
    var oversizedCount = 0

    for (imageData in imagesToProcess) {
        // Validate image size (5MB)
        val maxSize = 5242880
        // 5242880 bytes is 5 × 1024 × 1024; exactly 5MB passes, and only larger data is rejected.
        if (imageData.size > maxSize) {
            oversizedCount++
            Napier.w("[HuoAI] Image too large: ${imageData.size / 1048576}MB")
            continue
        }

        // Generate unique UUID for this image
        val imageUuid = generateImageUuid()

        // Decode bitmap for preview
        try {
            // Undecodable images give null and are dropped without logging or counting toward the
            // toast.
            val storeSuccess = loadImageBitmapFromByteArray(imageData)
            if (storeSuccess != null) {
                // Add preview bitmap on Main thread for UI display
                withContext(Dispatchers.Main) {
                    // The preview is added before the raw bytes are cached, so the selection
                    // briefly holds a UUID without cached data.
                    storeSelectedImage(imageUuid, storeSuccess, selectedImages)
                }
                // Store raw data in AIViewModel cache
                aiViewModel.storeTemporaryImageData(imageUuid, imageData)
            }
        } catch (e: Exception) {
            Napier.e("[HuoAI] Error converting image: ${e.message}")
        }
    }

    // Show feedback for oversized images
    if (oversizedCount > 0) {
        // One toast after the loop covers all oversized images.
        withContext(Dispatchers.Main) {
            showOversizedImageToast(oversizedCount, currentLocale)
        }
    }
}
