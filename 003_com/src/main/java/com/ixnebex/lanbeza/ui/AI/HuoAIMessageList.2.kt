package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.window.Popup
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import com.ixnebex.lanbeza.ui.BitmapSharer
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.ImageCopier
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.delay

/**
 * Draws one chat message: its parsed tool-call content, the reaction buttons
 * under it and the image menu, copy and share helpers for generated images.
 */
@Composable
fun AIMessageItem(
    message: AIChatMessage,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    aiViewModel: AIViewModel,
    allNodes: List<AllNodes>,
    latencyResults: Map<String, Long>,
    isPingingNodes: Boolean,
    hasProbeAttempted: Boolean,
    selectedNodeId: Long?,
    connectionState: ConnectionState,
    isLoggedIn: Boolean,
    currentChatId: Int?,
    userRole: String,
    coroutineScope: CoroutineScope,
    homeViewModel: HomeViewModel,
    navController: NavController,
    onImageFullScreen: (String) -> Unit
) {
    // Sender type must match "USER" exactly. Any other value is treated as an AI message.
    val isUser = message.senderType == "USER"

    // Parsed once per message id, so a later change to messageText or isFunctionCalled under the
    // same id is not re-parsed. User messages and plain replies give null here and fall through to
    // the plain bubble.
    val parsedResponse = remember(message.chatMessageId) {
        if (message.isFunctionCalled && !isUser) {
            ToolCallParser.extractResponse(message.messageText, message.isFunctionCalled)
        } else {
            null
        }
    }

    val isImageGenerationMessage = parsedResponse?.toolCall is ParsedToolCall.ImageGeneration

    // Starts true when an image-generation message already has images, so the buttons stay hidden
    // until ImageGenerationResultBubble reports the load through its first callback.
    var isImageDownloading by remember(message.chatMessageId) {
        mutableStateOf(isImageGenerationMessage && message.images.isNotEmpty())
    }
    var isNonBlurredDownloading by remember(message.chatMessageId) {
        mutableStateOf(false)
    }

    var shareImageBitmap by remember(message.chatMessageId) {
        mutableStateOf<ImageBitmap?>(null)
    }
    var shareImageBytes by remember(message.chatMessageId) {
        mutableStateOf<ByteArray?>(null)
    }

    var showShareDialog by remember(message.chatMessageId) {
        mutableStateOf(false)
    }

    var showImageMenu by remember(message.chatMessageId) {
        mutableStateOf(false)
    }

    var menuVisible by remember(message.chatMessageId) {
        mutableStateOf(false)
    }

    var copyImageTrigger by remember(message.chatMessageId) {
        mutableStateOf(false)
    }

    val density = LocalDensity.current
    // Default popup height is 88 dp times scale, in pixels. With scale 1 and density 2.75 that is
    // 242 px, used as a negative y offset so the popup opens above the buttons.
    var popupHeightPx by remember(message.chatMessageId) {
        mutableStateOf(with(density) { (88.dp * scale).roundToPx() })
    }

    // Keep the popup mounted briefly after closing so it can animate out
    LaunchedEffect(showImageMenu) {
        // Keeps the popup mounted 130 ms after showImageMenu turns false so it can animate out.
        // Reopening within that window restarts this effect, which cancels the pending delay and
        // keeps menuVisible true.
        if (showImageMenu) {
            menuVisible = true
        } else if (menuVisible) {
            delay(130)
            menuVisible = false
        }
    }

    // Captured once per id, so a status that becomes "CALLED" later does not start the preload
    // below. The share bitmap then arrives only through the result bubble's callback.
    val initiallyUnlocked = remember(message.chatMessageId) {
        message.functionStatus == "CALLED"
    }

    // Preload the generated image so it can be shared or copied
    LaunchedEffect(message.chatMessageId) {
        // Preloads only once per id, and only if no bitmap is set yet. If loadShareImageBytes
        // returns null, nothing is stored and share and copy stay unavailable.
        if (initiallyUnlocked &&
            isImageGenerationMessage &&
            message.images.isNotEmpty() &&
            shareImageBitmap == null
        ) {
            val imageBytes = withContext(Dispatchers.Default) {
                aiViewModel.loadShareImageBytes(message)
            } ?: return@LaunchedEffect

            shareImageBitmap = loadImageBitmapFromByteArray(imageBytes)
            shareImageBytes = imageBytes
        }
    }

    // Pending while the image list is still empty or the first image has not finished loading.
    val isImageGenerationPending = isImageGenerationMessage &&
            (message.images.isEmpty() || isImageDownloading)
    // Buttons are never shown for user messages or for pending image generations.
    // RequestHumanAgent and Unknown show them only when the parsed reply carries non-blank text.
    val shouldShowButtons = if (!isUser && !isImageGenerationPending) {
        when (parsedResponse?.toolCall) {
            is ParsedToolCall.RequestHumanAgent,
            is ParsedToolCall.Unknown
                -> !parsedResponse?.message.isNullOrBlank()

            else -> true
        }
    } else {
        false
    }

    if (shouldShowButtons) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Share and the image menu need a decoded bitmap. Both are disabled while the
            // full-quality image is being fetched, so the pending copy is not shared.
            val canUseImage = isImageGenerationMessage && shareImageBitmap != null && !isNonBlurredDownloading
            MessageReactionButtons(
                messageId = message.chatMessageId,
                userReaction = message.userReaction,
                isDarkTheme = isDarkTheme,
                scale = scale,
                onShareClick = if (canUseImage) {
                    { showShareDialog = true }
                } else {
                    null
                },
                onMoreClick = if (canUseImage) {
                    { showImageMenu = true }
                } else {
                    null
                },
                onReactionSelected = { msgId, reaction ->
                    aiViewModel.currentChatId.value?.let { chatId ->
                        aiViewModel.updateMessageReaction(chatId, msgId, reaction)
                    }
                }
            )

            // Image options popup shown above the buttons
            if (menuVisible) {
                Popup(
                    alignment = Alignment.TopEnd,
                    offset = IntOffset(0, -popupHeightPx),
                    onDismissRequest = { showImageMenu = false },
                    properties = PopupProperties(focusable = true)
                ) {
                    ImageMenuPopup(
                        isDarkTheme = isDarkTheme,
                        scale = scale,
                        currentLanguage = currentLocale,
                        onCopy = {
                            copyImageTrigger = true
                            showImageMenu = false
                        },
                        onDownload = { }
                    )
                }
            }
        }
    }
    // ImageCopier stays in composition while the trigger is true. Its finish callback resets the
    // trigger so the next menu tap can copy again.
    if (copyImageTrigger && shareImageBitmap != null) {
        ImageCopier(shareImageBitmap!!, copyImageTrigger) {
            copyImageTrigger = false
        }
    }

    // Adds a gap above every known tool-call bubble. Unknown and plain replies get none.
    if (parsedResponse?.toolCall != null && parsedResponse.toolCall !is ParsedToolCall.Unknown) {
        Spacer(modifier = Modifier.height((8 * scale).dp))
    }

    // User messages and replies without a function call always render as a single plain bubble.
    if (!isUser && message.isFunctionCalled) {
        parsedResponse?.let { response ->
            when (val toolCall = response.toolCall) {
                is ParsedToolCall.NavigateToPage -> {
                    NavigateToPageBubble(
                        toolCall,
                        isDarkTheme,
                        scale,
                        currentLocale,
                        message.functionStatus,
                        { route ->
                            currentChatId?.let { chatId ->
                                aiViewModel.updateFunctionStatus(
                                    chatId, message.chatMessageId,
                                    "CALLED"
                                )
                            }
                            // The status is marked before navigating. With no current chat id,
                            // navigation still happens but the status is not recorded.
                            navController.navigate(route)
                        },
                        {
                            // Cancelling only records the status. With no current chat id, it does
                            // nothing.
                            currentChatId?.let { chatId ->
                                aiViewModel.updateFunctionStatus(
                                    chatId, message.chatMessageId,
                                    "CANCELLED"
                                )
                            }
                        },
                        false,
                        false,
                        Modifier.width((280 * scale).dp)
                    )
                    // Adds a gap only when a text bubble follows the tool-call bubble.
                    response.message?.let {
                        Spacer(modifier = Modifier.height((8 * scale).dp))
                    }
                }

                is ParsedToolCall.NodeConnectionDefault -> {
                    NodeConnectionItem(
                        messageId = message.chatMessageId,
                        region = null,
                        allNodes = allNodes,
                        latencyResults = latencyResults,
                        isPingingNodes = isPingingNodes,
                        hasProbeAttempted = hasProbeAttempted,
                        isDarkTheme = isDarkTheme,
                        scale = scale,
                        currentLocale = currentLocale,
                        selectedNodeId = selectedNodeId,
                        isLoggedIn = isLoggedIn,
                        coroutineScope = coroutineScope,
                        homeViewModel = homeViewModel,
                        connectionState = connectionState,
                        userRole = userRole
                    )
                    response.message?.let {
                        Spacer(modifier = Modifier.height((8 * scale).dp))
                    }
                }

                is ParsedToolCall.NodeConnectionByRegion -> {
                    NodeConnectionItem(
                        messageId = message.chatMessageId,
                        region = toolCall.region,
                        allNodes = allNodes,
                        latencyResults = latencyResults,
                        isPingingNodes = isPingingNodes,
                        hasProbeAttempted = hasProbeAttempted,
                        isDarkTheme = isDarkTheme,
                        scale = scale,
                        currentLocale = currentLocale,
                        selectedNodeId = selectedNodeId,
                        isLoggedIn = isLoggedIn,
                        coroutineScope = coroutineScope,
                        homeViewModel = homeViewModel,
                        connectionState = connectionState,
                        userRole = userRole
                    )
                    response.message?.let {
                        Spacer(modifier = Modifier.height((8 * scale).dp))
                    }
                }

                is ParsedToolCall.ImageGeneration -> {
                    // With no images yet, a progress bubble is shown. Once images arrive, the
                    // result bubble replaces it.
                    if (message.images.isEmpty()) {
                        ImageGenerationBubble(
                            isDarkTheme = isDarkTheme,
                            scale = scale,
                            currentLocale = currentLocale,
                        )
                    } else {
                        ImageGenerationResultBubble(
                            message,
                            currentChatId ?: 0,
                            aiViewModel,
                            isDarkTheme,
                            scale,
                            currentLocale,
                            { isImageDownloading = false },
                            { isNonBlurredDownloading = true },
                            { bitmap, bytes ->
                                shareImageBitmap = bitmap
                                shareImageBytes = bytes
                                isNonBlurredDownloading = false
                            },
                            { navController.navigate("subscriptionPlan") },
                            { navController.navigate("posterSystemMainScreen") },
                            onImageFullScreen
                        )
                    }
                    response.message?.let {
                        Spacer(modifier = Modifier.height((8 * scale).dp))
                    }
                }

                is ParsedToolCall.RequestHumanAgent -> {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape((10 * scale).dp))
                            .background(if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFFFF8E1))
                            .border(
                                0.5f.dp,
                                if (isDarkTheme) Color(0xFF453A34) else Color(0xFFFFE082),
                                RoundedCornerShape((10 * scale).dp)
                            )
                            .padding(horizontal = (12 * scale).dp, vertical = (8 * scale).dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy((8 * scale).dp)
                    ) {
                        Text("⚠", color = Color(0xFFFF6F00), fontSize = (13f * scale).sp)
                        Text(
                            text = Strings.humanAgentNotSupportedInAiChat(currentLocale),
                            color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF757575),
                            fontSize = (13f * scale).sp,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    }
                }

                is ParsedToolCall.Unknown -> {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape((10 * scale).dp))
                            .background(if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFFFF8E1))
                            .border(
                                0.5f.dp,
                                if (isDarkTheme) Color(0xFF453A34) else Color(0xFFFFE082),
                                RoundedCornerShape((10 * scale).dp)
                            )
                            .padding(horizontal = (12 * scale).dp, vertical = (8 * scale).dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy((8 * scale).dp)
                    ) {
                        Text("⚠", color = Color(0xFFFF6F00), fontSize = (13f * scale).sp)
                        Text(
                            text = Strings.unknownToolCallFallback(currentLocale),
                            color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF757575),
                            fontSize = (13f * scale).sp,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    }
                }

                // A tool-call-free reply without parsed text falls back to the raw message. When
                // text exists, the bubble after this when block shows it, so it is never drawn
                // twice.
                null -> {
                    if (response.message == null) {
                        AIMessageBubble(
                            message = message,
                            isDarkTheme = isDarkTheme,
                            scale = scale,
                            currentLocale = currentLocale,
                            aiViewModel = aiViewModel,
                            onImageFullScreen = onImageFullScreen
                        )
                    }
                }
            }

            // Parsed text is shown through a copy of the message with only messageText replaced,
            // so the id, images and reaction stay the same.
            response.message?.let { msgText ->
                AIMessageBubble(
                    message = message.copy(messageText = msgText),
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    aiViewModel = aiViewModel,
                    onImageFullScreen = onImageFullScreen
                )
            }
        }
    } else {
        AIMessageBubble(
            message = message,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
            aiViewModel = aiViewModel,
            onImageFullScreen = onImageFullScreen
        )
    }

    // BitmapSharer stays composed until its finish callback clears the dialog flag.
    if (showShareDialog && shareImageBitmap != null) {
        BitmapSharer(
            bitmap = shareImageBitmap!!,
            onFinish = { showShareDialog = false }
        )
    }
}
