/*
 * Renders the AI chat as a reversed LazyColumn and decides how each message is drawn.
 * HuoAIMessageList passes its state to buildMessageListItems, which emits the header, the
 * preset-prompt welcome box, the typing animation, the pending user message, the chat messages,
 * the loading-more spinner and a bottom spacer. Because the layout is reversed, items emitted
 * first sit at the bottom of the screen. AIMessageItem parses function-call replies with
 * ToolCallParser and picks a bubble for each tool-call kind, keeping download, share, copy and
 * menu state per chatMessageId. NodeConnectionItem ranks nodes by status and latency and sends
 * taps to HomeViewModel, while navigateToPage maps page names from the AI to navigation routes.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.PresetPrompt
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.PendingMessage
import com.ixnebex.lanbeza.ViewModels.PresetPromptsState
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.BitmapSharer
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.ImageCopier
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import io.github.aakira.napier.Napier
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import io.github.alexzhirkevich.compottie.rememberLottiePainter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.aiHuoPreset
import lanbeza.composeapp.generated.resources.aiHuoStar
import lanbeza.composeapp.generated.resources.reactCopy
import lanbeza.composeapp.generated.resources.reactDownload
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Ranks node status strings for sorting in NodeConnectionItem, where lower numbers sort first. The
 * node filter there keeps only statuses that appear as keys here, so a node with any other status
 * string is never recommended.
 */
private val statusPriority = mapOf(
    "HEALTHY" to 0,
    "WARNING1" to 1,
    "WARNING2" to 2
)

