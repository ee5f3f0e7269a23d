/*
 * Builds the AI chat screen. HuoAI gathers state from view models injected through Koin and from
 * its own remembered values, and runs the side effects that restore, reload, probe and scroll. It
 * then hands everything to HuoAIScreen, which lays out the top bar, message list and input box.
 * Data flows down as values collected from view-model flows, and user actions flow back up as
 * lambdas that write HuoAI's state or call the view models. HuoAIScreen picks one of two layouts
 * by Platform.isIOS(): a Scaffold with a Popup image viewer, or a plain Column with an inline
 * overlay and an input blocker. The private helpers near the end are thin read and write wrappers
 * over Compose state and small click handlers.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.PendingMessage
import com.ixnebex.lanbeza.ViewModels.PresetPromptsState
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.backHandler
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.PickImage
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.Ticket.FullScreenOverlay
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import io.github.alexzhirkevich.compottie.LottieComposition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.huoAIManage
import lanbeza.composeapp.generated.resources.leftArrowIcon
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * Entry composable for the chat screen. A chatId of -1 means navigation named no chat, so the
 * cached session is restored on entry and the back handler simply pops. Any other value is
 * reselected on each resume when it differs from the chat on show, and back pops to the huoAI
 * route with saveState. isLoggedIn and bottomPadding are only passed through to HuoAIScreen.
 */
