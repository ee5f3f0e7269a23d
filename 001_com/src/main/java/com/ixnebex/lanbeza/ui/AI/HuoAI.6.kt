/*
 * Lays out the body of the AI chat screen: a message list that takes all leftover height, with a
 * chat input box under it, inside a box that applies the outer padding. Screen state comes in as
 * State and MutableState holders. Their current values are read here and passed down on each
 * recomposition. Writes from the input box (text, selected images, text layout) and the list's
 * preset-processing flag go straight back into the passed MutableState objects, so the caller owns
 * that state. The input box's bottom padding follows the larger of the keyboard inset and a
 * caller-given padding. While the navigating flag is set, a NavigationBlocker is drawn over
 * everything.
 */
package com.ixnebex.lanbeza.ui.AI

import android.net.Uri
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.PendingMessage
import com.ixnebex.lanbeza.ViewModels.PresetPromptsState
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.ResponsiveDimensions
import io.github.alexzhirkevich.compottie.LottieComposition
import kotlinx.coroutines.CoroutineScope

/**
 * Stateless apart from the holders it is given: sending, image picking and image removal are
 * passed through unchanged as caller lambdas. The list's full-screen-bitmap callback goes through
 * HuoAiKeyboardUtils.handleFullScreenBitmap. The input box's callback goes through
 * HuoAiKeyboardUtils.handleImageSelection. Both get the same keyboard controller and
 * fullScreenBitmapState. Because every State is read with .value here, a change to any of them
 * recomposes this content.
 */
