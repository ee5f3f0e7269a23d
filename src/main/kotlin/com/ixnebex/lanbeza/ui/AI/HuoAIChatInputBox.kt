/*
 * Lays out a chat input area pinned to the bottom center and passes text, image, sending, locale
 * and scroll state straight through to ChatMessageInput. Only the image-removal callback is
 * adapted: the child reports a list index, and the wrapper maps it to the string key of that entry
 * in selectedImages. The caller owns all of this state, and the function holds none of its own.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue

/**
 * HuoAIChatInputBox
 * 
 * 组件职责：
 *   在底部居中呈现对话输入区，将文本、图片、发送及多语言相关的状态与回调转交给 ChatMessageInput。
 *
 * 主要交互组件：
 *   - ChatMessageInput：带图片预览的输入框组件，负责所有 UI 呈现。
 *   - 图片选择器：通过回调 `onImagePickerRequest` 交由外层处理。
 *
 * UI 交互逻辑：
 *   - 文本布局结果通过 `onTextLayout` 回调传回外层。
 */
@Composable
fun HuoAIChatInputBox(
    modifier: Modifier = Modifier,
    isDarkTheme: Boolean,
    scale: Float,
    messageText: TextFieldValue,
    onMessageChange: (TextFieldValue) -> Unit,
    // Image handling
    selectedImages: List<Pair<String, ImageBitmap>>,
    onImagesChange: (List<Pair<String, ImageBitmap>>) -> Unit,
    onImagePickerRequest: () -> Unit,
    // Sending
    onSend: (String, List<String>) -> Unit,
    isSending: Boolean,
    // Locale
    currentLocale: String,
    // Scroll state for text input
    scrollState: ScrollState,
    // Text layout callback
    onTextLayout: (TextLayoutResult) -> Unit,
    // Remove image callback
    onRemoveImage: (uuid: String) -> Unit,
    // Image full screen callback
    onImageFullScreen: (ImageBitmap) -> Unit
) {
    // The caller's modifier sizes this Box, so if the Box is taller than the input, the input sits
    // at the Box's bottom edge.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomCenter
    ) {
        // The removal lookup reads the selectedImages list from this composition. With
        // [("a",…),("b",…)], index 1 calls onRemoveImage("b"), while index 2 gives null and the
        // removal is skipped without error.
        ChatMessageInput(
            messageText = messageText,
            onMessageChange = onMessageChange,
            selectedImages = selectedImages,
            onImagesChange = onImagesChange,
            onImagePickerRequest = onImagePickerRequest,
            onSend = onSend,
            isSending = isSending,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
            scrollState = scrollState,
            onTextLayout = onTextLayout,
            onRemoveImage = { index -> selectedImages.getOrNull(index)?.let { onRemoveImage(it.first) } },
            onImageFullScreen = onImageFullScreen
        )
    }
}
