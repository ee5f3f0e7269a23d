/*
 * Draws the chat input panel that sits at the bottom of the screen and hooks a ChatMessageInput up
 * to state that the caller owns. Text, selected images, picker visibility, the full-screen bitmap
 * and the text layout all live in MutableState objects passed in, and the input's callbacks write
 * straight back into them. Sending a message and removing an image go through ChatPanelViewModel,
 * with the send launched on the given coroutine scope. Opening the image picker follows a fixed
 * order: hide the keyboard, wait, show the picker, wait, then hide the keyboard again, with a flag
 * that drops repeated taps.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ViewModels.DashboardViewModel
import com.ixnebex.lanbeza.ui.AI.ChatMessageInput
import com.ixnebex.lanbeza.ui.LocalResponsiveScale
import com.ixnebex.lanbeza.ui.rememberResponsivePadding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AnimatedVisibilityScope.ChatPanel(
    currentLocale: State<String>,
    chatPanelViewModel: ChatPanelViewModel,
    isKeyboardVisible: Boolean,
    keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current,
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    showImagePicker: MutableState<Boolean>,
    messageText: MutableState<TextFieldValue>,
    isSendingMessage: State<Boolean>,
    isImagePickerProcessing: MutableState<Boolean>,
    fullScreenBitmap: MutableState<ImageBitmap?>,
    scrollState: ScrollState,
    dashboardViewModel: DashboardViewModel,
    textLayoutResult: MutableState<TextLayoutResult?> = remember { mutableStateOf(null) }
) {
    // Collected from the view model's flow, so a theme change recomposes the panel and picks the
    // other border and background colours.
    val isDarkTheme by dashboardViewModel.isDarkMode.collectAsState()

    // The scale multiplies the vertical padding and the iOS bottom gap, so all spacing grows with
    // it.
    val scale = LocalResponsiveScale.current

    val responsivePadding = rememberResponsivePadding()


    // 聊天输入面板
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .imePadding()
            .clip(RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp))
            .border(
                0.5.dp,
                if(isDarkTheme) Color(0xFF453A34) else Color(0xFFD2D2D2),
                RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp)
            )
            .background(if(isDarkTheme) Color(0xFF2E2723) else Color(0xFFFAFAFA))
            .padding(horizontal = responsivePadding.horizontalPadding, vertical = 14.dp * scale)
            .then(
                if (Platform.isIOS() && isKeyboardVisible) {
                    // On iOS with the keyboard open, imePadding already lifts the panel, so no
                    // bottom gap is added.
                    Modifier
                } else if (Platform.isIOS()) {
                    // On iOS with the keyboard closed, a fixed gap is added instead; with a scale
                    // of 1.5 this gives 45 dp.
                    Modifier.padding(bottom = 30.dp * scale)
                } else {
                    // On other platforms, the bottom inset comes from the system navigation bar.
                    Modifier.navigationBarsPadding()
                }
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The input gets plain values read from the caller's states; each callback is remembered
        // so the same lambda instance is reused across recompositions.
        ChatMessageInput(
            messageText = messageText.value,
            onMessageTextChange = remember {
                { newValue -> messageText.value = newValue }
            },
            selectedImages = selectedImages.value,
            onSelectedImagesChange = remember {
                { newImages -> selectedImages.value = newImages }
            },
            onImagePickerClick = remember(keyboardController, coroutineScope) {
                // The label lets the early return leave only this click handler.
                onImagePickerClick@{
                    // 防止重复点击
                    if (isImagePickerProcessing.value) {
                        // A tap while a previous open is still running is ignored.
                        return@onImagePickerClick
                    }

                    // 设置标志，防止重复点击
                    isImagePickerProcessing.value = true
                    // The keyboard is hidden before the delay so it can start closing while the
                    // coroutine waits.
                    keyboardController?.hide()
                    // The finally block clears the flag even if the scope is cancelled during a
                    // delay.
                    coroutineScope.launch {
                        try {
                            // 等待键盘收起
                            // 初始延迟
                            delay(300)
                            // The picker appears 300 ms after the tap, and the flag stays set for
                            // about 900 ms in total, so taps in that window are dropped.
                            showImagePicker.value = true
                            delay(600)
                            // A second hide runs 600 ms after the picker is shown.
                            keyboardController?.hide()
                        } finally {
                            // 重置处理标志
                            isImagePickerProcessing.value = false
                        }
                    }
                }
            },
            onSendMessage = remember(coroutineScope, chatPanelViewModel) {
                { text, images -> coroutineScope.launch { chatPanelViewModel.sendMessage(text, images) } }
            },
            isSending = isSendingMessage.value,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale.value,
            scrollState = scrollState,
            onTextLayoutResultChanged = remember {
                { newResult -> textLayoutResult.value = newResult }
            },
            onImageRemoved = remember(chatPanelViewModel) {
                { uuid -> chatPanelViewModel.removeImageByUuid(selectedImages, uuid) }
            },
            onFullScreenImageChange = remember(keyboardController) {
                { newBitmap -> 
                    if(newBitmap != null) {
                        // The keyboard is hidden only when an image opens; passing null closes the
                        // full-screen view and leaves the keyboard alone.
                        keyboardController?.hide()
                    }
                    fullScreenBitmap.value = newBitmap
                }
            }
        )
    }

}