@Composable
fun HuoAI(
    navController: NavController,
    isDarkTheme: Boolean,
    aiViewModel: AIViewModel,
    isLoggedIn: Boolean,
    bottomPadding: Dp,
    chatId: Int = -1,
) {

    val localeManager = koinInject<LocaleManager>()
    // The locale is collected as a State object so that processImages can be handed the State
    // itself rather than a snapshot. currentLocale below is the delegated value used when
    // rendering.
    val currentLocaleState = localeManager.currentLocale.collectAsState()
    val currentLocale by currentLocaleState

    // Scale factor from the composition local; most dp and sp sizes in this file are multiplied by
    // it, and ResponsiveUIProvider receives it again below.
    val scale = LocalScaleFactor.current
    val coroutineScope = rememberCoroutineScope()
    
    // These view models and the session manager are resolved from Koin. Only aiViewModel comes in
    // as a parameter from the caller.
    val nodeViewModel = koinInject<NodeViewModel>()
    val homeViewModel = koinInject<HomeViewModel>()
    val userViewModel = koinInject<UserViewModel>()
    val aiSessionManager = koinInject<AISessionManager>()
    
    // Guards the back handler: while it is true the handler is disabled, and a call that still
    // arrives returns early. On the path without a chatId it stays true, because the screen is
    // being left.
    var isNavigating by remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Holds the input text together with its selection. A change of selection relaunches the
    // cursor-scrolling effect below.
    var messageText by remember { mutableStateOf(TextFieldValue("")) }
    // Each entry pairs an image uuid with its preview; the bytes wait in the view model.
    val selectedImagesState = remember { mutableStateOf<List<Pair<String, ImageBitmap>>>(emptyList()) }
    var selectedImages by selectedImagesState
    // While showImagePicker is true, PickImage is composed. isImagePickerProcessing covers the
    // delays between the tap and the picker appearing, and the image processing after a pick.
    var showImagePicker by remember { mutableStateOf(false) }
    var isImagePickerProcessing by remember { mutableStateOf(false) }
    // Scroll state of the input field. The cursor effect below reads it to decide whether to
    // scroll and also drives it.
    val scrollState = rememberScrollState()
    val presetPromptsState by aiViewModel.presetPromptsState.collectAsState()
    // Kept as a State so sendMessageWhenChatReady can read the chat id at the moment it runs, not
    // the value captured in this composition. currentChatId on the next line is that snapshot.
    val currentChatIdState = aiViewModel.currentChatId.collectAsState()
    val currentChatId by currentChatIdState
    val isSendingMessage by aiViewModel.isSendingMessage.collectAsState()
    // When true, the iOS input box limits the text to 50 characters and keeps at most one image.
    val isNewChat by aiViewModel.isNewChat.collectAsState()
    var isNavigatingToManage by remember { mutableStateOf(false) }
    var isProcessingPreset by remember { mutableStateOf(false) }
    //节点测速相关
    val isPingingNodes by nodeViewModel.isPingingNodes.collectAsState()
    val hasProbeAttempted by nodeViewModel.hasProbeAttempted.collectAsState()

    //上次浏览记录相关
    // 是否正在恢复上次的会话：没带 chatId 进来时为 true
    var isRestoringSession by remember { mutableStateOf(chatId == -1) }
    // 记录输入框光标/内容的排版对象 (就是 textLayoutResult)
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    val messages by aiViewModel.messages.collectAsState()
    val isLoadingMessages by aiViewModel.isLoadingMessages.collectAsState()
    val isLoadingMoreMessages by aiViewModel.isLoadingMoreMessages.collectAsState()
    val pendingMessage by aiViewModel.pendingMessage.collectAsState()
    // The list state is created here and passed down, so the load-more logic and the auto-scroll
    // effect in HuoAIScreen read and move the same scroll position.
    val messagesListState = rememberLazyListState()
    
    // 节点相关
    val allNodes by nodeViewModel.allNodes.collectAsState()
    val latencyResults by nodeViewModel.latencyResults.collectAsState()
    val connectionState by homeViewModel.connectionState.collectAsState()
    val selectedNodeId by homeViewModel.selectedNodeServerID.collectAsState()
    val userRole by userViewModel.userRole.collectAsState() // 👈 监听权限
    // Runs once per entry, and only when no chatId was given. It asks the session manager for a
    // cached chat and selects it if there is one. It then clears the cache so the chat is restored
    // only once. isRestoringSession becomes false afterwards, even when nothing was cached, and
    // HuoAIMessageList receives that flag.
    LaunchedEffect(Unit) {
        if (chatId == -1) {
            val restoredChatId = aiSessionManager.getRestoredChatId()
            if (restoredChatId != null) {
                aiViewModel.selectChat(restoredChatId)
            }
            aiSessionManager.clearSession()
            // 🔥 消费完毕，关掉“紧急恢复状态”，开启瀑布流！
            isRestoringSession = false
        }
    }
    // Fires on every resume, including the first. currentChatId.value is read straight from the
    // flow, so it gives the latest id without waiting for a recomposition. Example: opened with
    // chatId 7 while chat 7 is shown, nothing happens; with chat 3 or no chat shown, selectChat(7)
    // runs.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        if (chatId != -1) { // 只有带 chatId 进来时才执行
            val currentId = aiViewModel.currentChatId.value

            // 只有当前正在看的聊天 ID，和导航进来的 chatId 不一样时，才去重新拉取！
            if (currentId == null || currentId != chatId) {
                aiViewModel.selectChat(chatId)
            }
        }
    }
    // 监听服务器节点列表，当列表更新时重新启动探针
    LaunchedEffect(allNodes, userRole) {
        // Keyed on both the node list and the role. A role change alone restarts the probe with a
        // newly filtered list, even when the nodes are unchanged.
        nodeViewModel.startLatencyProbe(filterNodesByUserRole(allNodes, userRole))
    }
    // ==========================================
    // 🔥 2. 输入框光标智能滑行 (粗糙版：只管滑动，不特权去顶)
    // ==========================================
    LaunchedEffect(messageText.selection) {
        // Keeps the cursor inside the visible part of the scrolling input, and tests only the
        // cursor's top edge. Example: cursor top 400 px, scroll 100, viewport 200; 400 is greater
        // than 300, so the cursor is below the view. The target is 400 − 100 = 300, clamped to
        // 0..maxValue, which puts the cursor line in the middle. Before the first text layout
        // exists, nothing happens.
        val layout = textLayoutResult ?: return@LaunchedEffect

        // 只要有字，光标一动就瞬间来到这里！
        val cursorOffset = messageText.selection.end
        // The stored layout can lag one frame behind messageText. An offset outside its text
        // length is outside the range getCursorRect accepts, so it is skipped.
        if (cursorOffset !in 0..layout.layoutInput.text.length) return@LaunchedEffect

        val cursorRect = layout.getCursorRect(cursorOffset)
        val cursorY = cursorRect.top
        val currentScroll = scrollState.value
        val viewportHeight = scrollState.viewportSize

        // 光标不在可视区域内时才滑动
        val isAboveView = cursorY < currentScroll
        val isBelowView = cursorY > currentScroll + viewportHeight
        if (isAboveView || isBelowView) {
            val targetScroll = (cursorY - (viewportHeight / 2)).coerceIn(0f, scrollState.maxValue.toFloat()).toInt()
            scrollState.scrollTo(targetScroll)
        }
    }
    
    // The asset name follows the theme. Switching themes changes this key, which relaunches the
    // loader below.
    val animationKey = if (isDarkTheme) "ai_loading_dark" else "ai_loading_light"
    
    // 🌟 动态加载动画
    var composition by remember(isDarkTheme) { mutableStateOf<LottieComposition?>(null) }
    // composition is remembered with isDarkTheme as the key, so a theme switch resets it to null
    // until this load returns. loadAnimationComposition runs on Dispatchers.IO, and its result is
    // assigned back in the effect's own context.
    LaunchedEffect(animationKey) {
        composition = withContext(Dispatchers.IO) {
            loadAnimationComposition(animationKey)
        }
    }
    
    // 计算 AI 是否正在等待回复或正在打字
    val isWaitingForAIResponse by remember {
        // Remembered once without keys, because derivedStateOf tracks the delegated pendingMessage
        // and messages reads and recomputes whenever either flow emits. The result is true when a
        // message is pending, or when the first element of messages has senderType "USER".
        // Example: nothing pending and first element "USER" gives true; the same list with a first
        // element from any other sender gives false.
        derivedStateOf {
            val hasPending = pendingMessage != null
            val lastMessage = messages.firstOrNull()
            val latestIsUser = lastMessage?.senderType == "USER"
            hasPending || (latestIsUser && messages.isNotEmpty())
        }
    }

    // 状态变量
    var fullScreenBitmap by remember { mutableStateOf<ImageBitmap?>(null) }

    // 核心分页与滑动触底加载逻辑
    rememberLoadMoreMessagesLogic(
        listState = messagesListState,
        isRefreshing = isLoadingMessages, // 使用瀑布流里原有的状态变量
        messages = messages, // 使用瀑布流里原有的消息列表
        isSending = isSendingMessage, // 使用瀑布流里原有的变量
        pendingMessage = pendingMessage, // 使用瀑布流里原有的变量
        onLoadMore = { aiViewModel.loadMoreMessages() }
    )

    // ==========================================
    // 2. 开启图片选择器
    // ==========================================
    if (showImagePicker) {
        // The picker's callback first unmounts the picker. If anything was chosen, it passes the
        // images to processImages together with the State objects, so the results land in
        // selectedImages. The processing flag is cleared last, also when the pick came back empty.
        PickImage { images ->
            coroutineScope.launch {
                showImagePicker = false

                // 选中的图片加入输入框预览
                if (images.isNotEmpty()) {
                    processImages(images, aiViewModel, selectedImagesState, currentLocaleState)
                }
                isImagePickerProcessing = false
            }
        }
    }

    // 进入全局聊天和剩余 API 拉取
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Runs on every resume, next to the chatId effect above. Preset prompts are reloaded here
        // together with the chat list.
        aiViewModel.loadChatsList()
        aiViewModel.loadPrompts()

        // Chats and the node list are refetched on every resume.
        nodeViewModel.refreshAllNodes()
    }

    // On pause, the id of the chat on show goes to the session manager. The restore effect above
    // asks the same manager for getRestoredChatId on a later entry that has no chatId.
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) {
        // 离开页面时缓存当前会话
        aiSessionManager.onScreenPaused(
            chatId = currentChatId,
        )
    }
    // Drops the loaded animation when HuoAI leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            composition = null
        }
    }

    // ==========================================
    // 4. 返回键拦截
    // ==========================================
    backHandler(!isNavigating) {
        // The handler is registered only while isNavigating is false, but a call already queued
        // can still arrive. This early return keeps it from popping a second time.
        if (isNavigating) return@backHandler

        // Order: clear the preset prompt state, raise the guard, hide the keyboard, then navigate.
        aiViewModel.clearPresetPromptsState()
        isNavigating = true

        // ✅ 安全关闭键盘
        keyboardController?.hide()

        // With a chatId, the chat list is checked before popping, and a chatId missing from
        // chatsList counts as new. The pop keeps the huoAI destination (inclusive = false) and
        // saves the state of the entries above it (saveState = true). After the pop,
        // notifyNewChatAdded is sent for a new chat. The guard is then cleared.
        if (chatId != -1) {
            val chatList = aiViewModel.chatsList.value
            val localChat = chatList.find { it.chatId == chatId }
            val isNewChat = localChat == null

            // 执行无刷新跳转，返回到 AI（带chatId）
            navController.popBackStack(
                route = "huoAI?chatId={chatId}",
                inclusive = false,
                saveState = true
            )
            // 切换成功后通知列表刷新
            if (isNewChat) {
                aiViewModel.notifyNewChatAdded(chatId)
            }

            isNavigating = false
        } else {
            // 没有 chatId，直接返回
            navController.popBackStack()
        }
    }



    // Sends with blank text and no images are ignored. pendingMessage.value is read from the flow
    // at call time rather than from the collected snapshot, so a message queued since the last
    // recomposition still blocks a second send. The send runs in a coroutine, so the caller
    // returns at once.
    val onSendMessage = send@{ text: String, images: List<String> ->
        if (text.isNotBlank() || images.isNotEmpty()) {
            // 同步检查是否有正在处理的消息
            val isAnyPending = aiViewModel.pendingMessage.value != null
            if (isAnyPending) {
                return@send
            }

            coroutineScope.launch {
                // 还没进入对话时先建立对话，再发送
                sendMessageWhenChatReady(aiViewModel, text, images, currentChatIdState)
            }
        }
    }


    // ==========================================
    // 3. 按钮回调
    // ==========================================

    val onImagePickerRequest: () -> Unit = {

        coroutineScope.launch {
            // The flag is raised before the check. If the picker is already showing, the coroutine
            // ends with the flag still set, and PickImage's callback clears it. Otherwise the
            // keyboard is hidden, 150 ms pass before the picker mounts, and the flag drops 100 ms
            // after that.
            isImagePickerProcessing = true
            if (showImagePicker) {
                return@launch
            }
            keyboardController?.hide()
            delay(150L)
            showImagePicker = true
            delay(100L)
            isImagePickerProcessing = false
        }
    }

    // Removes the preview with this uuid and tells the view model to drop the bytes kept under it.
    // A uuid that is not in the list leaves the previews unchanged.
    val onRemoveImage = { uuid: String ->
        selectedImages = selectedImages.filter { it.first != uuid }
        aiViewModel.removeTemporaryImageData(uuid)
    }

    // ==========================================
    // 主界面 UI (引用已定义方法)
    // ==========================================
    ResponsiveUIProvider(scale) {
        // All state goes into HuoAIScreen as plain values. Each on*Change lambda writes the
        // matching remembered var here, and that write recomposes HuoAIScreen with the new value.
        HuoAIScreen(
            isDarkTheme = isDarkTheme,
            scale = scale,
            keyboardController = keyboardController,
            navController = navController,
            currentLocale = currentLocale,
            isNavigatingToManage = isNavigatingToManage,
            bottomPadding = bottomPadding,
            messagesListState = messagesListState,
            aiViewModel = aiViewModel,
            isLoggedIn = isLoggedIn,
            scope = coroutineScope,
            homeViewModel = homeViewModel,
            onImagePickerClick = onImagePickerRequest,
            onSendMessage = onSendMessage,
            scrollState = scrollState,
            onRemoveImage = onRemoveImage,
            messages = messages,
            pendingMessage = pendingMessage,
            isWaitingForAIResponse = isWaitingForAIResponse,
            isLoadingMessages = isLoadingMessages,
            composition = composition,
            allNodes = allNodes,
            latencyResults = latencyResults,
            isPingingNodes = isPingingNodes,
            hasProbeAttempted = hasProbeAttempted,
            selectedNodeId = selectedNodeId,
            connectionState = connectionState,
            currentChatId = currentChatId,
            userRole = userRole,
            fullScreenBitmap = fullScreenBitmap,
            isRestoringSession = isRestoringSession,
            isNewChat = isNewChat,
            presetPromptsState = presetPromptsState,
            isProcessingPreset = isProcessingPreset,
            isSendingMessage = isSendingMessage,
            messageText = messageText,
            selectedImages = selectedImages,
            textLayoutResult = textLayoutResult,
            isNavigating = isNavigating,
            aiSessionManager = aiSessionManager,
            isLoadingMoreMessages = isLoadingMoreMessages,
            onMessageTextChange = { messageText = it },
            onSelectedImagesChange = { selectedImages = it },
            onTextLayoutChange = { textLayoutResult = it },
            onFullScreenBitmapChange = { fullScreenBitmap = it },
            onProcessingPresetChange = { isProcessingPreset = it },
            onNavigatingToManageChange = { isNavigatingToManage = it }
        )
    }
}