// Tapping anywhere on the list hides the soft keyboard
@Composable
fun HuoAIMessageList(
    modifier: Modifier = Modifier,
    messagesListState: LazyListState,
    messages: List<AIChatMessage>,
    pendingMessage: PendingMessage?,
    isWaitingForAIResponse: Boolean,
    isLoadingMore: Boolean,
    composition: LottieComposition?,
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
    userRole: String?,
    coroutineScope: CoroutineScope,
    homeViewModel: HomeViewModel,
    navController: NavController,
    onImageFullScreen: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    isRestoringSession: Boolean,
    isNewChat: Boolean,
    presetPromptsState: PresetPromptsState,
    isProcessingPreset: Boolean,
    isSendingMessage: Boolean,
    onPresetProcessingChange: (Boolean) -> Unit
) {
    // Remembered so the same source survives recomposition; with indication = null the tap draws
    // no ripple over the whole list.
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on keyboardController so a new lambda is built only when the controller changes, which
    // keeps the clickable modifier stable across recompositions.
    val clickableLogic: () -> Unit = remember(keyboardController) {
        {
            // With a null controller the tap does nothing.
            keyboardController?.hide()
        }
    }
    // reverseLayout = true puts item index 0 at the bottom and starts the list at the newest
    // content, so buildMessageListItems must emit items from bottom to top. The spacing scales
    // with the UI, e.g. scale 1.5 gives 12dp between items.
    LazyColumn(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = clickableLogic
        ),
        state = messagesListState,
        reverseLayout = true,
        verticalArrangement = Arrangement.spacedBy(8.dp * scale)
    ) {
        // 这里直接传入 this (即 LazyListScope)
        buildMessageListItems(
            isWaitingForAIResponse = isWaitingForAIResponse,
            composition = composition,
            pendingMessage = pendingMessage,
            messages = messages,
            isLoadingMore = isLoadingMore,
            scale = scale,
            isRestoringSession = isRestoringSession,
            isNewChat = isNewChat,
            presetPromptsState = presetPromptsState,
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            isProcessingPreset = isProcessingPreset,
            isSendingMessage = isSendingMessage,
            currentChatId = currentChatId,
            aiViewModel = aiViewModel,
            keyboardController = keyboardController,
            coroutineScope = coroutineScope,
            onPresetProcessingChange = onPresetProcessingChange,
            allNodes = allNodes,
            latencyResults = latencyResults,
            isPingingNodes = isPingingNodes,
            hasProbeAttempted = hasProbeAttempted,
            selectedNodeId = selectedNodeId,
            connectionState = connectionState,
            isLoggedIn = isLoggedIn,
            userRole = userRole,
            homeViewModel = homeViewModel,
            navController = navController,
            onImageFullScreen = onImageFullScreen
        )
    }
}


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
    // Only the exact string "USER" marks a user message; every other sender type is drawn as an AI
    // reply.
    val isUser = message.senderType == "USER"

    // The parse is cached under chatMessageId alone, so it runs again only when this slot shows a
    // different message id.
    val parsedResponse = remember(message.chatMessageId) {
        // Only AI messages flagged isFunctionCalled are parsed; user and plain AI messages get
        // null and fall through to the plain bubble at the end of the method.
        if (message.isFunctionCalled && !isUser) {
            ToolCallParser.extractResponse(message.messageText, message.isFunctionCalled)
        } else {
            null
        }
    }

    // True only when the parser returned an ImageGeneration tool call; a null parse gives false
    // through the safe calls.
    val isImageGenerationMessage = parsedResponse?.toolCall is ParsedToolCall.ImageGeneration

    // Starts true when an image-generation message already carries images. The reaction buttons
    // stay hidden until ImageGenerationResultBubble reports, through its first callback, that the
    // image has loaded.
    var isImageDownloading by remember(message.chatMessageId) {
        mutableStateOf(isImageGenerationMessage && message.images.isNotEmpty())
    }
    // Set while ImageGenerationResultBubble fetches the non-blurred image; while it is true
    // canUseImage is false, so share and menu are withheld.
    var isNonBlurredDownloading by remember(message.chatMessageId) {
        mutableStateOf(false)
    }

    // Bitmap used by BitmapSharer and ImageCopier. It is filled either by the preload effect below
    // or by the completion callback of ImageGenerationResultBubble.
    var shareImageBitmap by remember(message.chatMessageId) {
        mutableStateOf<ImageBitmap?>(null)
    }
    // Kept as a MutableState object, not only as a delegate, so the same state can be handed to
    // the image menu, which reads the cached bytes for its download action.
    val shareImageBytesState = remember(message.chatMessageId) {
        mutableStateOf<ByteArray?>(null)
    }
    var shareImageBytes by shareImageBytesState

    // Set by the share reaction button and cleared by BitmapSharer's onComplete at the end of this
    // method.
    var showShareDialog by remember(message.chatMessageId) {
        mutableStateOf(false)
    }

    // Held as a state object so the popup menu can close itself by writing false into it.
    val showImageMenuState = remember(message.chatMessageId) {
        mutableStateOf(false)
    }
    var showImageMenu by showImageMenuState

    // Keeps the Popup composed. It follows showImageMenu at once when opening and lags it when
    // closing, so the exit animation has time to run.
    var menuVisible by remember(message.chatMessageId) {
        mutableStateOf(false)
    }

    // Shared with the menu, which sets it, and with showImageCopiedToast, which resets it once
    // ImageCopier has finished.
    val copyImageTriggerState = remember(message.chatMessageId) {
        mutableStateOf(false)
    }
    var copyImageTrigger by copyImageTriggerState

    // Needed to turn the dp estimate below into pixels for the popup offset.
    val density = LocalDensity.current
    // First guess of the popup height, 88dp times scale in pixels, e.g. density 2 and scale 1 give
    // 176px. AIMessageItemMenu overwrites it with the measured height through onSizeChanged, and
    // the value becomes the negative y-offset that lifts the popup above the buttons.
    val popupHeightPxState = remember(message.chatMessageId) {
        mutableStateOf(with(density) { (88.dp * scale).roundToPx() })
    }
    var popupHeightPx by popupHeightPxState

    // Keep the popup mounted briefly after closing so it can animate out
    LaunchedEffect(showImageMenu) {
        // Opening makes the Popup composed right away so AnimatedVisibility inside it can play the
        // enter animation.
        if (showImageMenu) {
            menuVisible = true
        } else if (menuVisible) {
            // 130ms is longer than the 120ms exit tween in aiMessageItemImageMenu, so the fade and
            // scale-out finish before the Popup leaves composition. If the menu is reopened within
            // that window, the effect restarts on the new key, cancels this delay, and menuVisible
            // stays true.
            delay(130)
            menuVisible = false
        }
    }

    // Captured once per message id, so a later change of functionStatus does not start the preload
    // below.
    val initiallyUnlocked = remember(message.chatMessageId) {
        message.functionStatus == "CALLED"
    }

    // Preload the generated image so it can be shared or copied
    LaunchedEffect(message.chatMessageId) {
        // Preloads only when the message was already in status "CALLED" on first composition, is
        // an image generation with images, and has no bitmap yet. Otherwise the bitmap arrives
        // through ImageGenerationResultBubble's callback.
        if (initiallyUnlocked &&
            isImageGenerationMessage &&
            message.images.isNotEmpty() &&
            shareImageBitmap == null
        ) {
            // Runs the download on Dispatchers.Default. A null result ends the effect and leaves
            // the share state empty, so share and the image menu stay unavailable.
            val imageBytes = withContext(Dispatchers.Default) {
                downloadMessageImage(aiViewModel, message)
            } ?: return@LaunchedEffect

            // Both values are kept: the decoded bitmap feeds sharing and copying, and the raw
            // bytes feed the menu's download action.
            shareImageBitmap = loadImageBitmapFromByteArray(imageBytes)
            shareImageBytes = imageBytes
        }
    }

    // Pending means the generation has no images yet, or the result bubble has not yet reported
    // its image as loaded.
    val isImageGenerationPending = isImageGenerationMessage &&
            (message.images.isEmpty() || isImageDownloading)
    // Hides the buttons for user messages and pending images. For RequestHumanAgent and Unknown
    // tool calls they appear only if the parsed text is not blank, e.g. an Unknown call with
    // message "  " shows none. Every other case, including a null tool call, shows them.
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
        // The Popup below is anchored to this Box, so its TopEnd alignment and negative offset are
        // measured from the reaction buttons.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Share and the image menu require an image-generation message, a loaded bitmap, and
            // no non-blurred fetch in progress.
            val canUseImage = isImageGenerationMessage && shareImageBitmap != null && !isNonBlurredDownloading
            // When canUseImage is false, the share and triple-dot handlers are passed as null.
            // Reactions are sent with aiViewModel.currentChatId, not the currentChatId parameter,
            // and are dropped when that value is null.
            MessageReactionButtons(
                messageId = message.chatMessageId,
                userReaction = message.userReaction,
                isDarkTheme = isDarkTheme,
                scale = scale,
                onShare = if (canUseImage) {
                    { showShareDialog = true }
                } else {
                    null
                },
                onTripleDot = if (canUseImage) {
                    { showImageMenu = true }
                } else {
                    null
                },
                onReactionUpdate = { msgId, reaction ->
                    aiViewModel.currentChatId.value?.let { chatId ->
                        aiViewModel.updateMessageReaction(chatId, msgId, reaction)
                    }
                }
            )

            // Image options popup shown above the buttons
            if (menuVisible) {
                // The offset of minus the popup height moves it up by its own measured height.
                // focusable = true lets an outside tap or back press call onDismissRequest, which
                // only clears showImageMenu; the delayed effect above then unmounts the popup.
                Popup(
                    alignment = Alignment.TopEnd,
                    offset = IntOffset(0, -popupHeightPx),
                    onDismissRequest = { showImageMenu = false },
                    properties = PopupProperties(focusable = true)
                ) {
                    // Receives the state objects rather than their values so the menu can close
                    // itself, set the copy trigger and store its measured height.
                    aiMessageItemImageMenu(
                        isDarkTheme = isDarkTheme,
                        showImageMenu = showImageMenuState,
                        popupHeightPx = popupHeightPxState,
                        currentLocale = currentLocale,
                        scale = scale,
                        copyImageTrigger = copyImageTriggerState,
                        shareImageBytes = shareImageBytesState,
                        coroutineScope = coroutineScope,
                        aiViewModel = aiViewModel,
                        message = message
                    )
                }
            }
        }
    }
    // ImageCopier stays composed only while the trigger is set and a bitmap exists. Its completion
    // callback resets the trigger, which removes it from composition again.
    if (copyImageTrigger && shareImageBitmap != null) {
        ImageCopier(shareImageBitmap!!, copyImageTrigger) {
            showImageCopiedToast(currentLocale, copyImageTriggerState)
        }
    }

    // Adds a gap above every recognised tool-call bubble; no gap is added for Unknown calls or for
    // plain messages.
    if (parsedResponse?.toolCall != null && parsedResponse.toolCall !is ParsedToolCall.Unknown) {
        Spacer(modifier = Modifier.height((8 * scale).dp))
    }

    // If the parse came back null, the let body is skipped and nothing is drawn for this message.
    if (!isUser && message.isFunctionCalled) {
        parsedResponse?.let { response ->
            when (val toolCall = response.toolCall) {
                is ParsedToolCall.NavigateToPage -> {
                    // The first callback marks the function "CALLED" and navigates; the second
                    // marks it "CANCELLED". When currentChatId is null the status update is
                    // skipped, but navigation still happens.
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
                            // The route is translated by navigateToPage; unknown page names are
                            // only logged.
                            navigateToPage(route, navController)
                        },
                        {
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
                    // This spacer appears only when parsed text follows, separating the tool
                    // bubble from the AIMessageBubble drawn below the when block.
                    response.message?.let {
                        Spacer(modifier = Modifier.height((8 * scale).dp))
                    }
                }

                is ParsedToolCall.NodeConnectionDefault -> {
                    // A null regionFilter lets nodes from every region through the ranking in
                    // NodeConnectionItem.
                    NodeConnectionItem(
                        messageId = message.chatMessageId,
                        regionFilter = null,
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
                    // The region from the tool call is matched case-insensitively as a substring
                    // of either the English or the Chinese region name.
                    NodeConnectionItem(
                        messageId = message.chatMessageId,
                        regionFilter = toolCall.region,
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
                    // Without images yet, only the generation placeholder is shown; once images
                    // arrive, the result bubble replaces it.
                    if (message.images.isEmpty()) {
                        ImageGenerationBubble(
                            isDarkTheme = isDarkTheme,
                            scale = scale,
                            currentLocale = currentLocale,
                        )
                    } else {
                        // With no current chat, 0 is passed as the chat id. The callbacks in
                        // order: clear isImageDownloading when the image has loaded, flag the
                        // start of the non-blurred fetch, store the finished bitmap and bytes and
                        // clear the flag, open the subscription plan route, open the poster system
                        // route.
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
                    // Notice for a human-agent request; any accompanying text is drawn after the
                    // when block.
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
                    // Fallback notice for tool calls the parser could not classify, styled the
                    // same as the human-agent notice.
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

                // With no tool call, the raw message is drawn only when the parser produced no
                // text, because otherwise the block below draws the parsed text and the reply
                // would appear twice.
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

            // The parsed text is shown through a copy of the message with only messageText
            // replaced, so the id, images and other fields stay the same.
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
        // Path for user messages and for AI messages without a function call.
        AIMessageBubble(
            message = message,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
            aiViewModel = aiViewModel,
            onImageFullScreen = onImageFullScreen
        )
    }

    // BitmapSharer is composed while the dialog flag is set; its onComplete clears the flag, which
    // removes it.
    if (showShareDialog && shareImageBitmap != null) {
        BitmapSharer(
            bitmap = shareImageBitmap!!,
            onComplete = { showShareDialog = false }
        )
    }
}


/**
 * Shows up to three recommended nodes for a node-connection tool call and turns a tap into the
 * right connect sequence on HomeViewModel. Ranking is cached, and it reruns when the nodes,
 * latencies, probe state, region or role change.
 */
@Composable
private fun NodeConnectionItem(
    messageId: Int,
    regionFilter: String?,
    allNodes: List<AllNodes>,
    latencyResults: Map<String, Long>,
    isPingingNodes: Boolean,
    hasProbeAttempted: Boolean,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    selectedNodeId: Long?,
    isLoggedIn: Boolean,
    coroutineScope: CoroutineScope,
    homeViewModel: HomeViewModel,
    connectionState: ConnectionState,
    userRole: String
) {
    // Collected so the bubble can reflect HomeViewModel's loading and disconnecting flags while a
    // connection changes.
    val isLoading = homeViewModel.isLoading.collectAsState()
    val isDisconnecting = homeViewModel.isDisconnecting.collectAsState()

    // Sorts by statusPriority; a status missing from the map would be placed last.
    val statusComparator = compareBy<AllNodes> { statusPriority[it.status] ?: Int.MAX_VALUE }

    // 使用remember缓存，只有当依赖项变化时才重新计算
    val smartRecommendedNodes = remember(
        messageId,
        regionFilter,
        allNodes,
        latencyResults,
        isPingingNodes,
        userRole
    ) {
        // Filters by user role, then by known status, then by region, then sorts and keeps three.
        // Example with latency results and no probe running: A HEALTHY 120ms, B HEALTHY 40ms, C
        // WARNING1 10ms, D HEALTHY with no result. The order is B, A, D, C, so C is dropped by
        // take(3).
        filterNodesByUserRole(allNodes, userRole)
            .filter { node -> 
                // 只过滤状态优先级中存在的节点
                node.status in statusPriority &&
                (regionFilter == null || 
                 node.regionNameEn.contains(regionFilter, ignoreCase = true) ||
                 node.regionNameCn.contains(regionFilter, ignoreCase = true))
            }
            .let { filteredNodes ->
                // 先按状态排序，有测试结果时再按延迟排序
                val latencyOf = { node: AllNodes -> 
                    val key = node.ip.trim()
                    latencyResults[key]?.takeIf { it >= 0 } ?: Long.MAX_VALUE
                }
                
                // 如果有延迟测试结果且未在测试中，使用延迟排序
                if (!isPingingNodes && latencyResults.isNotEmpty()) {
                    // Latency breaks ties only within the same status. The IP is trimmed to form
                    // the lookup key, and a negative or missing latency counts as Long.MAX_VALUE,
                    // so unprobed and failed nodes sink within their status group.
                    filteredNodes.sortedWith(
                        statusComparator.then(compareBy { latencyOf(it) })
                    ).take(3)
                } else {
                    // 没有延迟测试结果，使用状态排序
                    filteredNodes.sortedWith(statusComparator).take(3)
                }
            }
    }

    // 使用remember缓存，避免每次重组都创建新的函数实例
    val onConnectNodeHandler = remember(
        isLoggedIn,
        selectedNodeId,
        connectionState,
        coroutineScope,
        homeViewModel
    ) {
        { node: AllNodes ->
            when {
                // Taps are ignored until the user is logged in.
                !isLoggedIn -> {
                    // 未登录状态，不执行连接
                }

                // A tap on the node that is still connecting is ignored, so an attempt in progress
                // is not restarted.
                selectedNodeId == node.nodeId && connectionState == ConnectionState.CONNECTING -> {
                    // 正在连接中，不允许操作
                }

                // Tapping the already connected node reconnects it: disconnect first, then connect
                // again after the wait.
                selectedNodeId == node.nodeId && connectionState == ConnectionState.CONNECTED -> {
                    // 已连接到该节点，点击重新连接以刷新访问状态
                    coroutineScope.launch {
                        // 切换节点前先断开当前连接，确保VPN状态干净
                        homeViewModel.disconnect()
                        // Fixed 500ms pause so the disconnect runs before the new connect; the
                        // code does not wait for any confirmation from the view model.
                        delay(500) // 等待断开完成
                        // 连接到该节点
                        homeViewModel.connectByNodeIdOrIp(node.nodeId, null, null)
                    }
                }

                // Another node is connected, so the same disconnect, wait and connect order is
                // used to switch.
                connectionState == ConnectionState.CONNECTED -> {
                    // 有其他节点已连接，先断开再重连
                    coroutineScope.launch {
                        homeViewModel.disconnect()
                        delay(500) // 等待断开完成
                        // 连接到该节点
                        homeViewModel.connectByNodeIdOrIp(node.nodeId, null, null)
                    }
                }

                else -> {
                    // 没有连接，直接连接目标节点
                    coroutineScope.launch {
                        // 连接到该节点
                        homeViewModel.connectByNodeIdOrIp(node.nodeId, null, null)
                    }
                }
            }
        }
    }

    // Node list bubble
    NodeConnectionBubble(
        nodes = smartRecommendedNodes,
        latencies = latencyResults,
        isPingingNodes = isPingingNodes,
        hasProbeAttempted = hasProbeAttempted,
        isDark = isDarkTheme,
        scale = scale,
        lang = currentLocale,
        selectedNodeId = selectedNodeId,
        isLoading = isLoading.value,
        isDisconnecting = isDisconnecting.value,
        connectionState = connectionState,
        onRequestConnect = { target ->
            if (target is ConnectTarget.Node) {
                // The tap is resolved against the three displayed nodes by id. Targets that are
                // not ConnectTarget.Node, or ids not in the list, are ignored.
                smartRecommendedNodes.firstOrNull { it.nodeId == target.id }?.let(onConnectNodeHandler)
            }
        },
        useLiquidGlass = false,
        hazeState = false
    )
}


/**
 * Menu row without a ripple; while pressed it draws a faint background in the text colour at 8%
 * alpha instead.
 */
@Composable
private fun ImageMenuItem(
    text: String,
    textColor: Color,
    scale: Float,
    iconRes: DrawableResource,
    onClick: () -> Unit,
    currentLocale: String  // 当前语言代码
) {
    // 记录菜单项（图片菜单项）是否被按压
    val interactionSource = remember { androidx.compose.foundation.interaction.MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            // 正在被按压时加载背景色
            .background(if (isPressed) textColor.copy(alpha = 0.08f) else Color.Transparent)
            .clickable(
                interactionSource = interactionSource,
                indication = null, // 禁用默认的点击纹波效果
                onClick = onClick
            )
            .padding(horizontal = (16 * scale).dp, vertical = (12 * scale).dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy((10 * scale).dp)
    ) {
        // The icon has no content description because the text beside it labels the row.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = textColor,
            modifier = Modifier.size((16 * scale).dp)
        )

        Text(
            text = text,
            color = textColor,
            fontSize = (12 * scale).sp,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale)  // 根据当前语言选择字体
        )
    }
}

/**
 * Adds the pending user message as one lazy item, passing the view model's temporary image data to
 * the bubble.
 */
private fun LazyListScope.pendingMessageItem(
                                            pendingMessage: com.ixnebex.lanbeza.ViewModels.PendingMessage,
                                            dynamicScaleFactor: Float,
                                            currentLocale: String,
                                            aiViewModel: AIViewModel,
) {
    // The key built from tempId keeps this item's state while the same pending message is shown
    // and gives a new pending message a new slot.
    item(key = "pending_message_${pendingMessage.tempId}") {
        AIPendingMessageBubble(
            pendingMessage = pendingMessage,
            dynamicScaleFactor = dynamicScaleFactor,
            currentLocale = currentLocale,
            temporaryImageData = aiViewModel.temporaryImageData,
            aiViewModel = aiViewModel
        )
    }
}

/**
 * Adds a fixed-height bottom gap. Its constant key "spacer" means it can be emitted at most once
 * per list, since lazy list keys must be unique.
 */
private fun LazyListScope.spacerItem(
    dynamicScaleFactor: Float
) {
    item(key = "spacer") {
        Spacer(modifier = Modifier.height((20 * dynamicScaleFactor).dp))
    }
}

/**
 * Wraps PresetPromptsBox in a lazy item for the given chat.
 */
private fun LazyListScope.presetPromptsItem(
    isRestoringSession: Boolean,
    messages: List<AIChatMessage>,
    pendingMessage: com.ixnebex.lanbeza.ViewModels.PendingMessage?,
    presetPromptsState: PresetPromptsState,
    isDarkTheme: Boolean,
    dynamicScaleFactor: Float,
    currentLocale: String,
    isProcessingPreset: Boolean,
    isSendingMessage: Boolean,
    currentChatId: Int?,
    aiViewModel: AIViewModel,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    onProcessingPresetChange: (Boolean) -> Unit,
    isNewChat: Boolean
) {
    // The key includes the chat id and isSendingMessage, so changing either gives a new item and
    // resets the state remembered inside it, such as the staggered entry flags.
    item(key = "preset_prompts_${currentChatId}_$isSendingMessage") {
        PresetPromptsBox(
            isRestoringSession = isRestoringSession,
            messages = messages,
            presetPromptsState = presetPromptsState,
            isDarkTheme = isDarkTheme,
            scale = dynamicScaleFactor,
            currentLocale = currentLocale,
            isProcessingPreset = isProcessingPreset,
            isSendingMessage = isSendingMessage,
            currentChatId = currentChatId,
            aiViewModel = aiViewModel,
            keyboardController = keyboardController,
            coroutineScope = coroutineScope,
            pendingMessage = pendingMessage,
            isNewChat = isNewChat,
            onPresetProcessingChange = onProcessingPresetChange,
        )
    }
}


// Bottom edge of the reversed list: a small gap under the newest content.
@Composable
private fun headerItem(scale: Float) {
    // Scales with the UI, e.g. 12dp at scale 1.5.
    Spacer(modifier = Modifier.height((8 * scale).dp))
}

// Builds the lazy message list's items: the header, the welcome/preset area, the typing
// indicator, the pending message, the chat messages, the loading-more indicator and the
// bottom spacer.
private fun LazyListScope.buildMessageListItems(
    isWaitingForAIResponse: Boolean,
    composition: LottieComposition?,
    pendingMessage: PendingMessage?,
    messages: List<AIChatMessage>,
    isLoadingMore: Boolean,
    scale: Float,
    isRestoringSession: Boolean,
    isNewChat: Boolean,
    presetPromptsState: PresetPromptsState,
    isDarkTheme: Boolean,
    currentLocale: String,
    isProcessingPreset: Boolean,
    isSendingMessage: Boolean,
    currentChatId: Int?,
    aiViewModel: AIViewModel,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    onPresetProcessingChange: (Boolean) -> Unit,
    // 节点卡片
    allNodes: List<AllNodes>,
    latencyResults: Map<String, Long>,
    isPingingNodes: Boolean,
    hasProbeAttempted: Boolean,
    selectedNodeId: Long?,
    connectionState: ConnectionState,
    isLoggedIn: Boolean,
    userRole: String?,
    homeViewModel: HomeViewModel,
    navController: NavController,
    // 全屏查看图片回调
    onImageFullScreen: (String) -> Unit
) {

    // ========== 1. 头部区域 ==========
    item {
        // Emitted first, so with the reversed layout it sits at the very bottom below all other
        // content.
        headerItem(scale)
    }

    // Always emitted; PresetPromptsBox decides by itself whether anything is visible.
    item {
        PresetPromptsBox(
            isRestoringSession = isRestoringSession,
            isNewChat = isNewChat,
            messages = messages,
            pendingMessage = pendingMessage,
            presetPromptsState = presetPromptsState,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
            isProcessingPreset = isProcessingPreset,
            isSendingMessage = isSendingMessage,
            currentChatId = currentChatId,
            aiViewModel = aiViewModel,
            keyboardController = keyboardController,
            coroutineScope = coroutineScope,
            onPresetProcessingChange = onPresetProcessingChange
        )
    }

//AI 输入中动画
    if (isWaitingForAIResponse && composition != null) {
        // Shown only while a reply is awaited and the Lottie composition has loaded; the fixed key
        // keeps the animation's state across recompositions.
        item(key = "ai_loading_indicator") {
            // Int.MAX_VALUE iterations keep the animation looping for as long as this item is
            // composed.
            val progressState = animateLottieCompositionAsState(
                composition = composition,
                isPlaying = true,
                restartOnPlay = false,
                iterations = Int.MAX_VALUE
            )

            // Passed as a lambda so the painter reads the current progress each time it asks for
            // it, instead of a value fixed at this composition.
            val progress: () -> Float = { progressState.value }
            val painter = rememberLottiePainter(
                composition = composition,
                progress = progress
            )
            Image(
                painter = painter,
                contentDescription = "AI is typing",
                modifier = Modifier.width((50 * scale).dp)
            )
        }
    }


    // Pending 消息（待处理的用户消息）
    if (pendingMessage != null) {
        // Emitted after the typing indicator, so the pending message sits just above it and just
        // below the newest chat message.
        pendingMessageItem(pendingMessage, scale, currentLocale, aiViewModel)
    }

    // 消息列表
    val messageItemContent = AIMessageItemContent(
        items = messages,
        isDarkTheme = isDarkTheme,
        scale = scale,
        currentLocale = currentLocale,
        aiViewModel = aiViewModel,
        allNodes = allNodes,
        latencyResults = latencyResults,
        isPingingNodes = isPingingNodes,
        hasProbeAttempted = hasProbeAttempted,
        selectedNodeId = selectedNodeId,
        connectionState = connectionState,
        isLoggedIn = isLoggedIn,
        currentChatId = currentChatId,
        userRole = userRole ?: "",
        coroutineScope = coroutineScope,
        homeViewModel = homeViewModel,
        navController = navController,
        onImageFullScreen = onImageFullScreen,
    )
    // In the reversed layout messages[0] sits lowest, so the list must be ordered newest first.
    // Keys come from chatMessageId and must be unique, because lazy lists reject duplicate keys.
    // AIMessageItem also keys its remembered state on the same id.
    items(
        count = messages.size,
        key = { messages[it].chatMessageId }
    ) { index -> messageItemContent(this, index) }

    // ========== 3. Loading More ==========
    if (isLoadingMore) {
        // Emitted after the messages, so the spinner appears at the top of the screen, above the
        // oldest loaded message.
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding((16 * scale).dp),
                contentAlignment = Alignment.Center
            ) {
                LoadingAnimation(
                    size = (25 * scale).dp,
                    color = Color(0xFFFF6F00),
                    strokeWidth = 2.dp
                )
            }
        }
    }

    // ========== 4. 底部 Spacer ==========
    item {
        // Emitted last, so this gap sits above everything else at the top of the list.
        Spacer(modifier = Modifier.height((20 * scale).dp))
    }
}


/**
 * Column with copy and download actions for a generated image. The AnimatedVisibilityScope
 * receiver means it can only be called inside AnimatedVisibility content, as
 * aiMessageItemImageMenu does.
 */
@Composable
private fun AnimatedVisibilityScope.AIMessageItemMenu(
    popupHeightPxState: MutableState<Int>,
    menuBgColor: Color,
    menuStrokeColor: Color,
    currentLocale: String,
    menuTextColor: Color,
    scale: Float,
    showImageMenuState: MutableState<Boolean>,
    copyImageTriggerState: MutableState<Boolean>,
    shareImageBytesState: MutableState<ByteArray?>,
    coroutineScope: CoroutineScope,
    aiViewModel: AIViewModel,
    message: AIChatMessage
) {
    // Delegates to the caller's state, so the height measured here moves the popup offset in
    // AIMessageItem.
    var popupHeightPx by popupHeightPxState
    var showImageMenu by showImageMenuState
    var copyImageTrigger by copyImageTriggerState
    val shareImageBytes by shareImageBytesState
    // Measures before clipping, so the whole menu height feeds the popup offset; IntrinsicSize.Max
    // sizes both rows to the widest label.
    return Column(
        Modifier
            .width(IntrinsicSize.Max)
            // 动态测量弹窗高度
            .onSizeChanged { popupHeightPx = it.height }
            .clip(RoundedCornerShape(9.dp))
            .background(color = menuBgColor)
            .border(
                width = 0.5.dp,
                color = menuStrokeColor,
                shape = RoundedCornerShape(9.dp)
            )
    ) {
        // Closes the menu first, then sets the trigger, which makes AIMessageItem compose
        // ImageCopier with the cached bitmap.
        ImageMenuItem(
            text = Strings.copyImage(currentLocale),
            textColor = menuTextColor,
            scale = scale,
            iconRes = Res.drawable.reactCopy, // 使用复制图标
            onClick = {
                showImageMenu = false
                copyImageTrigger = true // 触发复制到剪贴板
            },
            currentLocale = currentLocale
        )
        // Downloads from the cached bytes. If they have not been loaded, the tap only closes the
        // menu.
        ImageMenuItem(
            text = Strings.downloadImage(currentLocale),
            textColor = menuTextColor,
            scale = scale,
            iconRes = Res.drawable.reactDownload, // 直接下载图片
            onClick = {
                showImageMenu = false
                // 使用缓存的图片字节数据
                val imgBytes = shareImageBytes
                if (imgBytes != null) {
                    // Saving runs in the caller's coroutine scope, so it is not tied to this
                    // popup's composition.
                    coroutineScope.launch {
                        saveMessageImage(imgBytes, aiViewModel, message, currentLocale)
                    }
                }
            },
            currentLocale = currentLocale
        )
    }
}


/**
 * Supplies theme colours and wraps AIMessageItemMenu in a fade and scale animation driven by
 * showImageMenu. TransformOrigin(1f, 1f) is the bottom-right corner, the one nearest the buttons,
 * because the popup is aligned TopEnd and lifted above them. The 120ms exit is matched by the
 * 130ms unmount delay in AIMessageItem.
 */
@Composable
private fun aiMessageItemImageMenu(
    isDarkTheme: Boolean,
    showImageMenu: MutableState<Boolean>,
    popupHeightPx: MutableState<Int>,
    currentLocale: String,
    scale: Float,
    copyImageTrigger: MutableState<Boolean>,
    shareImageBytes: MutableState<ByteArray?>,
    coroutineScope: CoroutineScope,
    aiViewModel: AIViewModel,
    message: AIChatMessage
) {
    // 根据主题设置菜单卡片背景色和边框色
    val menuBgColor = if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFFAFAFA)
    val menuStrokeColor = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFD2D2D2)
    // 菜单文字颜色：深色模式白色，浅色模式深色
    val menuTextColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    // 使用 AnimatedVisibility 包裹菜单内容以支持淡入淡出动画
    // 动画配置：进入动画 150ms、退出动画 120ms、缩放范围 0.85-1.0
    AnimatedVisibility(
        visible = showImageMenu.value,
        enter = fadeIn(
            animationSpec = tween(durationMillis = 150)
        ) + scaleIn(
            animationSpec = tween(durationMillis = 150),
            initialScale = 0.85f,
            transformOrigin = TransformOrigin(1f, 1f)
        ),
        exit = fadeOut(
            animationSpec = tween(durationMillis = 120)
        ) + scaleOut(
            animationSpec = tween(durationMillis = 120),
            targetScale = 0.85f,
            transformOrigin = TransformOrigin(1f, 1f)
        )
    ) {
        AIMessageItemMenu(
            popupHeightPxState = popupHeightPx,
            menuBgColor = menuBgColor,
            menuStrokeColor = menuStrokeColor,
            currentLocale = currentLocale,
            menuTextColor = menuTextColor,
            scale = scale,
            showImageMenuState = showImageMenu,
            copyImageTriggerState = copyImageTrigger,
            shareImageBytesState = shareImageBytes,
            coroutineScope = coroutineScope,
            aiViewModel = aiViewModel,
            message = message
        )
    }
}

