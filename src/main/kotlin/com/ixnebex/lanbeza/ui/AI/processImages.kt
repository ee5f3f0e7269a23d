/*
 * Filters raw image bytes against a 5 MB limit and decodes each accepted image to an ImageBitmap.
 * When decoding yields a bitmap, it is appended to the selected list on the main dispatcher, and
 * then the raw bytes are stored in the view model under a fresh uuid. Oversized images are counted
 * and reported in one toast at the end, and decode exceptions are logged and skipped.
 */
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
 * 处理图片列表（检查大小、生成 UUID、转换为 ImageBitmap）
 * suspend，在 LaunchedEffect 内调用。
 */
internal suspend fun processImages(
    imagesToProcess: List<ByteArray>,
    aiViewModel: AIViewModel,
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    currentLocale: State<String>
) {
    // 5 * 1024 * 1024 = 5,242,880 bytes, and a file of exactly that size is accepted.
    val maxSizeBytes = 5 * 1024 * 1024 // 5MB（原始大小）
    var oversizedCount = 0

    for (imageData in imagesToProcess) {
        // 检测原始图片大小是否超过 5MB
        if (imageData.size > maxSizeBytes) {
            // Integer division floors the logged size, so a 6.9 MB image logs as 6MB.
            oversizedCount++
            Napier.w("[HuoAI] Image too large: ${imageData.size / 1024 / 1024}MB")
            continue
        }

        val uuid = generateImageUuid()

        // 转换为 ImageBitmap 用于显示
        try {
            val bitmap = loadImageBitmapFromByteArray(imageData)
            if (bitmap != null) {
                // 在主线程更新 UI
                withContext(Dispatchers.Main) {
                    addSelectedImage(selectedImages, uuid, bitmap)
                }
                // 存储原始 ByteArray 数据
                aiViewModel.storeTemporaryImageData(uuid, imageData)
            }
        } catch (e: Exception) {
            Napier.e("[HuoAI] Error converting image: ${e.message}")
        }
    }

    // 如果有超大图片，显示提示
    if (oversizedCount > 0) {
        withContext(Dispatchers.Main) {
            showOversizedToast(oversizedCount, currentLocale)
        }
    }
}
