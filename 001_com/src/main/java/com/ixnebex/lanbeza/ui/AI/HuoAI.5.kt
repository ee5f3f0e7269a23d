/*
 * HuoAI builds the AI chat screen by collecting locale, chat id, loading and user-limit flows from
 * the view models and holding input text, selected images, navigation guards and the picker flag
 * in remembered holders that the callbacks below share. When first composed, it loads prompts,
 * initializes the screen and then stores a system message only if the chat has none. Polling
 * starts on resume when a chat id exists, stops on pause, and restarts when the chat id or target
 * user changes. An initial prompt is sent once, and the screen is assembled from a top bar,
 * message list, input section, full-screen image overlay and image picker.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavController
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.Ticket.FullScreenOverlay
import com.ixnebex.lanbeza.ui.theme.Strings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A chatId of -1 marks a new, unsaved chat, which is cleared from the session manager and view
 * model when the user leaves with the back key.
 */
@Composable
fun HuoAI(
    chatId: Int,
    initialPrompt: String,
    userViewModel: UserViewModel,
    aiViewModel: AIViewModel,
    nodeViewModel: NodeViewModel,
    isDarkTheme: Boolean = LocalIsDarkTheme.current,
    navController: NavController
) {
    // 基础状态初始化
    val scrollState = rememberLazyListState()
    val currentLocale = aiViewModel.currentLocale.collectAsState()
    val messageText = remember { mutableStateOf(TextFieldValue()) }
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    val selectedImages = remember { mutableStateOf<List<Pair<String, ImageBitmap>>>(emptyList()) }
    val showImagePicker = remember { mutableStateOf(false) }
    val currentChatId = aiViewModel.currentChatId.collectAsState()
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()
    val isNavigating = remember { mutableStateOf(false) }
    val isNavigatingToManage = remember { mutableStateOf(false) }
    val isImagePickerProcessing = remember { mutableStateOf(false) }
    val isProcessingPreset = remember { mutableStateOf(false) }
    // rememberSaveable keyed by initialPrompt keeps this flag across recreation, so the preset is
    // not sent twice, but a different initialPrompt starts again from false.
    val isPresetSent = rememberSaveable(initialPrompt) { mutableStateOf(false) }
    // This holder is only handed to onScreenDispose and is never assigned here.
    val composition = remember { mutableStateOf<Any?>(null) }
    val context = LocalContext.current

    // 从 AISessionManager 获取单例实例
    val aiSessionManager = AISessionManager.getInstance(context)

    // Load system prompt
    val systemPrompt = Strings.getSystemPrompt(currentLocale.value)

    // 添加全局图片预览状态
    var fullScreenBitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    val currentUserTier = userViewModel.userRole
    // A userId that is not numeric, such as a blank one, yields null rather than throwing.
    val currentUserId = userViewModel.userId.collectAsState().value.toIntOrNull()
    val currentInitialTokenTopUp = userViewModel.initialTokenTopUp.collectAsState()
    val currentMaxTokenLimit = userViewModel.maxTokenLimit.collectAsState()
    val responsivePadding = rememberResponsiveDimensions()
    val localDensity = LocalDensity.current
    // getBottom returns pixels as an Int, and imeHeightPx holds the same pixel count as a Float.
    val imeHeight = WindowInsets.ime.getBottom(localDensity)
    val imeHeightPx = with(localDensity) { imeHeight.toFloat() }
    val maxImages = 5
    // With two images already selected this gives 5 - 2 = 3 free slots, and the value is
    // recomputed on each recomposition.
    val remainingSlots = maxImages - selectedImages.value.size

    // AI状态处理
    val isLoadingResponse by aiViewModel.isLoadingResponse.collectAsState()

    // 添加权限状态
    val isPermissionBlocked = currentUserTier.isBlank() ||
            currentUserTier.equals("locked", ignoreCase = true) ||
            currentUserTier.equals("banned", ignoreCase = true)

    // 数据加载
    LaunchedEffect(Unit) {
        aiViewModel.loadPrompts()
    }

    // The effect restarts and refreshes limits whenever the role or either token value changes,
    // not only on first composition.
    LaunchedEffect(currentUserTier, currentInitialTokenTopUp.value, currentMaxTokenLimit.value) {
        aiViewModel.refreshLimitsBasedOnTier(currentUserTier)
    }

    // 处理系统返回键
    BackHandler(enabled = true) {
        // Once set, the flag is never cleared in this function, so only the first back press runs
        // the teardown while this composition lives.
        if (!isNavigating.value) {
            isNavigating.value = true
            // Polling is stopped before the pop, so it does not keep running for a chat that is
            // being left.
            aiViewModel.stopPolling()
            keyboardController?.hide()
            // A new, unsaved chat is discarded when leaving the screen
            if (chatId == -1) {
                aiSessionManager.clearSession()
                aiViewModel.resetChat()
            }
            // The chat is reset before the back stack is popped, so no discarded new chat remains
            // after the screen closes.
            navController.popBackStack()
        }
    }

    // 启动逻辑
    LaunchedEffect(Unit) {
        // Setup runs before the system-message check in the same coroutine, so that check sees
        // whatever messages the setup produced.
        initializeAIScreen(
            chatId = chatId,
            aiViewModel = aiViewModel,
            aiSessionManager = aiSessionManager,
            messageText = messageText,
            scrollState = scrollState
        )

        // 确保系统提示词被加载
        if (systemPrompt.isNotBlank()) {
            // A system message is stored only when none of type "system" exists, which avoids a
            // duplicate when an existing chat is reopened.
            val systemMessages = aiViewModel.getAllMessages().filter {
                it.type == "system"
            }

            if (systemMessages.isEmpty()) {
                aiViewModel.storeSystemMessage(
                    nodeDetail = systemPrompt,
                    isDarkMode = isDarkTheme
                )
            }
        }
    }

    // 生命周期管理
    completeLifecycleObserver(
        onResumed = {
            userViewModel.getUserRole()
            nodeViewModel.refreshAllNodes()
            if (currentChatId.value != null) {
                // Resuming restarts polling only when a chat id exists, so a fresh chat without an
                // id is not polled.
                aiViewModel.startPolling()
            }
        },
        onPaused = {
            aiSessionManager.onScreenPaused(currentChatId.value)
            aiViewModel.stopPolling()
        }
    )

    DisposableEffect(Unit) {
        // Disposal cleanup runs exactly once, when HuoAI leaves composition.
        onDispose { onScreenDispose(aiViewModel, nodeViewModel, composition) }
    }

    // 条件变化时重启轮询
    LaunchedEffect(currentChatId.value, aiViewModel.targetUserId.value) {
        // A restart needs both a chat id and a non-blank target user id, and a change of either
        // key cancels the previous run of this effect.
        if (currentChatId.value != null && !aiViewModel.targetUserId.value.isNullOrBlank()) {
            aiViewModel.restartPolling()
        }
    }

    // 检查路由参数变化 - 预设处理
    LaunchedEffect(initialPrompt) {
        // The preset is sent only if the prompt is non-empty and has not been sent before. For
        // example, returning to the screen with the same prompt skips this step.
        if (initialPrompt.isNotEmpty() && !isPresetSent.value) {
            isProcessingPreset.value = true
            messageText.value = TextFieldValue(initialPrompt)
            // The prompt is shown in the input field for 100 ms before it is sent.
            delay(100)
            // The flag is set before sending, so if the effect is cancelled during the send, the
            // preset is still not sent a second time.
            isPresetSent.value = true
            sendMessage(
                aiViewModel = aiViewModel,
                messageText = initialPrompt,
                selectedImages = emptyList(),
                currentChatId = currentChatId
            )
            isProcessingPreset.value = false
        }
    }

    // The composition's coroutine scope runs the send, so a send still in progress is cancelled
    // when HuoAI leaves composition.
    val onSendMessage: (String, List<Pair<String, ImageBitmap>>) -> Unit = { text, images ->
        coroutineScope.launch {
            sendMessage(
                aiViewModel = aiViewModel,
                messageText = text,
                selectedImages = images,
                currentChatId = currentChatId
            )
        }
    }

    // The guard flag stops a second tap from opening the picker until onImagesSelected clears the
    // flag.
    val onImagePickerRequest: () -> Unit = {
        if (!isImagePickerProcessing.value) {
            isImagePickerProcessing.value = true
            keyboardController?.hide()
            coroutineScope.launch {
                showImagePicker.value = true
            }
        }
    }

    // An image is removed by its uuid both from the local list and from the view model's temporary
    // image data, so the two stay matched.
    val onRemoveImage: (String) -> Unit = { uuid ->
        selectedImages.value = selectedImages.value.filter { it.first != uuid }
        aiViewModel.removeTemporaryImageData(uuid)
    }

    // UI组装 - 使用子组件
    AIScreenContent(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            iOSTopBar(
                isDarkTheme = isDarkTheme,
                scale = responsivePadding.scale,
                currentLocale = currentLocale.value,
                onManageClick = {
                    if (!isNavigatingToManage.value) {
                        // This guard is not reset in this function, so later taps on Manage are
                        // ignored while this composition lives.
                        isNavigatingToManage.value = true
                        keyboardController?.hide()
                        navController.navigate("manageChats")
                    }
                },
                horizontalPadding = responsivePadding.horizontalPadding
            )
        },
        content = {
            MessageListSection(
                aiViewModel = aiViewModel,
                scrollState = scrollState,
                onImageClick = { bitmap ->
                    keyboardController?.hide()
                    fullScreenBitmap = bitmap
                },
                modifier = Modifier.padding(
                    bottom = responsivePadding.inputPadding,
                    top = responsivePadding.verticalPadding
                )
            )
        },
        bottomBar = {
            Box(modifier = Modifier.imePadding()) {
                // The bottom section receives every piece of input state together with its setter,
                // so text and selected images are owned here and not inside BottomSection.
                BottomSection(
                    aiViewModel = aiViewModel,
                    textLayoutResult = textLayoutResult.value,
                    onTextLayout = { textLayoutResult.value = it },
                    messageText = messageText.value,
                    onMessageTextChange = { messageText.value = it },
                    selectedImages = selectedImages.value,
                    onSelectedImagesChange = { selectedImages.value = it },
                    isLoadingResponse = isLoadingResponse,
                    isPermissionBlocked = isPermissionBlocked,
                    currentUserTier = currentUserTier,
                    currentUserId = currentUserId,
                    remainingSlots = remainingSlots,
                    maxImages = maxImages,
                    currentInitialTokenTopUp = currentInitialTokenTopUp.value,
                    currentMaxTokenLimit = currentMaxTokenLimit.value,
                    imeHeightPx = imeHeightPx,
                    imeHeight = imeHeight,
                    isProcessingPreset = isProcessingPreset.value,
                    onProcessingPresetChange = { isProcessingPreset.value = it },
                    onSendMessage = onSendMessage,
                    onImagePickerRequest = onImagePickerRequest,
                    onRemoveImage = onRemoveImage,
                    onImageClick = { bitmap ->
                        keyboardController?.hide()
                        fullScreenBitmap = bitmap
                    },
                    currentLocale = currentLocale.value,
                    responsivePadding = responsivePadding,
                    modifier = Modifier.padding(responsivePadding.inputPadding) // 保留按钮和输入框之间的内边距
                )
            }
        }
    )

    // The overlay is shown while a bitmap is set, and dismissing it clears the bitmap, which
    // removes the overlay.
    fullScreenBitmap?.let { bitmap ->
        FullScreenOverlay(bitmap, { fullScreenBitmap = null }, responsivePadding.scale)
    }

    // Image picker dialog
    ImagePickerDialogSection(
        showImagePicker = showImagePicker,
        isImagePickerProcessing = isImagePickerProcessing,
        currentLocale = currentLocale,
        onImagesSelected = { imageDataList ->
            showImagePicker.value = false
            isImagePickerProcessing.value = false
            val maxImages = 5
            val remainingSlots = maxImages - selectedImages.value.size
            if (imageDataList.size > remainingSlots) {
                // The toast warns that extra images are dropped. For example, with 3 images
                // selected and 4 picked, only 2 slots are free, so the toast shows and 2 images
                // are kept.
                showToastMessage(Strings.maxImagesAllowed(currentLocale.value, maxImages))
            }
            // Only as many images as there are free slots are processed
            val imagesToProcess = imageDataList.take(remainingSlots)
            if (imagesToProcess.isNotEmpty()) {
                // Images are decoded on Dispatchers.Default, and mapNotNull drops any image for
                // which processImageData returns null.
                coroutineScope.launch(Dispatchers.Default) {
                    val processedImages = imagesToProcess.mapNotNull { imageData ->
                        aiViewModel.processImageData(imageData, currentLocale.value)
                    }
                    // Processed images are appended after the ones already selected, and the slot
                    // count is taken from the moment the picker returned.
                    selectedImages.value = selectedImages.value + processedImages
                }
            }
        }
    )
}