/**
 * Resets the trigger before showing the toast, so ImageCopier leaves composition and does not copy
 * again on the next recomposition.
 */
private fun showImageCopiedToast(currentLocale: String, copyImageTrigger: MutableState<Boolean>) {
    copyImageTrigger.value = false
    showToastMessage(Strings.imageCopied(currentLocale))
}

/**
 * 处理功能页面点击，更新功能状态并跳转
 * @param message AI消息对象
 * @param pageName 目标页面名称
 * @param currentChatId 当前聊天ID
 * @param aiViewModel AI ViewModel
 * @param navController 导航控制器
 */
private fun onFunctionPageClick(
    message: AIChatMessage,
    pageName: String,
    currentChatId: Int?,
    aiViewModel: AIViewModel,
    navController: NavController
) {
    // 更新为已点击
    currentChatId?.let { chatId ->
        aiViewModel.updateFunctionStatus(
            chatId,
            message.chatMessageId,
            "CALLED"
        )
    }
    // 使用传入的页面名称进行导航
    navigateToPage(pageName, navController)
}

/**
 * 图片加载完成回调，分发 bitmap 和字节到 state
 */
private fun onShareImageLoaded(
    bitmap: ImageBitmap,
    bytes: ByteArray,
    shareImageBitmap: MutableState<ImageBitmap?>,
    shareImageBytes: MutableState<ByteArray?>,
    isNonBlurredDownloading: MutableState<Boolean>
) {
    // These are the same three writes as the completion callback passed to
    // ImageGenerationResultBubble, here done on state objects; the flag is cleared last, after the
    // bitmap and bytes are set.
    shareImageBitmap.value = bitmap
    shareImageBytes.value = bytes
    isNonBlurredDownloading.value = false
}