/**
 * The chat screen body: top bar, message list and input box. HuoAI holds the state and passes it
 * in; the on*Change callbacks write it back.
 */
@Composable
fun HuoAIScreen(
    isDarkTheme: Boolean,
    scale: Float,
    keyboardController: SoftwareKeyboardController?,
    navController: NavController,
    currentLocale: String,
    isNavigatingToManage: Boolean,
    bottomPadding: Dp,
    messagesListState: LazyListState,
    aiViewModel: AIViewModel,
    isLoggedIn: Boolean,
    scope: CoroutineScope,
    homeViewModel: HomeViewModel,
    onImagePickerClick: () -> Unit,
    onSendMessage: (String, List<String>) -> Unit,
    scrollState: ScrollState,
    onRemoveImage: (String) -> Unit,
    messages: List<AIChatMessage>,
    pendingMessage: PendingMessage?,
    isWaitingForAIResponse: Boolean,
    isLoadingMessages: Boolean,
    composition: LottieComposition?,
    allNodes: List<AllNodes>,
    latencyResults: Map<String, Long>,
    isPingingNodes: Boolean,
    hasProbeAttempted: Boolean,
    selectedNodeId: Long?,
    connectionState: ConnectionState,
    currentChatId: Int?,
    userRole: String?,
    fullScreenBitmap: ImageBitmap?,
    isRestoringSession: Boolean,
    isNewChat: Boolean,
    presetPromptsState: PresetPromptsState,
    isProcessingPreset: Boolean,
    isSendingMessage: Boolean,
    messageText: TextFieldValue,
    selectedImages: List<Pair<String, ImageBitmap>>,
    textLayoutResult: TextLayoutResult?,
    isNavigating: Boolean,
    aiSessionManager: AISessionManager,
    isLoadingMoreMessages: Boolean,
    onMessageTextChange: (TextFieldValue) -> Unit,
    onSelectedImagesChange: (List<Pair<String, ImageBitmap>>) -> Unit,
    onTextLayoutChange: (TextLayoutResult) -> Unit,
    onFullScreenBitmapChange: (ImageBitmap?) -> Unit,
    onProcessingPresetChange: (Boolean) -> Unit,
    onNavigatingToManageChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val viewModel = aiViewModel
    val coroutineScope = scope
    val onImagePickerRequest = onImagePickerClick
    // Set while the back button's exit is pending, so NavigationBlocker holds input meanwhile.
    var isNavigating by remember(isNavigating) { mutableStateOf(isNavigating) }

    // The list reports an image by its uuid; the bytes come from the cache or the server.
    val onImageFullScreen: (String) -> Unit = { uuid ->
        coroutineScope.launch {
            // downloadAndCacheImage returns bytes or null, and the decode step may also yield
            // null. Either null leaves the viewer closed. The keyboard is hidden only once a
            // bitmap is ready, just before it is shown.
            val bitmap = viewModel.downloadAndCacheImage(uuid)?.let { loadImageBitmapFromByteArray(it) }
            if (bitmap != null) {
                keyboardController?.hide()
                onFullScreenBitmapChange(bitmap)
            }
        }
    }


    // 在 ViewModel 状态变化时监听消息加载
    LaunchedEffect(messages, pendingMessage) {
        // Follows new content only when the user is already at the end. maxIndex is the last item
        // index, and a pending message counts as at least one item. Examples: 5 messages gives 4;
        // no messages but one pending gives 0; neither gives −1, and the effect returns.
        val maxIndex = maxOf(messages.size, if (pendingMessage != null) 1 else 0) - 1
        if (maxIndex < 0) { return@LaunchedEffect }

        val layoutInfo = messagesListState.layoutInfo
        // "At the end" means the item at maxIndex is visible and its bottom lies at most 10 px
        // past the viewport end. Example: viewport end 1000, item offset 900 and size 105 give
        // 1005, which is within 1010, so it counts.
        val isAtBottom = layoutInfo.visibleItemsInfo.any {
            it.index == maxIndex && it.offset + it.size <= layoutInfo.viewportEndOffset + 10
        }
        // An item 30 px tall or less, or an item at maxIndex that is not visible, yields false, so
        // no scroll happens for it.
        val isHeightStable = layoutInfo.visibleItemsInfo.find { it.index == maxIndex }?.let {
            it.size > 30
        } ?: false

        val isAtBottomStable = isAtBottom && isHeightStable
        if (isAtBottomStable) {
            // scrollToItem jumps without animation.
            messagesListState.scrollToItem(maxIndex)
        }
    }


    val responsivePadding = LocalResponsiveDimensions.current
    // On iOS, the Scaffold's top bar slot holds TopBar and the image viewer is a Popup. Other
    // platforms use a plain Column, an inline overlay and NavigationBlocker.
    if (Platform.isIOS()) {
        Box(modifier = Modifier.fillMaxSize()) {
            GradientBackground(isDarkTheme = isDarkTheme)

        // containerColor is transparent so the gradient behind it shows through.
        // contentWindowInsets are zeroed, and the Column below applies paddingValues and the
        // navigation-bar padding itself.
        Scaffold(
            topBar = {
                TopBar(
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    onBackClick = {
                        if (keyboardController != null) {
                            // The back tap hides the keyboard, then pops 500 ms later on a
                            // main-thread scope created for this purpose. All of this runs only
                            // when a keyboard controller exists.
                            keyboardController.hide()
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(500)
                                navController.popBackStack()
                            }
                        }
                    },
                    onManageClick = {
                        if (keyboardController != null) {
                            // 先隐藏键盘
                            onNavigatingToManageChange(true)
                            // The manage flag is raised before the keyboard hides and cleared
                            // after navigate, so it spans the 500 ms wait.
                            keyboardController.hide()
                            // 延迟500ms后执行导航
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(500)
                                navController.navigate("manageChats")
                                onNavigatingToManageChange(false)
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
                    messagesListState = messagesListState,
                    messages = messages,
                    pendingMessage = pendingMessage,
                    isWaitingForAIResponse = isWaitingForAIResponse,
                    isLoadingMore = isLoadingMoreMessages,
                    composition = composition,
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    aiViewModel = viewModel,
                    allNodes = allNodes,
                    latencyResults = latencyResults,
                    isPingingNodes = isPingingNodes,
                    hasProbeAttempted = hasProbeAttempted,
                    selectedNodeId = selectedNodeId,
                    connectionState = connectionState,
                    isLoggedIn = isLoggedIn,
                    currentChatId = currentChatId,
                    userRole = userRole,
                    coroutineScope = coroutineScope,
                    homeViewModel = homeViewModel,
                    navController = navController,
                    onImageFullScreen = onImageFullScreen,
                    keyboardController = keyboardController,
                    isRestoringSession = isRestoringSession,
                    isNewChat = isNewChat,
                    presetPromptsState = presetPromptsState,
                    isProcessingPreset = isProcessingPreset,
                    isSendingMessage = isSendingMessage,
                    onPresetProcessingChange = onProcessingPresetChange
                )

                // 输入框区域
                HuoAIChatInputBox(
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    onMessageChange = if (isNewChat) {{
                        (if (it.text.isNotEmpty() && it.text.length>=50) it.copy(
                            text = it.text.substring(
                                0, 50
                            )
                        ) else it)
                            .let { newText ->
                                if (newText.selection.end > newText.text.length)
                                    // In a new chat, the text is cut to its first 50 characters.
                                    // The selection is then pulled back when its end points past
                                    // the new text length. Example: 60 characters with the cursor
                                    // at 58 become 50 characters with the cursor at 50. The image
                                    // list below is likewise cut to its first entry in a new chat.
                                    newText.copy(selection = TextRange(newText.text.length, newText.text.length))
                                else newText
                            }.run { onMessageTextChange(this) }
                    }} else {{
                        // In an existing chat there is no length limit; only the same selection
                        // clamp applies.
                        onMessageTextChange(it.let { newText ->
                            if (newText.selection.end > newText.text.length)
                                newText.copy(selection = TextRange(newText.text.length, newText.text.length))
                            else newText
                        })
                    }},

                    onImagePickerRequest = onImagePickerRequest,
                    scrollState = scrollState,
                    onTextLayout = {
                        onTextLayoutChange(it)
                    },
                    messageText = messageText,
                    selectedImages = selectedImages,
                    onImagesChange = if (isNewChat) { { newImages ->
                        onSelectedImagesChange(
                            if (newImages.isNotEmpty() && newImages.size>=1) newImages.subList(0, 1) else newImages)
                    } } else { { onSelectedImagesChange(it) } },
                    onSend = onSendMessage,
                    isSending = isSendingMessage,
                    currentLocale = currentLocale,
                    onRemoveImage = onRemoveImage,
                    onImageFullScreen = {
                        if (keyboardController != null) {
                            // A preview tap opens the viewer only when a keyboard controller
                            // exists, and hides the keyboard first.
                            keyboardController.hide()
                            onFullScreenBitmapChange(it)
                        }
                    }
                )
            }
        }

            // A focusable Popup keeps the viewer above the Scaffold. Clicks outside do not dismiss
            // it; FullScreenOverlay's close callback clears the bitmap.
            fullScreenBitmap?.let { bitmap ->
                Popup(
                    properties = PopupProperties(
                        focusable = true,
                        dismissOnBackPress = true,
                        dismissOnClickOutside = false
                    )
                ) {
                    FullScreenOverlay(bitmap, { onFullScreenBitmapChange(null) }, scale)
                }
            }
        }
    }  else {
        // A solid background color chosen by theme fills the box, with the gradient strip on top.
        // Box children stack in order, so each later child covers the earlier ones.
        Box(modifier = Modifier
            .fillMaxSize().
            background(color = if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5))){
            GradientBackground(isDarkTheme = isDarkTheme)

            // 布局主体
            Column(
                modifier = Modifier.fillMaxSize().padding(bottom = bottomPadding), // above the app's bottom bar
                verticalArrangement = Arrangement.Top
            ) {
                // Remembered on the listed keys, so TopBar receives the same lambda across
                // recompositions. When a controller exists, the pop is scheduled 500 ms out,
                // isNavigating is set true straight after, and that coroutine clears the flag once
                // the pop has run. The second coroutine stops polling; it clears the flag itself
                // only when there is no controller, in which case no pop was scheduled.
                val onBack: () -> Unit = remember(viewModel, keyboardController, aiSessionManager, navController) {
                    {
                        if (keyboardController != null) {
                            keyboardController.hide()
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(500)
                                navController.popBackStack()
                                isNavigating = false
                            }
                        }
                        // Shows NavigationBlocker until the delayed popBackStack has run, so a
                        // second tap meanwhile cannot pop the screen below too.
                        isNavigating = true

                        CoroutineScope(Dispatchers.Main).launch {
                            // 退出界面时清理资源
                            viewModel.stopPolling()
                            if (keyboardController == null) isNavigating = false
                        }
                    }
                }
                // Same keyboard-first sequence as the iOS manage tap, remembered so TopBar gets a
                // stable lambda.
                val onOpenManage = remember(keyboardController, navController) {
                    {
                        if (keyboardController != null) {
                            // 先隐藏键盘
                            onNavigatingToManageChange(true)
                            keyboardController.hide()
                            // 延迟500ms后执行导航
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(500)
                                navController.navigate("manageChats")
                                onNavigatingToManageChange(false)
                            }
                        }
                    }
                }
                // 顶部栏 自定义
                TopBar(
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    onBackClick = onBack,
                    onManageClick = onOpenManage,
                    horizontalPadding = responsivePadding.horizontalPadding
                )

                // weight(1f) gives the list all the height left between the top bar and the input
                // box.
                HuoAIMessageList(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = responsivePadding.horizontalPadding),
                    messagesListState = messagesListState,
                    messages = messages,
                    pendingMessage = pendingMessage,
                    isWaitingForAIResponse = isWaitingForAIResponse,
                    isLoadingMore = isLoadingMoreMessages,
                    composition = composition,
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    currentLocale = currentLocale,
                    aiViewModel = viewModel,
                    allNodes = allNodes,
                    latencyResults = latencyResults,
                    isPingingNodes = isPingingNodes,
                    hasProbeAttempted = hasProbeAttempted,
                    selectedNodeId = selectedNodeId,
                    connectionState = connectionState,
                    isLoggedIn = isLoggedIn,
                    currentChatId = currentChatId,
                    userRole =userRole,
                    coroutineScope = coroutineScope,
                    homeViewModel = homeViewModel,
                    navController = navController,
                    onImageFullScreen = onImageFullScreen,
                    keyboardController = keyboardController,
                    isRestoringSession = isRestoringSession,
                    isNewChat = isNewChat,
                    presetPromptsState = presetPromptsState,
                    isProcessingPreset = isProcessingPreset,
                    isSendingMessage = isSendingMessage,
                    onPresetProcessingChange = onProcessingPresetChange
                )
                // Modifier order matters here. imePadding lifts the box above the keyboard, and
                // clip and border share the shape with 14 dp top corners. The background is
                // painted inside that border, and navigationBarsPadding comes last, so its space
                // lies inside the painted area below the text field.
                val modifier = Modifier.fillMaxWidth().imePadding().clip(RoundedCornerShape(14.dp, 14.dp, 0.dp, 0.dp)).border(0.5.dp,if (isDarkTheme) Color(0xFF453A34) else Color(
                    0xFFD2D2D2
                ), shape = RoundedCornerShape(14.dp,14.dp,0.dp,0.dp)).background(color = if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFFAFAFA)).padding(horizontal = responsivePadding.horizontalPadding, vertical = 14.dp*scale).navigationBarsPadding()
                // These remembered wrappers forward to the parent callbacks and keep one instance
                // per callback. HuoAIChatInputBox therefore receives the same lambdas across
                // recompositions until a callback itself changes.
                val onMessageTextChanged = remember(onMessageTextChange) {
                    { newText: TextFieldValue ->
                        onMessageTextChange(newText)
                    }
                }
                val onImagesChanged = remember(onSelectedImagesChange) {
                    { newImages: List<Pair<String, ImageBitmap>> ->
                        onSelectedImagesChange(newImages)
                    }
                }
                val onTextLayoutChanged = remember(onTextLayoutChange) {
                    { result: TextLayoutResult ->
                        onTextLayoutChange(result)
                    }
                }
                // Keyed only on keyboardController. It hides the keyboard and opens the viewer,
                // and does nothing when there is no controller.
                val onBitmapClick = remember(keyboardController) {
                    { it :ImageBitmap ->
                        if (keyboardController != null) {
                            keyboardController.hide()
                            onFullScreenBitmapChange(it)
                        }
                    }
                }
                // 输入框区域
                HuoAIChatInputBox(
                    modifier = modifier,
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    onMessageChange = onMessageTextChanged,
                    onImagePickerRequest = onImagePickerRequest,
                    scrollState = scrollState,
                    onTextLayout = onTextLayoutChanged,
                    messageText = messageText,
                    selectedImages = selectedImages,
                    onImagesChange = onImagesChanged,
                    onSend = onSendMessage,
                    isSending =isSendingMessage,
                    currentLocale = currentLocale,
                    onRemoveImage = onRemoveImage,
                    onImageFullScreen = onBitmapClick
                )
            }
            // Drawn after the Column, so the overlay covers both the list and the input box.
            // onDismiss is remembered per callback.
            fullScreenBitmap?.let { bitmap ->
                val onDismiss = remember(onFullScreenBitmapChange) {
                    { onFullScreenBitmapChange(null) }
                }
                FullScreenOverlay(bitmap, onDismiss, scale)
            }

            // 导航拦截器
            if (isNavigating) {
                // Blocks input while the back button's exit is still pending.
                NavigationBlocker()
            }
        }
    }

}


