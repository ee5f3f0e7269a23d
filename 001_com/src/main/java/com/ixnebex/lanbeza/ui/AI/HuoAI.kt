package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.navigation.NavController

import com.ixnebex.lanbeza.backHandler
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.PickImage
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager

import io.github.alexzhirkevich.compottie.LottieComposition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.compose.koinInject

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
    val currentLocale by localeManager.currentLocale.collectAsState()

    val scale = LocalScaleFactor.current
    val coroutineScope = rememberCoroutineScope()
    
    val nodeViewModel = koinInject<NodeViewModel>()
    val homeViewModel = koinInject<HomeViewModel>()
    val userViewModel = koinInject<UserViewModel>()
    val aiSessionManager = koinInject<AISessionManager>()
    
    var isNavigating by remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current
    var messageText by remember { mutableStateOf(TextFieldValue("")) }
    var selectedImages by remember { mutableStateOf<List<String>>(emptyList()) }
    var showImagePicker by remember { mutableStateOf(false) }
    var isImagePickerProcessing by remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()
    val presetPromptsState by aiViewModel.presetPromptsState.collectAsState()
    val currentChatId by aiViewModel.currentChatId.collectAsState()
    val isSendingMessage by aiViewModel.isSendingMessage.collectAsState()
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
    val messagesListState = rememberLazyListState()
    
    // 节点相关
    val allNodes by nodeViewModel.allNodes.collectAsState()
    val latencyResults by nodeViewModel.latencyResults.collectAsState()
    val connectionState by homeViewModel.connectionState.collectAsState()
    val selectedNodeId by homeViewModel.selectedNodeServerID.collectAsState()
    val userRole by userViewModel.userRole.collectAsState() // 👈 监听权限
    // Runs once per entry. Without a chatId, the chat cached by the ON_PAUSE handler is reopened.
    // The session is cleared whether or not one was found, and isRestoringSession drops to false
    // either way so the list can render.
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
    // This handler fires on every resume, not just the first. It only reselects when the shown
    // chat differs from the navigated chatId, so coming back to the same chat does not reload its
    // messages.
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
        // Restarts the probe whenever the node list or the user role changes, because the role
        // decides which nodes are probed.
        nodeViewModel.startLatencyProbe(filterNodesByUserRole(allNodes, userRole))
    }
    // ==========================================
    // 🔥 2. 输入框光标智能滑行 (粗糙版：只管滑动，不特权去顶)
    // ==========================================
    LaunchedEffect(messageText.selection) {
        // Stays null until the text field has been laid out once, so there is nothing to measure
        // before then.
        val layout = textLayoutResult ?: return@LaunchedEffect

        // 只要有字，光标一动就瞬间来到这里！
        val cursorOffset = messageText.selection.end
        // The selection can run ahead of a stale layout after an edit. getCursorRect would fail on
        // an offset past the laid-out text length.
        if (cursorOffset !in 0..layout.layoutInput.text.length) return@LaunchedEffect

        val cursorRect = layout.getCursorRect(cursorOffset)
        val cursorY = cursorRect.top
        val currentScroll = scrollState.value
        val viewportHeight = scrollState.viewportSize

        // 光标不在可视区域内时才滑动
        val isAboveView = cursorY < currentScroll
        val isBelowView = cursorY > currentScroll + viewportHeight
        if (isAboveView || isBelowView) {
            // Centres the cursor in the viewport. For example, cursorY 900 with a viewport of 400
            // gives 700, which is then clamped to 0..maxValue.
            val targetScroll = (cursorY - (viewportHeight / 2)).coerceIn(0f, scrollState.maxValue.toFloat()).toInt()
            scrollState.scrollTo(targetScroll)
        }
    }
    
    val animationKey = if (isDarkTheme) "ai_loading_dark" else "ai_loading_light"
    
    // 🌟 动态加载动画
    var composition by remember(isDarkTheme) { mutableStateOf<LottieComposition?>(null) }
    LaunchedEffect(animationKey) {
        composition = withContext(Dispatchers.IO) {
            Res.getLottieAnimation(animationKey)
        }
    }
    
    // 计算 AI 是否正在等待回复或正在打字
    val isWaitingForAIResponse by remember {
        // The list is newest-first, so firstOrNull is the latest message. The AI counts as pending
        // while a message is in flight or the latest message came from the user.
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
        isLoadingMessages = isLoadingMessages, // 使用瀑布流里原有的状态变量
        messages = messages, // 使用瀑布流里原有的消息列表
        isSendingMessage = isSendingMessage, // 使用瀑布流里原有的变量
        pendingMessage = pendingMessage, // 使用瀑布流里原有的变量
        onLoadMore = { aiViewModel.loadMoreMessages() }
    )

    // ==========================================
    // 2. 开启图片选择器
    // ==========================================
    if (showImagePicker) {
        PickImage { images ->
            coroutineScope.launch {
                // The picker is closed before anything else. An empty result keeps the current
                // selection. New picks are appended without removing duplicates.
                showImagePicker = false

                // 选中的图片加入输入框预览
                if (images.isNotEmpty()) {
                    selectedImages = selectedImages + images
                }
                isImagePickerProcessing = false
            }
        }
    }

    // 进入全局聊天和剩余 API 拉取
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        aiViewModel.fetchAllGlobalChats()

        // Remaining quota is only fetched when a token exists. Chats and node ranking are
        // refetched on every resume.
        if (userViewModel.token.value != null) {
            aiViewModel.fetchRemainingTimes()
        }
        nodeViewModel.refreshNodeRanking()
    }

    // Saves the open chat (possibly null) so that a later entry without a chatId can restore it.
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) {
        // 离开页面时缓存当前会话
        aiSessionManager.cacheSession(
            chatId = currentChatId,
        )
    }
    DisposableEffect(Unit) {
        onDispose {
            composition = null
        }
    }

    // ==========================================
    // 4. 返回键拦截
    // ==========================================
    backHandler(!isNavigating) {
        // Guards against a second back press arriving before the first has navigated.
        if (isNavigating) return@backHandler

        aiViewModel.clearPresetPromptsState()
        isNavigating = true

        // ✅ 安全关闭键盘
        keyboardController?.hide()

        if (chatId != -1) {
            val chatList = aiViewModel.chatList.value
            val localChat = chatList.find { it.id == chatId }
            val isNewChat = localChat == null

            // ✅ 确保目标界面已初始化
            if (isNewChat) {
                aiViewModel.addPresetMessagesToDb(
                    chatId = chatId,
                    userNickname = "新对话"
                )
            }

            // 执行无刷新跳转，返回到 AI（带chatId）
            navController.popBackStack(
                route = "AI?chatId=${chatId}",
                inclusive = false,
                saveState = true
            )
            // 切换成功后通知列表刷新
            if (isNewChat) {
                aiViewModel.notifyNewChatAdded(chatId)
            }

            // Reset only on this branch. The else branch leaves the screen with isNavigating still
            // true.
            isNavigating = false
        } else {
            // 没有 chatId，直接返回
            navController.popBackStack()
        }
    }



    val onSendMessage = send@{ text: String, images: List<String> ->
        if (text.isNotBlank()) {
            // 同步检查是否有正在处理的消息
            val isAnyPending = aiViewModel.pendingMessage.value != null
            if (isAnyPending) {
                return@send
            }

            coroutineScope.launch {
                // 还没进入对话时不发送
                if (currentChatId == null) {
                    return@launch
                }

                aiViewModel.sendMessage(prompt = text, imageUrl = images, onStart = {  }, isDarkTheme = false) {
                    // An empty string means there is nothing to report, so only a non-empty result
                    // is toasted.
                    if (it.isNotEmpty())  {
                        toast(it, isLength = false)
                    }
                }
            }
        }
    }


    // ==========================================
    // 3. 按钮回调
    // ==========================================

    val onImagePickerRequest = {

        coroutineScope.launch {
            // Set before the early return. If the picker is already open, the flag stays true
            // until the PickImage callback clears it.
            isImagePickerProcessing = true
            if (showImagePicker) {
                return@launch
            }
            keyboardController?.hide()
            // Gives the keyboard time to close before the picker appears.
            delay(150L)
            showImagePicker = true
            delay(100L)
            isImagePickerProcessing = false
        }
    }

    // List minus removes only the first matching entry, so a duplicated image needs one removal
    // per copy.
    val onRemoveImage = { url: String ->
        selectedImages = selectedImages - url
    }

    // ==========================================
    // 主界面 UI (引用已定义方法)
    // ==========================================
    ResponsiveUIProvider(scale) {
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
            isLoadingMoreMessages = isLoadingMoreMessages
        )
    }
}