/**
 * 节点卡片点击处理：仅登录后生效，选择节点并按需发起连接
 */
private fun onNodeSelected(
    isLoggedIn: Boolean,
    selectedNode: AllNodes,
    selectedNodeId: Long?,
    connectionState: ConnectionState,
    coroutineScope: CoroutineScope,
    homeViewModel: HomeViewModel
) {
    // Does nothing unless the user is logged in.
    if (isLoggedIn) {
        // A different node, or any state other than CONNECTED, sends the node's details to
        // onProtocolSelected.
        if (selectedNode.nodeId != selectedNodeId || connectionState != ConnectionState.CONNECTED) {
            // 选择的是不同节点，或当前未处于已连接状态
            homeViewModel.onProtocolSelected(
                selectedNode.nodeId,
                selectedNode.ip,
                selectedNode.regionNameCn,
                selectedNode.regionNameEn,
                selectedNode.nameCn,
                selectedNode.nameEn,
                selectedNode.status,
                selectedNode.nodeLevel
            )
            // Auto-connect runs only for a non-zero node id while DISCONNECTED; in CONNECTING, for
            // example, the node is selected but no connect is started.
            if (selectedNode.nodeId != 0L && connectionState == ConnectionState.DISCONNECTED) {
                homeViewModel.onConnectButtonClick()
            }
        } else {
            // 已连接的同一节点
            coroutineScope.launch {
                // Tapping the node that is already connected calls onConnectButtonClick inside a
                // coroutine, with no reselection.
                homeViewModel.onConnectButtonClick()
            }
        }
    }
}

