package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.Ticket.FullScreenOverlay
import io.github.alexzhirkevich.compottie.LottieComposition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun HuoAI(
    navController: NavController,
    viewModel: AIViewModel,
    homeViewModel: HomeViewModel,
    aiSessionManager: AISessionManager,
    clashManager: ClashManager,
    scale: Float,
    onSendMessage: (TextFieldValue, List<String>) -> Unit,
    onRemoveImage: (String) -> Unit,
    modifier: Modifier = Modifier
) {

    val isLoggedIn = viewModel.isLoggedIn.collectAsState().value

    val messages by viewModel.messages.collectAsState()

    // 当前待发送消息
    val pendingMessage by viewModel.pendingMessage.collectAsState()

    // 智能问答 预设提示词
    val presetPromptsState by viewModel.presetPromptsState.collectAsState()
    // 是否正在恢复草稿
    val isRestoringSession by viewModel.isRestoringSession.collectAsState()


    // 等待AI回复
    val isWaitingForAIResponse by viewModel.isWaitingForAIResponse.collectAsState()

    val isLoadingMoreMessages by viewModel.isLoadingMoreMessages.collectAsState()

    val fullList = aiSessionManager.aiLocalNodes
    // Tracks only whether the local node list is empty, so readers update when that flips and not
    // on every change to the list.
    val hasLoadedNodesFromLocal by remember {
        derivedStateOf { fullList.isNotEmpty() }
    }

    val currentChatId by viewModel.currentChatId.collectAsState()

    val isSendingMessage by viewModel.isSendingMessage.collectAsState()
    val isNewChat by viewModel.isNewChat.collectAsState()

    var isProcessingPreset by remember { mutableStateOf(false) }

    // A plain remembered LazyListState, not a saveable one, so the scroll position is not restored
    // after the state is recreated.
    val messagesListState = remember { LazyListState() }
    val coroutineScope = rememberCoroutineScope()

    var messageText by remember { mutableStateOf(TextFieldValue(text = "")) }

    val scrollState = rememberScrollState()
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    // 图片
    var selectedImages by remember { mutableStateOf<List<String>>(emptyList()) }

    var fullScreenBitmap by remember { mutableStateOf<ImageBitmap?>(null) }

    // A remembered no-op, so the same instance is passed on every recomposition.
    val onImagePickerRequest = remember { { } }

    val isDarkTheme = isSystemInDarkTheme()
    val keyboardController = LocalSoftwareKeyboardController.current
    var isNavigatingToManage by remember { mutableStateOf(false) }
    var isNavigating by remember {
        mutableStateOf(false)
    }

    // 状态恢复
    // LaunchedEffect（恢复草稿）恢复之后
    LaunchedEffect(Unit) {
        // Runs once on entry. It compares this screen's view model with the app-wide AI view model
        // held by the store owner. If this one shows no pending message and no wait for a reply
        // while the global one shows either, this one is refreshed. That refresh happens only when
        // messages are already loaded.
        App.appViewModelStoreOwner?.aiViewModel?.let { liveGlobalVM ->

            messages.let {
                if (it.isNotEmpty()) {
                    // Logs both sides of the comparison, and only when there are messages.
                    viewModelLogRecord("HuoAI", type = "冲突比较", message = "   pendingMessage【${pendingMessage != null}】     isWaitingForAIResponse【${isWaitingForAIResponse}】    liveGlobalVM pendingMessage【${liveGlobalVM.pendingMessage?.value != null}】     liveGlobalVM pendingMessage【${liveGlobalVM.isWaitingForAIResponse?.value}】      ")
                }
            }

            if (pendingMessage == null && isWaitingForAIResponse == false) {
                if (liveGlobalVM.pendingMessage?.value != null || liveGlobalVM.isWaitingForAIResponse?.value == true) {
                    messages.let {
                        if (it.isNotEmpty()) {
                            viewModel.refresh()
                        }
                    }
                }
            }
        }
    }

    // 添加加载中状态
    var isLoadingMessages by remember { mutableStateOf(false) }
    // 在 ViewModel 状态变化时监听消息加载
    LaunchedEffect(messages, pendingMessage) {
        // Index of the last row: the message list plus one row for a pending message. For example,
        // 3 messages and a pending one gives maxOf(3, 1) - 1 = 2. No messages and a pending one
        // gives 0. Neither gives -1.
        val maxIndex = maxOf(messages.size, if (pendingMessage != null) 1 else 0) - 1
        // With nothing to show there is nothing to scroll to, so this clears the loading flag and
        // stops.
        if (maxIndex < 0) { isLoadingMessages = false; return@LaunchedEffect }

        val layoutInfo = messagesListState.layoutInfo
        // Counts as at the bottom only when the last row is visible and its bottom edge lies
        // within 10 px of the viewport end.
        val isAtBottom = layoutInfo.visibleItemsInfo.any {
            it.index == maxIndex && it.offset + it.size <= layoutInfo.viewportEndOffset + 10
        }
        // A last row 30 px tall or less counts as not yet laid out at full height, so no scroll is
        // done for it.
        val isHeightStable = layoutInfo.visibleItemsInfo.find { it.index == maxIndex }?.let {
            it.size > 30
        } ?: false

        val isAtBottomStable = isAtBottom && isHeightStable
        // Scrolls only when the user was already at the bottom, so someone reading older messages
        // is not pulled down when a new one arrives.
        if (isAtBottomStable) {
            messagesListState.scrollToItem(maxIndex)
        }
    }

    // Mirrors hasLoadedNodesFromLocal: true once aiLocalNodes holds at least one node.
    val isDataReady by remember {
        derivedStateOf {
            hasLoadedNodesFromLocal
        }
    }

    val composition by remember { mutableStateOf<LottieComposition?>(null) }
    val responsive = rememberResponsiveDimensions()
    // On iOS the bottom padding is converted to pixels. On other platforms it is 0.
    val bottomPadding = if (Platform.isIOS()) {
        responsive.bottomPadding.value.toPx().toFloat()
    } else 0f

    var showNodePopup by remember { mutableStateOf(false) } // 控制弹窗显示
    var selectedNodeId by remember { mutableStateOf<Long?>(null) } // 选中的节点ID

    // Keyed on selectedNodeId. It reads the current manual node from App.clashManager and writes
    // it back into the key. It runs again only when that value differs from the one stored, so it
    // settles once they match.
    LaunchedEffect(selectedNodeId) {
        if (App.clashManager!=null) {
            selectedNodeId = App.clashManager!!.getCurrentManualNodeId()
            viewModel.currentSelectedNode.value = selectedNodeId
        }
    }

    // Runs once on entry. App.clashManager must be non-null here and at the connectionStatus read
    // below, or the !! throws.
    LaunchedEffect(Unit) {
        selectedNodeId = App.clashManager!!.getCurrentManualNodeId()
        viewModel.currentSelectedNode.value = selectedNodeId
    }

    val allNodes by aiSessionManager.pingedNodes
    val latencyResults by aiSessionManager.latencyResults
    val isPingingNodes by aiSessionManager.isPingingNodes
    val hasProbeAttempted by aiSessionManager.hasProbeAttempted
    val lastProbeTimestamp by aiSessionManager.lastProbeTimestamp


    val connectionState by App.clashManager!!.connectionStatus

    val isNewUser by viewModel.isNewUser.collectAsState()

    var userRole by remember { mutableStateOf(viewModel.CurrentUserRole ?: AILocalDataManager.ANONYMOUS_ROLE) }     // 角色
    // Recomputes the role whenever the login state changes. It falls back to the anonymous role
    // when the view model has none.
    LaunchedEffect(isLoggedIn) {
        userRole = viewModel.CurrentUserRole ?: AILocalDataManager.ANONYMOUS_ROLE
    }
    LaunchedEffect(Unit) {
        // Forces a reload of the pinged nodes from local storage on every entry to this screen.
        aiSessionManager.loadPingedNodesFromLocal(force = true)
        userRole = viewModel.CurrentUserRole ?: AILocalDataManager.ANONYMOUS_ROLE
    }
    val currentLocale by com.ixnebex.lanbeza.ui.translate.LocalLocale.current.collectAsState()

    val responsivePadding = LocalResponsiveDimensions.current
    if (Platform.isIOS()) {
        Box(modifier = Modifier.fillMaxSize()) {
            GradientBackground(isDarkTheme = isDarkTheme)

        Scaffold(
            topBar = {
                TopBar(
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    onBack = {
                        if (keyboardController != null) {
                            // Hides the keyboard first and waits 500 ms before navigating.
                            // Navigation here happens only when a keyboard controller is
                            // available.
                            keyboardController.hide()
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(500)
                                navController.navigate(Platform.AI_HOME_NAME) {
                                    // Goes to the AI home route and pops back to the AI main
                                    // route, keeping that route on the stack.
                                    popUpTo(Platform.AI_MAIN_NAME) { inclusive = false }
                                }
                            }
                        }
                        if (App.appViewModelStoreOwner?.hasPendingResume == true) {
                            // If a resume is pending, tells the store owner to open the Home page.
                            App.appViewModelStoreOwner?.activateTargetPage = "Home"
                        }
                    },
                    onOpenManage = {
                        if (keyboardController != null) {
                            // 先隐藏键盘
                            isNavigatingToManage = true
                            // isNavigatingToManage stays true for the whole 500 ms delay and is
                            // cleared only after navigate has been called.
                            keyboardController.hide()
                            // 延迟500ms后执行导航
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(500)
                                navController.navigate(Platform.AI_MANAGE_NAME)
                                isNavigatingToManage = false
                            }
                        }
                    },
                    horizontalPadding = responsivePadding.horizontalPadding
                )
            },
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { paddingValues ->

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.Transparent)
                    .padding(paddingValues)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top
            ) {
                // 消息列表
                HuoAIMessageList(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = responsivePadding.horizontalPadding),
                    listState = messagesListState,
                    messages = messages,
                    pendingMessage = pendingMessage,
                    isWaitingForAIResponse = isWaitingForAIResponse,
                    isLoadingMoreMessages = isLoadingMessages,
                    composition = composition,
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    AIViewModel = viewModel,
                    allNodes = allNodes,
                    latencyResults = latencyResults,
                    isPingingNodes = isPingingNodes,
                    hasProbeAttempted = hasProbeAttempted,
                    selectedNodeId = selectedNodeId,
                    connectionState = connectionState,
                    isLoggedIn = isLoggedIn,
                    chatId = currentChatId,
                    userRole = userRole,
                    coroutineScope = coroutineScope,
                    homeViewModel = homeViewModel,
                    navController = navController,
                    onBitmapClick = {
                        if (keyboardController != null) {
                            keyboardController.hide()
                            fullScreenBitmap = it
                        }
                    },
                    keyboardController = keyboardController,
                    isRestoringSession = isRestoringSession,
                    isNewChat = isNewChat,
                    presetPromptsState = presetPromptsState,
                    isProcessingPreset = isProcessingPreset,
                    isSendingMessage = isSendingMessage,
                    probeClickListener = { isProcessingPreset = it }
                )

                // 输入框区域
                HuoAIChatInputBox(
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    onMessageTextChange = if (isNewChat) {{
                        (if (it.text.isNotEmpty() && it.text.length>=50) it.copy(
                            text = it.text.substring(
                                0, 50
                            )
                        ) else it)
                            .let { newText ->
                                if (newText.selection.end > newText.text.length)
                                    // Moves the cursor back inside the text once it has been cut
                                    // to 50 characters. For example, a 60-character paste with the
                                    // cursor at 60 becomes 50 characters with the cursor at 50.
                                    newText.copy(selection = TextRange(newText.text.length, newText.text.length))
                                else newText
                            }.run { messageText = this }
                    }} else {{
                        // Outside a new chat there is no length cap. Only the selection is kept
                        // within the text.
                        messageText = it.let { newText ->
                            if (newText.selection.end > newText.text.length)
                                newText.copy(selection = TextRange(newText.text.length, newText.text.length))
                            else newText
                        }
                    }},

                    onImagePickerRequest = onImagePickerRequest,
                    scrollState = scrollState,
                    onTextLayoutChanged = {
                        textLayoutResult = it
                    },
                    messageText = messageText,
                    selectedImages = selectedImages,
                    onSelectedImagesChange = if (isNewChat) { { newImages ->
                        selectedImages =
                            if (newImages.isNotEmpty() && newImages.size>=1) newImages.subList(0, 1) else newImages
                    } } else { { selectedImages = it } },
                    onSendMessage = onSendMessage,
                    isWaitingForAIResponse = isSendingMessage,
                    currentLocale = currentLocale,
                    onRemoveImage = onRemoveImage,
                    onBitmapClick = {
                        if (keyboardController != null) {
                            keyboardController.hide()
                            fullScreenBitmap = it
                        }
                    }
                )
            }
        }

            // On iOS the full-screen image is shown in a focusable Popup. Back press closes it,
            // but a tap outside does not.
            fullScreenBitmap?.let { bitmap ->
                Popup(
                    properties = PopupProperties(
                        focusable = true,
                        dismissOnBackPress = true,
                        dismissOnClickOutside = false
                    )
                ) {
                    FullScreenOverlay(bitmap, {fullScreenBitmap = null}, scale)
                }
            }
        }
    }  else {
        // A solid color is drawn behind the gradient, chosen by theme.
        Box(modifier = Modifier
            .fillMaxSize().
            background(color = if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5))){
            GradientBackground(isDarkTheme = isDarkTheme)

            // 布局主体
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                // Remembered with the values it captures as keys, so a new lambda is built only
                // when one of them changes.
                val onBack = remember(viewModel, keyboardController, aiSessionManager, navController) {
                    {
                        if (keyboardController != null) {
                            keyboardController.hide()
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(500)
                                navController.popBackStack()
                            }
                        }
                        // Shows NavigationBlocker until the cleanup coroutine below has finished.
                        isNavigating = true

                        // Cleanup starts at once in its own coroutine and does not wait for the
                        // delayed popBackStack.
                        CoroutineScope(Dispatchers.Main).launch {
                            // 退出界面时清理资源
                            viewModel.cleanupResources()
                            // Mappings are released only after cleanupResources returns, since
                            // both run in order in one coroutine.
                            aiSessionManager.releaseMappings()
                            isNavigating = false
                        }
                    }
                }
                val onOpenManage = remember(keyboardController, navController) {
                    {
                        if (keyboardController != null) {
                            // 先隐藏键盘
                            isNavigatingToManage = true
                            keyboardController.hide()
                            // 延迟500ms后执行导航
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(500)
                                navController.navigate(Platform.AI_MANAGE_NAME)
                                isNavigatingToManage = false
                            }
                        }
                    }
                }
                // 顶部栏 自定义
                TopBar(
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    onBack = onBack,
                    onOpenManage = onOpenManage,
                    horizontalPadding = responsivePadding.horizontalPadding
                )

                HuoAIMessageList(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = responsivePadding.horizontalPadding),
                    listState = messagesListState,
                    messages = messages,
                    pendingMessage = pendingMessage,
                    isWaitingForAIResponse = isWaitingForAIResponse,
                    isLoadingMoreMessages = isLoadingMoreMessages,
                    composition = composition,
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    AIViewModel = viewModel,
                    allNodes = allNodes,
                    latencyResults = latencyResults,
                    isPingingNodes = isPingingNodes,
                    hasProbeAttempted = hasProbeAttempted,
                    selectedNodeId = selectedNodeId,
                    connectionState = connectionState,
                    isLoggedIn = isLoggedIn,
                    chatId = currentChatId,
                    userRole =userRole,
                    coroutineScope = coroutineScope,
                    homeViewModel = homeViewModel,
                    navController = navController,
                    onBitmapClick = {
                        if (keyboardController != null) {
                            keyboardController.hide()
                            fullScreenBitmap = it
                        }
                    },
                    keyboardController = keyboardController,
                    isRestoringSession = isRestoringSession,
                    isNewChat = isNewChat,
                    presetPromptsState = presetPromptsState,
                    isProcessingPreset = isProcessingPreset,
                    isSendingMessage = isSendingMessage,
                    probeClickListener = { isProcessingPreset = it }
                )
                // Modifier order matters here. imePadding comes first, so the whole panel rises
                // above the keyboard. Clip, border and background then give it rounded top
                // corners. navigationBarsPadding comes last, so the background reaches under the
                // navigation bar while the content sits above it.
                val modifier = Modifier.fillMaxWidth().imePadding().clip(RoundedCornerShape(14.dp, 14.dp, 0.dp, 0.dp)).border(0.5.dp,if (isDarkTheme) Color(0xFF453A34) else Color(
                    0xFFD2D2D2
                ), shape = RoundedCornerShape(14.dp,14.dp,0.dp,0.dp)).background(color = if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFFAFAFA)).padding(horizontal = responsivePadding.horizontalPadding, vertical = 14.dp*scale).navigationBarsPadding()
                // These callbacks have no keys, so each keeps one instance for the life of the
                // screen. Unlike the iOS branch, they apply no 50-character cap and no one-image
                // limit.
                val onMessageTextChanged = remember {
                    { newText: TextFieldValue ->
                        messageText = newText
                    }
                }
                val onSelectedImagesChange = remember {
                    { newImages: List<String> ->
                        selectedImages = newImages
                    }
                }
                val onTextLayoutChanged = remember {
                    { result: TextLayoutResult ->
                        textLayoutResult = result
                    }
                }
                // Rebuilt when the keyboard controller changes. An image is opened only when a
                // controller is available.
                val onBitmapClick = remember(keyboardController) {
                    { it :ImageBitmap ->
                        if (keyboardController != null) {
                            keyboardController.hide()
                            fullScreenBitmap = it
                        }
                    }
                }
                // 输入框区域
                HuoAIChatInputBox(
                    finalModifier = modifier,
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    onMessageTextChange = onMessageTextChanged,
                    onImagePickerRequest = onImagePickerRequest,
                    scrollState = scrollState,
                    onTextLayoutChanged = onTextLayoutChanged,
                    messageText = messageText,
                    selectedImages = selectedImages,
                    onSelectedImagesChange = onSelectedImagesChange,
                    onSendMessage = onSendMessage,
                    isWaitingForAIResponse =isSendingMessage,
                    currentLocale = currentLocale,
                    onRemoveImage = onRemoveImage,
                    onBitmapClick = onBitmapClick
                )
            }
            // On Android the overlay is drawn inside the Box after the Column, so it sits above
            // the list and the input box without a Popup.
            fullScreenBitmap?.let { bitmap ->
                val onDismiss = remember {
                    { fullScreenBitmap = null }
                }
                FullScreenOverlay(bitmap, onDismiss, scale)
            }

            // 导航拦截器
            if (isNavigating) {
                // Blocks input while the exit cleanup is still running.
                NavigationBlocker()
            }
        }
    }

}
