/*
 * Turns raw image bytes into previews. Each image of at most 5 MiB gets a fresh uuid, and its
 * decoded bitmap is appended to selectedImages on the main dispatcher. Its bytes are then stored
 * in the view model under that uuid. Larger images are only counted, and one toast reports the
 * total after the loop.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ui.generateImageUuid
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Process images into previews, counting those over the size limit
 */
internal suspend fun processImages(
    imagesToProcess: List<ByteArray>,
    chatPanelViewModel: ChatPanelViewModel,
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    currentLocale: State<String>
) {
    var oversizedCount = 0
    for (imageData in imagesToProcess) {
        // 5 * 1024 * 1024 = 5,242,880 bytes, and an image of exactly that size is accepted.
        val maxSize = 5 * 1024 * 1024 // 5MB

        if (imageData.size <= maxSize) {
            val uuid = generateImageUuid()
            try {
                val bitmap = loadImageBitmapFromByteArray(imageData)
                // A null decode skips the image before anything is added or stored, so no uuid is
                // left half-registered.
                if (bitmap == null) {
                    Napier.e("[ChatPanel] Failed to convert image data to bitmap for preview")
                    continue
                }
                // Switch to MainThread to update selectedImages
                withContext(Dispatchers.Main) {
                    addSelectedImage(uuid, bitmap, selectedImages)
                }
                // Store original image data in ViewModel (UUID -> ByteArray mapping)
                chatPanelViewModel.storeTemporaryImageData(uuid, imageData)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the caller stops the loop instead of being logged as
                // a decode error.
                throw e
            } catch (e: Exception) {
                Napier.e("[ChatPanel] Error converting image data to bitmap: ${e.message}")
            }
        } else {
            oversizedCount++
            val sizeMB = imageData.size / (1024 * 1024)
            // Integer division rounds down, so a 5.5 MiB image is logged as 5MB.
            Napier.w("[ChatPanel] Image too large: ${sizeMB}MB (max 5MB)")
        }
    }

    // Show oversized images toast on MainThread
    if (oversizedCount > 0) {
        withContext(Dispatchers.Main) {
            showOversizedToast(oversizedCount, currentLocale)
        }
    }
}