/**
 * Integer helpers whose division truncates toward zero, e.g. presetPromptThird(100) = 33 and
 * presetPromptHalf(-5) = -2.
 */
private fun presetPromptThird(it: Int): Int = it / 3
private fun presetPromptNegate(it: Int): Int = -it
private fun presetPromptHalf(it: Int): Int = it / 2


/**
 * Maps page names sent by the AI to navigation routes. Two names lead to accountSettings; any
 * other name is logged and causes no navigation.
 */
private fun navigateToPage(
    pageName: String,
    navController: NavController
) {
    // Matching is exact and case-sensitive, so a name differing only in case falls to the else
    // branch.
    when (pageName) {
        // share_page
        "share_page" -> {
            navController.navigate("inviteAndEarn")
        }
        // credit_point_redemption_page
        "credit_point_redemption_page" -> {
            navController.navigate("creditSystemMainScreen")
        }
        "check_update_page" -> {
            navController.navigate("about")
        }
        "verify_email_page" -> {
            navController.navigate("accountSettings")
        }
        "ticket_page" -> {
            navController.navigate("supportCentre")
        }
        "topup_page" -> {
            navController.navigate("subscriptionPlan")
        }
        "change_password_page" -> {
            navController.navigate("accountSettings")
        }
        else -> {
            // Logs a warning only; the caller has already sent its status update by the time this
            // runs.
            Napier.w("[HuoAI] Unknown page: $pageName")
        }
    }
}