/**
 * Composed only while isNavigating is true, and placed after every other child of the non-iOS Box,
 * so it lies on top. The handler is remembered and the pointerInput key is the constant "block",
 * so the handler starts once when composed and is never restarted.
 */
@Composable
private fun NavigationBlocker() {
    // Transparent full-screen layer that swallows every pointer event
    val handler = remember {
        PointerInputEventHandler {
            awaitPointerEventScope {
                while (true) {
                    // The loop never exits on its own, so blocking lasts for as long as the
                    // blocker stays composed.
                    awaitPointerEvent().changes.forEach { it.consume() }
                }
            }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .pointerInput("block", handler)
    )
}

/**
 * Paints a translucent theme tint across the width of its parent, fading to transparent. An endY
 * of Float.POSITIVE_INFINITY makes the gradient end at the bottom of the box being drawn, so the
 * fade covers the whole strip.
 */
@Composable
fun GradientBackground(isDarkTheme: Boolean) {
    val gradient = if (isDarkTheme) {
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFFC35B00).copy(alpha = 0.3f),
                Color.Transparent
            ),
            startY = 0f,
            endY = Float.POSITIVE_INFINITY
        )
    } else {
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFFFFBD2D).copy(alpha = 0.3f),
                Color.Transparent
            ),
            startY = 0f,
            endY = Float.POSITIVE_INFINITY
        )
    }

    // fillMaxHeight(0.2f) limits the strip to a fifth of the available height; in an 800 px parent
    // it is 160 px tall.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.2f)
            .background(gradient)
    )
}


