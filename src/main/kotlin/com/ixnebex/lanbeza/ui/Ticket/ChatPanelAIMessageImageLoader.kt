/*
 * Downloads an AI message image by UUID through the view model, decodes it, and stores the bitmap
 * in Compose state.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray

/**
 * 拉取并缓存ChatPanel AI消息图片，解码后写入 imageBitmap。
 */
suspend fun loadChatPanelAIMessageImage(
    chatPanelViewModel: ChatPanelViewModel,
    imageUuid: String,
    imageBitmap: MutableState<ImageBitmap?>
) {
    // When the download yields null, the state is left as it was.
    val imageBytes = chatPanelViewModel.downloadAndCacheImage(imageUuid) ?: return
    imageBitmap.value = loadImageBitmapFromByteArray(imageBytes)
}