// A single preset prompt row with its star icon, localized text, click handling
// and an optional divider below it.
@Composable
private fun AnimatedVisibilityScope.PresetPromptItem(
    prompt: PresetPrompt,
    index: Int,
    scale: Float,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    currentLocale: String,
    isDarkTheme: Boolean,
    isProcessingPreset: Boolean,
    isSendingMessage: Boolean,
    presetPromptsState: PresetPromptsState,
    onPresetProcessingChange: (Boolean) -> Unit,
    currentChatId: Int?,
    aiViewModel: AIViewModel
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The keys rebuild the handler whenever a captured value changes, so the guard below sees
        // the current processing and sending flags.
        val onPresetClick = remember(
            isProcessingPreset,
            isSendingMessage,
            onPresetProcessingChange,
            currentLocale,
            prompt,
            keyboardController,
            coroutineScope,
            currentChatId,
            aiViewModel
        ) {
            {
                // The guard blocks a second send while a preset is processing or any message is
                // sending.
                if (!isProcessingPreset && !isSendingMessage) {
                    // Marks processing before launching, so the parent can pass the new flag back
                    // and disable further taps.
                    onPresetProcessingChange(true)

                    // Send message in background
                    val messageContent = if (currentLocale == "en")
                        // Only the exact locale "en" picks the English text; every other locale
                        // string gets the Chinese text.
                        prompt.promptMessageText
                    else
                        prompt.chinesePromptMessageText

                    // Hides the keyboard before the send starts.
                    keyboardController?.hide()

                    coroutineScope.launch {
                        // The processing callback is handed to sendPresetPrompt, which receives
                        // the chat id as a nullable value.
                        sendPresetPrompt(currentChatId, aiViewModel, messageContent, onPresetProcessingChange)
                    }
                }
                // Gives the lambda an explicit Unit result so it fits clickable's () -> Unit.
                Unit
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onPresetClick)
                .padding(horizontal = 8.dp * scale, vertical = 16.dp * scale),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.aiHuoStar),
                contentDescription = "Star",
                modifier = Modifier
                    .padding(end = 8.dp * scale)
                    .size(18.dp * scale),
                tint = Color.Unspecified
            )
            Text(
                text = if(currentLocale == "en") prompt.promptMessageText else prompt.chinesePromptMessageText,
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontFamily = getFontForLocale(currentLocale),
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Medium,
            )
        }

        // Draws a divider after every prompt except the last.
        if (index < presetPromptsState.prompts.size - 1) {
            HorizontalDivider(
                modifier = Modifier,
                color = if (isDarkTheme) Color(0xFF3C312B) else Color(0xFFF6F6F6),
                thickness = 1.dp
            )
        }
    }
}