// Top bar with back button, title and manage icon.
@Composable
private fun TopBar(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    onBackClick: () -> Unit,
    onManageClick: () -> Unit,
    horizontalPadding: Dp
) {
    // statusBarsPadding keeps the row clear of the status bar before the scaled padding is added.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 36 dp button centers a 24 dp arrow, leaving (36 − 24) / 2 = 6 dp on each side.
            // The −6 dp offset shifts the arrow onto the padding edge, and both values scale by
            // scale.
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(36.dp * scale)
                    .offset(x = (-6).dp * scale)
            ) {
                topBarBackIcon(isDarkTheme, scale)
            }
            
            Spacer(Modifier.width(10.dp * scale))
            // The title is kept to one line and is ellipsized when it does not fit.
            Text(
                text = Strings.huoAI(currentLocale),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
            // The weighted spacer takes all free width and pushes the manage icon to the end. The
            // fixed 10 dp spacer after the icon keeps it off the edge.
            Spacer(Modifier.weight(1f))
            Icon(
                painter = painterResource(Res.drawable.huoAIManage),
                contentDescription = "Manage",
                modifier = Modifier.size(24.dp * scale).clickable { onManageClick() },
                tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
            )
            Spacer(Modifier.width(10.dp * scale))
        }
    }
}

/**
 * Plain value holder for a chat message. sources defaults to an empty list, so a message without
 * sources need not pass one.
 */
