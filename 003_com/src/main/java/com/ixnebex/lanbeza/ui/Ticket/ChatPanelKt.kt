/*
 * Builds the chat screen for one ticket. It holds local UI state for image picking, navigation and
 * stack-trace sending, and turns that state into callbacks that call the user, node, notification
 * and chat view models. Picked images are trimmed to the free slots, processed on a background
 * dispatcher, and then added to the selection. When the screen leaves composition, it clears the
 * active ticket, stops polling and clears the selected node. Back navigation also stops polling,
 * then swaps this panel's route for the chat box list.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelPendingMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.TicketNotificationViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ChatPanel(
    ticketId: String,
    userViewModel: UserViewModel,
    ticketNotificationViewModel: TicketNotificationViewModel,
    chatPanelViewModel: ChatPanelViewModel,
    nodeViewModel: NodeViewModel,
    navController: NavController,
    isDarkTheme: Boolean,
    scale: Float
) {
    // onDispose runs when ChatPanel leaves composition, so the active ticket is cleared whichever
    // way the screen goes away.
    DisposableEffect(Unit) {
        onDispose {
            ticketNotificationViewModel.clearActiveTicket()
        }
    }

    // Set on the first back press so repeated presses do not queue more navigations; nothing here
    // sets it back to false.
    var isNavigating by remember { mutableStateOf(false) }
    var selectedImages by remember { mutableStateOf(emptyList<Pair<String, ImageBitmap>>()) }
    var showImagePicker by remember { mutableStateOf(false) }
    var isImagePickerProcessing by remember { mutableStateOf(false) }
    var stackTraceCooldownActive by remember { mutableStateOf(false) }
    var isStackTraceDebouncing by remember { mutableStateOf(false) }
    var composition by remember { mutableStateOf<LottieComposition?>(null) }
    val animationState by animateLottieCompositionAsState(composition)
    val currentChatId by chatPanelViewModel.currentChatId.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current
    val currentLocale by TranslationCache.locale

    // Example: with 3 images already selected and 4 picked, remainingSlots is 2, so the toast is
    // shown and only the first 2 images are processed.
    val onImagesPicked: (List<ByteArray>) -> Unit = { imageDataList ->
        showImagePicker = false
        isImagePickerProcessing = false
        val maxImages = 5
        val currentImages = selectedImages.size
        val remainingSlots = maxImages - currentImages

        if (imageDataList.size > remainingSlots) {
            val message = Strings.maxImagesAllowed(currentLocale, maxImages)
            showToastMessage(message)
        }
        // Images beyond the free slots are dropped
        val imagesToProcess = imageDataList.take(remainingSlots)

        if (imagesToProcess.isNotEmpty()) {
            coroutineScope.launch {
                // Decoding and processing run on Dispatchers.Default, off the main thread; the
                // state update afterwards happens back in the composition's coroutine scope.
                val processed = withContext(Dispatchers.Default) {
                    processPickedImages(
                        imageDataList = imagesToProcess,
                        chatPanelViewModel = chatPanelViewModel,
                        currentLocale = currentLocale
                    )
                }
                // The cap is applied again because selectedImages may have grown while processing
                // ran, for example from a second pick.
                selectedImages = (selectedImages + processed).take(maxImages)
            }
        }
    }

    // Polling restarts only while a chat is open; the role and node refreshes run every time.
    val onRefresh: () -> Unit = {
        userViewModel.getUserRole_2()
        nodeViewModel.refreshAllNodes()
        if (currentChatId != null) { chatPanelViewModel.startPolling() }
    }

    DisposableEffect(Unit) {
        onDispose {
            chatPanelViewModel.stopPolling()
            nodeViewModel.clearSelectedNode()
        }
    }

    val onBackNavigate: () -> Unit = {
        if (!isNavigating) {
            isNavigating = true
            chatPanelViewModel.stopPolling()
            keyboardController?.hide()
            navController.navigate("chatBoxList") {
                // inclusive removes this panel's own back-stack entry, so pressing back from the
                // list does not return here; launchSingleTop avoids stacking a second list screen.
                popUpTo("chatPanel/$ticketId") { inclusive = true }
                launchSingleTop = true
            }
        }
    }

    // Draws the layer it is applied to at 35% opacity.
    val backgroundLayer: GraphicsLayerScope.() -> Unit = { alpha = 0.35f }

    val onStackTraceClick: () -> Unit = {
        if (!isStackTraceDebouncing && !stackTraceCooldownActive) {
            // Set before the send, so taps made while the request is in flight are ignored until
            // the debounce timer releases the flag.
            isStackTraceDebouncing = true
            // Once the trace is sent, run the cooldown and release the debounce
            chatPanelViewModel.sendStackTrace(onCooldownActivated = {
                coroutineScope.launch { stackTraceCooldownTimer { stackTraceCooldownActive = it } }
                coroutineScope.launch { stackTraceDebounceTimer { isStackTraceDebouncing = it } }
            })
        }
    }

    @Composable
    fun LazyItemScope.PendingMessageItem(pending: ChatPanelPendingMessage) {
        ChatPanelAIPendingMessageBubble(
            pending = pending,
            scale = scale,
            currentLocale = currentLocale,
            imageState = chatPanelViewModel.temporaryImageData,
            viewModel = chatPanelViewModel
        )
    }

    @Composable
    fun LazyItemScope.SpacerItem() { Spacer(Modifier.height((60f * scale).dp)) }

    @Composable
    fun LazyItemScope.LoadingItem() {
        ChatPanelAILoading(
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
            composition = composition!!,
            progress = { animationState }
        )
    }

    // Keys list items by ticketMessageId, so each row keeps its identity and state when messages
    // are added or reordered.
    val messageKey: (ChatPanelMessage) -> Any = { it.ticketMessageId }
}
