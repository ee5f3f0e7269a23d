/*
 * Fetches the image for a given UUID through the chat panel view model, decodes the returned bytes
 * into an ImageBitmap and writes it into the supplied Compose state so that whatever reads that
 * state recomposes with the picture.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray

/**
 * @param chatPanelViewModel 工单聊天ViewModel
 * @param imageUuid 图片UUID
 * @param imageBitmapState Compose显示用的图片Bitmap状态
 */
private suspend fun loadChatPanelImage(
    chatPanelViewModel: ChatPanelViewModel,
    imageUuid: String,
    imageBitmapState: MutableState<ImageBitmap?>
) {
    // When the download yields null the function returns early and the state keeps whatever value
    // it already held.
    val imageData = chatPanelViewModel.downloadAndCacheImage(imageUuid) ?: return
    val imageBitmap = loadImageBitmapFromByteArray(imageData)
    imageBitmapState.value = imageBitmap
}