@Composable
private fun HuoAIContent(
    aiViewModel: AIViewModel, homeViewModel: HomeViewModel, navController: NavController,
    isLoggedIn: Boolean, isDarkTheme: Boolean, scale: Float, currentLocale: String, keyboardController: SoftwareKeyboardController?,
    messagesState: State<List<AiMessage>>, isLoadingMessagesState: State<Boolean>, pendingMessageState: State<PendingMessage?>, isWaitingForAiResponseState: State<Boolean>,
    messagesListState: LazyListState, scrollState: ScrollState, coroutineScope: CoroutineScope,
    allNodesState: State<List<Node>>, isPingingNodesState: State<Boolean>, latencyResultsState: State<Map<Long, Long>>,
    hasProbeAttemptedState: State<Boolean>, selectedNodeIdState: State<Long?>, connectionStateState: State<ConnectionState>,
    messageTextState: MutableState<TextFieldValue>, selectedImagesState: MutableState<List<Uri>>, textLayoutResultState: MutableState<TextLayoutResult?>,
    fullScreenBitmapState: MutableState<ImageBitmap?>, isSendingMessageState: State<Boolean>, currentChatIdState: State<Int?>,
    isRestoringSessionState: MutableState<Boolean>, isNavigatingState: MutableState<Boolean>, isNewChatState: State<Boolean>,
    presetPromptsState: State<PresetPromptsState>, isProcessingPresetState: MutableState<Boolean>, compositionState: MutableState<LottieComposition?>, userRoleState: State<String>,
    bottomPadding: Dp, onImagePickerRequest: () -> Unit, onSendMessage: (messageText: String, selectedImages: List<Uri>) -> Unit, onRemoveImage: (Uri) -> Unit, responsivePadding: ResponsiveDimensions,
    paddingValues: PaddingValues
) {
    // A Box is used so that children declared later stack above earlier ones; the
    // NavigationBlocker, declared last, is drawn over the Column. paddingValues comes from the
    // caller and insets both children equally.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
    ) {
        // Read during composition, so this value updates as the keyboard opens and closes; it is
        // 0.dp while the keyboard is hidden.
        val imeBottom = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
        // Takes the larger value instead of adding them, so the caller padding is not stacked on
        // top of the keyboard height. For example, keyboard 300.dp and bottomPadding 56.dp give
        // 300.dp, and a hidden keyboard gives 56.dp.
        val effectiveBottomPadding = maxOf(imeBottom, bottomPadding)

        // The list has weight(1f), so the input box is measured at its natural height first and
        // the list fills the rest. The list's loading flag is true only when messages are loading
        // and at least one message already exists. Loading with an empty list passes false. On the
        // input box, padding(bottom = effectiveBottomPadding) comes before clip, border and
        // background, so the lifted gap below it stays unpainted. The inner padding after
        // background sits inside the painted, top-rounded area, and its vertical part scales with
        // scale (14.dp at 1.0, 21.dp at 1.5).
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 消息列表
            HuoAIMessageList(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = responsivePadding.horizontalPadding),
                messagesListState = messagesListState,
                messages = messagesState.value,
                pendingMessage = pendingMessageState.value,
                isWaitingForAiResponse = isWaitingForAiResponseState.value,
                isLoadingMessages = isLoadingMessagesState.value && messagesState.value.isNotEmpty(),
                composition = compositionState.value,
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale,
                aiViewModel = aiViewModel,
                allNodes = allNodesState.value,
                latencyResults = latencyResultsState.value,
                isPingingNodes = isPingingNodesState.value,
                hasProbeAttempted = hasProbeAttemptedState.value,
                selectedNodeId = selectedNodeIdState.value,
                connectionState = connectionStateState.value,
                isLoggedIn = isLoggedIn,
                currentChatId = currentChatIdState.value,
                userRole = userRoleState.value,
                coroutineScope = coroutineScope,
                homeViewModel = homeViewModel,
                navController = navController,
                onFullScreenBitmapChange = { bitmap -> HuoAiKeyboardUtils.handleFullScreenBitmap(keyboardController, fullScreenBitmapState, bitmap) },
                keyboardController = keyboardController,
                isRestoringSession = isRestoringSessionState.value,
                isNewChat = isNewChatState.value,
                presetPrompts = presetPromptsState.value,
                isProcessingPreset = isProcessingPresetState.value,
                isSendingMessage = isSendingMessageState.value,
                onPresetProcessingChange = { isProcessingPresetState.value = it }
            )

            // 输入框 - effectiveBottomPadding keeps it above the keyboard
            HuoAIChatInputBox(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = effectiveBottomPadding)
                    .clip(
                        RoundedCornerShape(
                            topStart = 14.dp, topEnd = 14.dp,
                            bottomEnd = 0.dp, bottomStart = 0.dp
                        )
                    )
                    .border(
                        width = 0.5.dp,
                        color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFD2D2D2),
                        shape = RoundedCornerShape(
                            topStart = 14.dp, topEnd = 14.dp,
                            bottomEnd = 0.dp, bottomStart = 0.dp
                        )
                    )
                    .background(if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFFAFAFA))
                    .padding(
                        horizontal = responsivePadding.horizontalPadding,
                        vertical = 14.dp * scale
                    ),
                isDarkTheme = isDarkTheme,
                scale = scale,
                messageText = messageTextState.value,
                onMessageTextChange = { messageTextState.value = it },
                selectedImages = selectedImagesState.value,
                onSelectedImagesChange = { selectedImagesState.value = it },
                onImagePickerRequest = onImagePickerRequest,
                onSendMessage = onSendMessage,
                isSendingMessage = isSendingMessageState.value,
                currentLocale = currentLocale,
                scrollState = scrollState,
                onTextLayoutResultChange = { textLayoutResultState.value = it },
                onRemoveImage = onRemoveImage,
                onFullScreenBitmapChange = { bitmap ->
                    HuoAiKeyboardUtils.handleImageSelection(keyboardController, fullScreenBitmapState, bitmap)
                }
            )
        }

        // 导航保护
        if (isNavigatingState.value) {
            // Only composed while isNavigatingState is true, and it drops out of the tree as soon
            // as the flag is cleared. Being the last child of the Box, it sits above the list and
            // the input box.
            NavigationBlocker()
        }
    }
}