data class ChatMessage(
    val id: String,
    val content: String,
    val isFromUser: Boolean,
    val timestamp: Long,
    val sources: List<String> = emptyList()
)

/**
 * A chat with its messages and two Long timestamps. Data class equality compares all five fields,
 * including the whole message list.
 */
data class Chat(
    val id: String,
    val title: String,
    val messages: List<ChatMessage>,
    val createdAt: Long,
    val updatedAt: Long
)

/**
 * The profit figures are held as Strings, so they carry whatever formatting the producer gives
 * them; no arithmetic is done on them here.
 */
data class PortfolioData(
    val id: Int,
    val totalProfit: String,
    val totalProfitPercent: String,
    val assets: List<Asset>
)

/**
 * allocationPercent is a whole number, and color is a Compose Color written with its full package
 * name.
 */
data class Asset(
    val symbol: String,
    val name: String,
    val allocationPercent: Int,
    val color: androidx.compose.ui.graphics.Color
)

/**
 * Pairs an integer id with a key string.
 */
data class RepresentativeQuestion(val id: Int, val questionKey: String)


// Top bar composable: a status-bar-aware header with the title text and the manage icon button.
@Composable
private fun iOSTopBar(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    onManageClick:() -> Unit,
    horizontalPadding: Dp
) {
    /**
     * Same header as TopBar, but with no back button and no trailing spacer: the title starts at
     * the padding edge and the manage icon ends flush with it.
     */
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding() // 自动适应手机顶部安全距离
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = Strings.huoAI(currentLocale),
                style = androidx.compose.ui.text.TextStyle(
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 22.sp * scale,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale)
                ),
                maxLines = 1, // 限制为1行
                overflow = TextOverflow.Ellipsis
            )

            Spacer(modifier = Modifier.weight(1f))

            Icon(
                painter = painterResource(Res.drawable.huoAIManage),
                contentDescription = "Manage",
                modifier = Modifier.size(24.dp * scale)
                    .clickable{onManageClick()},
               tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            )
        }
    }
}


