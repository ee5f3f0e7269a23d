package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.QuickMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun LazyListScope.quickMessageItems(
    filteredQuickMessages: List<QuickMessage>,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: State<java.util.Locale?>,
    isSendingMessage: State<Boolean>,
    messageText: MutableState<TextFieldValue>
) {
    // Lazy list keys must be unique among the items. The key is the joined titles, else the first
    // 10 content characters, else the hash code, so it may be a String or an Int.
    items(
        items = filteredQuickMessages,
        key = { message ->
            // 使用消息的标题作为key，如果标题为空则使用内容的前10个字符，如果都为空则使用消息的哈希值
            when {
                message.titles.isNotEmpty() -> message.titles.joinToString(",") // 使用标题的连接
                message.content.isNotEmpty() -> message.content.take(10) // 使用内容的前10个字符
                else -> message.hashCode()
            }
        }
    ) { message ->
        val index = filteredQuickMessages.indexOf(message)
        
        Box(
            modifier = Modifier
                .padding(
                    start = if (index == 0) 10.dp * scale else 2.dp * scale,
                    end = if (index == filteredQuickMessages.size - 1) 10.dp * scale else 2.dp * scale
                )
                .background(if (isDarkTheme) Color(0xFF353535) else Color(0xFFEEF2F6))
                .clip(RoundedCornerShape(12 * scale))
        ) {
            Button(
                onClick = {
                    if(!isSendingMessage.value ){
                        // 获取当前语言并选择对应的标题
                        val currentLanguage = currentLocale.value?.language ?: "en"
                        val selectedTitle = getTitleByLanguageDebug(message, currentLanguage)
                        
                        // The title is appended with no separator, and the caret moves to the end.
                        // For example, "Hi" plus "Refund" gives "HiRefund" with the selection at
                        // 8.
                        val newText = messageText.value.text + selectedTitle
                        messageText.value = TextFieldValue(
                            text = newText,
                            selection = TextRange(newText.length)
                        )
                    }
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isDarkTheme) Color(0xFF353535) else Color(0xFFEEF2F6),
                    contentColor = if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF2A2A2A)
                ),
                contentPadding = PaddingValues(horizontal = 12.dp * scale, vertical = 4.dp * scale),
                elevation = null
            ) {
                Text(
                    getTitleByLanguageDebug(message, currentLocale.value?.language ?: "en"),
                    fontSize = 12.sp * scale,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

fun drawDividerTop(
    isDarkTheme: Boolean,
    drawBehind: DrawScope
) {
    // The 0.5dp stroke is converted with the draw scope's density; at density 3 it is 1.5px.
    drawBehind.drawLine(
        color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFD2D2D2),
        start = Offset(0f, 0f),
        end = Offset(drawBehind.size.width, 0f),
        strokeWidth = with(drawBehind) { 0.5.dp.toPx() }
    )
}

fun drawDividerBottom(
    isDarkTheme: Boolean,
    drawBehind: DrawScope
) {
    drawBehind.drawLine(
        color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFD2D2D2),
        start = Offset(0f, 0f),
        end = Offset(drawBehind.size.width, 0f),
        strokeWidth = with(drawBehind) { 0.5.dp.toPx() }
    )
}

// 原样返回传入的偏移量
fun inputSlideOffset(fullHeight: Int): Int = fullHeight

fun onMessageTextChange(
    messageText: MutableState<TextFieldValue>,
    newValue: TextFieldValue
) {
    messageText.value = newValue
}

fun onSelectedImagesChange(
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    newImages: List<Pair<String, ImageBitmap>>
) {
    selectedImages.value = newImages
}

fun onImagePickerClick(
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    isImagePickerProcessing: MutableState<Boolean>,
    showImagePicker: MutableState<Boolean>
) {
    // The flag is set here and never cleared here, so repeated taps open nothing until other code
    // resets it.
    if (!isImagePickerProcessing.value) {
        isImagePickerProcessing.value = true
        keyboardController?.hide()
        // The picker is shown from a coroutine, after the keyboard hide has been requested.
        coroutineScope.launch {
            showImagePicker.value = true
        }
    }
}


fun onRemoveImage(
    chatPanelViewModel: ChatPanelViewModel,
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    imageId: String
) {
    // Every entry with this id is removed before the view model's temporary data for it is
    // released.
    selectedImages.value = selectedImages.value.filter { it.first != imageId }
    // 同时清理ViewModel中的临时图片数据
    chatPanelViewModel.removeTemporaryImageData(imageId)
}

fun onBitmapClick(
    keyboardController: SoftwareKeyboardController?,
    fullScreenBitmap: MutableState<ImageBitmap?>,
    bitmap: ImageBitmap
) {
    keyboardController?.hide()
    fullScreenBitmap.value = bitmap
}
fun onSendMessage(
    coroutineScope: CoroutineScope,
    chatPanelViewModel: ChatPanelViewModel,
    text: String,
    images: List<Pair<String, ImageBitmap>>
) {
    // The send runs in the caller's scope and stops if that scope is cancelled.
    coroutineScope.launch {
        chatPanelViewModel.sendMessageWithImages(
            text, images
        )
    }
}

fun onTextLayoutChange(
    textLayoutResult: MutableState<TextLayoutResult?>,
    newValue: TextLayoutResult
) {
    textLayoutResult.value = newValue
}

fun isInputVisible(state: MutableState<Boolean>) = state.value
fun setInputVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