/**
 * Welcome card with the greeting, the preset prompts and an avatar icon. It is shown only for a
 * new chat with no messages and no pending message, and not while a session is being restored.
 */
@Composable
private fun PresetPromptsBox(
    isRestoringSession: Boolean,
    isNewChat: Boolean,
    messages: List<AIChatMessage>,
    pendingMessage: PendingMessage?,
    presetPromptsState: PresetPromptsState,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    isProcessingPreset: Boolean,
    isSendingMessage: Boolean,
    currentChatId: Int?,
    aiViewModel: AIViewModel,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    onPresetProcessingChange: (Boolean) -> Unit,
) {
    AnimatedVisibility(
        visible = !isRestoringSession && isNewChat && messages.isEmpty() && pendingMessage == null
    ) {
        // The box renders once loading has finished with a non-empty list or an error. While
        // loading, or with an empty list and no error, nothing is shown inside the visible area.
        val shouldShowBox = (presetPromptsState.prompts.isNotEmpty() || presetPromptsState.error != null) &&
            !presetPromptsState.isLoading
        // Nothing is drawn while the prompts load, or when loading ended with no prompts and no
        // error.
        if (shouldShowBox) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopCenter
            ) {
                // The 40dp top padding starts the card halfway down the 80dp avatar drawn at
                // TopCenter, so the icon overlaps the card's top edge. The inner Column adds
                // another 40dp to clear the lower half of the icon.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 40.dp * scale)
                        .then(
                            // 非 iOS 平台：圆角描边卡片背景
                            if (!Platform.isIOS) {
                                Modifier
                                    .clip(RoundedCornerShape(14.dp))
                                    .border(
                                        width = 0.5.dp,
                                        color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFF6F6F6),
                                        shape = RoundedCornerShape(14.dp)
                                    )
                                    .background(if (isDarkTheme) Color(0xFF2E2723) else Color.White)
                            } else {
                                Modifier
                            }
                        )
                        .padding(horizontal = 16.dp * scale, vertical = 16.dp * scale)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 40.dp * scale),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // iOS shows the aiHuo2 text centred; other platforms show aiHuo1 aligned
                        // to the start.
                        Text(
                            text = if (Platform.isIOS) Strings.aiHuo2(currentLocale) else Strings.aiHuo1(currentLocale),
                            color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = if (Platform.isIOS) TextAlign.Center else TextAlign.Start
                        )
                        // Prompts, retry and the loading spinner are composed only on non-iOS
                        // platforms; iOS shows just the greeting and the avatar.
                        if (!Platform.isIOS) {
                            Spacer(modifier = Modifier.height(8.dp * scale))
                            if (presetPromptsState.isLoading) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 24.dp * scale),
                                    contentAlignment = Alignment.Center
                                ) {
                                    LoadingAnimation(
                                        size = 25.dp * scale,
                                        color = Color(0xFFFF6F00),
                                        strokeWidth = 2.dp
                                    )
                                }
                            } else if (presetPromptsState.error != null) {
                                Napier.e("[HuoAI] Error loading preset prompts: ${presetPromptsState.error}")
                                // Tapping retry calls aiViewModel.retry.
                                Text(
                                    text = Strings.retry(currentLocale),
                                    modifier = Modifier
                                        .clickable { aiViewModel.retry() }
                                        .padding(vertical = 16.dp * scale),
                                    color = Color(0xFFFF6F00),
                                    fontSize = 14.sp * scale,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            } else if (presetPromptsState.prompts.isNotEmpty()) {
                                // Each prompt appears after a delay of 100ms per index, e.g. the
                                // fourth after 300ms. The unkeyed remember is tied to its position
                                // in this loop.
                                presetPromptsState.prompts.forEachIndexed { index, prompt ->
                                    var itemVisible by remember { mutableStateOf(false) }
                                    // 逐条延迟出现
                                    LaunchedEffect(Unit) {
                                        delay(index * 100L)
                                        itemVisible = true
                                    }
                                    // The entry slide starts half of the item's own height below
                                    // its final position and runs 500ms together with the fade.
                                    AnimatedVisibility(
                                        visible = itemVisible,
                                        enter = fadeIn(animationSpec = tween(500)) +
                                            slideInVertically(animationSpec = tween(500)) { it / 2 }
                                    ) {
                                        Column {
                                            // Prompts carry both languages; "en" reads the English text.
                                            val promptText = if (currentLocale == "en") prompt.promptMessageText else prompt.chinesePromptMessageText
                                            // The same locale rule picks the text to show and the
                                            // text to send, so the user sends exactly what they
                                            // tapped.
                                            Text(
                                                text = promptText,
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .clickable(enabled = !isProcessingPreset && !isSendingMessage) {
                                                        keyboardController?.hide()
                                                        // Sets the processing flag before launching the
                                                        // coroutine that sends the prompt.
                                                        onPresetProcessingChange(true)
                                                        coroutineScope.launch {
                                                            sendPresetPrompt(currentChatId, aiViewModel, promptText, onPresetProcessingChange)
                                                            // Cleared after sendPresetPrompt returns, in
                                                            // addition to whatever the passed callback is used
                                                            // for during the send.
                                                            onPresetProcessingChange(false)
                                                        }
                                                    }
                                                    .padding(vertical = 12.dp * scale),
                                                color = if (isDarkTheme) Color(0xFFE2E2E2) else Color(0xFF2A2A2A),
                                                fontSize = 16.sp * scale,
                                                fontFamily = getFontForLocale(currentLocale)
                                            )
                                            // Uses lastIndex, so the last prompt gets no divider;
                                            // a single prompt gets none.
                                            if (index < presetPromptsState.prompts.lastIndex) {
                                                HorizontalDivider(
                                                    color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFF6F6F6)
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Emitted after the card, so the avatar is drawn on top of it at the top centre.
                Icon(
                    painter = painterResource(Res.drawable.aiHuoPreset),
                    contentDescription = "AI AVATAR",
                    modifier = Modifier.size(80.dp * scale),
                    tint = Color.Unspecified
                )
            }
        }
    }
}