// Small helper functions that read and write Compose state, plus a few click
// and value callbacks used by the AI chat screen.

private inline fun onBackClick(
    aiViewModel: AIViewModel,
    keyboardController: SoftwareKeyboardController?,
    aiSessionManager: AISessionManager,
    navController: NavController,
    isNavigating: MutableState<Boolean>
) {
    // Once navigation has started, the guard makes a repeat call do nothing. Polling stops and the
    // keyboard hides first, then the session is cleared and the chat reset, and only then is the
    // screen popped. The flag is not cleared here.
    if (!getIsNavigating(isNavigating)) {
        setIsNavigating(isNavigating, true)
        aiViewModel.stopPolling()
        keyboardController?.hide()
        aiSessionManager.clearSession()
        aiViewModel.resetChat()
        navController.popBackStack()
    }
}

private inline fun onManageChatsClick(
    keyboardController: SoftwareKeyboardController?,
    navController: NavController,
    isNavigatingToManage: MutableState<Boolean>
) {
    // The flag is raised before navigating, so a second call is ignored; this function never
    // clears it.
    if (!getIsNavigatingToManage(isNavigatingToManage)) {
        setIsNavigatingToManage(isNavigatingToManage, true)
        keyboardController?.hide()
        navController.navigate("manageChats")
    }
}

private inline fun onBitmapCaptured(
    keyboardController: SoftwareKeyboardController?,
    fullScreenBitmap: MutableState<ImageBitmap?>,
    bitmap: ImageBitmap
) {
    // Hides the keyboard, then stores the bitmap in the given State, and a non-null value there is
    // what shows the viewer.
    keyboardController?.hide()
    setFullScreenBitmap(fullScreenBitmap, bitmap)
}

private inline fun onProcessingPresetChange(
    isProcessingPreset: MutableState<Boolean>,
    value: Boolean
) {
    // Each of these on*Change helpers forwards to the matching setter. The setter assigns the
    // State's value, which recomposes whatever reads it.
    setIsProcessingPreset(isProcessingPreset, value)
}

private inline fun onMessageTextChange(
    messageText: MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    setMessageText(messageText, value)
}

private inline fun onImagesChange(
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    value: List<Pair<String, ImageBitmap>>
) {
    setSelectedImages(selectedImages, value)
}

private inline fun onTextLayoutChange(
    textLayoutResult: MutableState<TextLayoutResult?>,
    value: TextLayoutResult
) {
    setTextLayoutResult(textLayoutResult, value)
}

private inline fun onBitmapPicked(
    keyboardController: SoftwareKeyboardController?,
    fullScreenBitmap: MutableState<ImageBitmap?>,
    bitmap: ImageBitmap
) {
    // Same two steps as onBitmapCaptured: hide the keyboard, then store the bitmap.
    keyboardController?.hide()
    setFullScreenBitmap(fullScreenBitmap, bitmap)
}

/**
 * Each getter and setter from here on reads or writes .value of the State it is given. Being
 * inline, its body is copied into the caller.
 */
private inline fun getCurrentLocale(currentLocale: State<String>) =
    currentLocale.value

private inline fun getIsNavigating(isNavigating: MutableState<Boolean>) =
    isNavigating.value

private inline fun setIsNavigating(isNavigating: MutableState<Boolean>, value: Boolean) {
    isNavigating.value = value
}

private inline fun getMessageText(messageText: MutableState<TextFieldValue>) =
    messageText.value

private inline fun setMessageText(
    messageText: MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    messageText.value = value
}

private inline fun getSelectedImages(selectedImages: MutableState<List<Pair<String, ImageBitmap>>>) =
    selectedImages.value

private inline fun setSelectedImages(
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    value: List<Pair<String, ImageBitmap>>
) {
    selectedImages.value = value
}

private inline fun getShowImagePicker(showImagePicker: MutableState<Boolean>) =
    showImagePicker.value

private inline fun setShowImagePicker(
    showImagePicker: MutableState<Boolean>,
    value: Boolean
) {
    showImagePicker.value = value
}

private inline fun getIsImagePickerProcessing(isImagePickerProcessing: MutableState<Boolean>) =
    isImagePickerProcessing.value

private inline fun setIsImagePickerProcessing(
    isImagePickerProcessing: MutableState<Boolean>,
    value: Boolean
) {
    isImagePickerProcessing.value = value
}

private inline fun getPresetPromptsState(presetPromptsState: State<PresetPromptsState>) =
    presetPromptsState.value

private inline fun getCurrentChatId(currentChatId: State<Int?>) = currentChatId.value

private inline fun getIsSendingMessage(isSendingMessage: State<Boolean>) =
    isSendingMessage.value

private inline fun getIsNewChat(isNewChat: State<Boolean>) = isNewChat.value

private inline fun getIsNavigatingToManage(isNavigatingToManage: MutableState<Boolean>) =
    isNavigatingToManage.value

private inline fun setIsNavigatingToManage(
    isNavigatingToManage: MutableState<Boolean>,
    value: Boolean
) {
    isNavigatingToManage.value = value
}

private inline fun getIsProcessingPreset(isProcessingPreset: MutableState<Boolean>) =
    isProcessingPreset.value

private inline fun setIsProcessingPreset(
    isProcessingPreset: MutableState<Boolean>,
    value: Boolean
) {
    isProcessingPreset.value = value
}

private inline fun getIsPingingNodes(isPingingNodes: State<Boolean>) =
    isPingingNodes.value

private inline fun getHasProbeAttempted(hasProbeAttempted: State<Boolean>) =
    hasProbeAttempted.value

private inline fun getIsRestoringSession(isRestoringSession: MutableState<Boolean>) =
    isRestoringSession.value

private inline fun setIsRestoringSession(
    isRestoringSession: MutableState<Boolean>,
    value: Boolean
) {
    isRestoringSession.value = value
}

private inline fun getTextLayoutResult(textLayoutResult: MutableState<TextLayoutResult?>) =
    textLayoutResult.value

private inline fun setTextLayoutResult(
    textLayoutResult: MutableState<TextLayoutResult?>,
    result: TextLayoutResult?
) {
    textLayoutResult.value = result
}

private inline fun getMessages(messages: State<List<AIChatMessage>>) =
    messages.value

private inline fun getIsLoadingMessages(isLoadingMessages: State<Boolean>) =
    isLoadingMessages.value

private inline fun getIsLoadingMoreMessages(isLoadingMoreMessages: State<Boolean>) =
    isLoadingMoreMessages.value

private inline fun getPendingMessage(pendingMessage: State<PendingMessage?>) =
    pendingMessage.value

private inline fun getAllNodes(allNodes: State<List<AllNodes>>) =
    allNodes.value

private inline fun getLatencyResults(latencyResults: State<Map<String, Long?>>) =
    latencyResults.value

private inline fun getConnectionState(connectionState: State<ConnectionState>) =
    connectionState.value

private inline fun getSelectedNodeId(selectedNodeId: State<Long?>) =
    selectedNodeId.value

private inline fun getUserRole(userRole: State<String>) =
    userRole.value

private inline fun getComposition(composition: MutableState<LottieComposition?>) =
    composition.value

private inline fun setComposition(
    composition: MutableState<LottieComposition?>,
    value: LottieComposition?
) {
    composition.value = value
}

private inline fun getIsWaitingForAIResponse(isWaitingForAIResponse: State<Boolean>) =
    isWaitingForAIResponse.value

private inline fun getFullScreenBitmap(fullScreenBitmap: MutableState<ImageBitmap?>) =
    fullScreenBitmap.value

private inline fun setFullScreenBitmap(
    fullScreenBitmap: MutableState<ImageBitmap?>,
    bitmap: ImageBitmap?
) {
    fullScreenBitmap.value = bitmap
}


// Back arrow of the top bar, sized by the UI scale.
@Composable
private fun topBarBackIcon(isDarkTheme: Boolean, scale: Float) {
    // painterResource loads the arrow from the generated resources, and the tint follows the
    // theme. The 24 dp size fits inside the 36 dp button that TopBar wraps it in.
    val leftArrow = painterResource(Res.drawable.leftArrowIcon)
    val tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    Icon(
        painter = leftArrow,
        contentDescription = "Back",
        modifier = Modifier.size(24.dp * scale),
        tint = tint,
    )
}
