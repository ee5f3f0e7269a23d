package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.navigation.NavController
import com.ixnebex.lanbeza.backHandler
import com.ixnebex.lanbeza.ViewModels.AlertSystemViewModel
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.NodeViewModel
import com.ixnebex.lanbeza.ViewModels.TicketAlertsState
import com.ixnebex.lanbeza.ViewModels.TicketListViewModel
import com.ixnebex.lanbeza.ViewModels.TicketNotificationViewModel
import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.ui.AI.ParsedToolCall
import com.ixnebex.lanbeza.ui.AI.ToolCallParser
import com.ixnebex.lanbeza.ui.AI.filterNodesByUserRole
import com.ixnebex.lanbeza.ui.AI.rememberLoadMoreMessagesLogic
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.PickImage
import com.ixnebex.lanbeza.ui.ResponsiveUIProvider
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import lanbeza.composeapp.generated.resources.Res
import io.github.aakira.napier.Napier
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

private val statusPriority = mapOf(
    "HEALTHY" to 0,
    "WARNING1" to 1,
    "WARNING2" to 2
)

/**
 * Chat Panel Screen
 *
 * This screen displays the chat interface for a specific ticket.
 */
@Composable
fun ChatPanel(
    ticketId: String,
    navController: NavController,
    chatPanelViewModel: ChatPanelViewModel,
    ticketListViewModel: TicketListViewModel,
    isDarkTheme: Boolean,
    alertSystemViewModel: AlertSystemViewModel,
    isLoggedIn: Boolean
) {
    // ============ App-level Preference Shortcut ============
    val localeManager: LocaleManager = koinInject() // LocaleManager
    val currentLocale by localeManager.currentLocale.collectAsState() // Current Locale

    // Get responsive scale factor
    val scaleFactorValue = LocalScaleFactor.current
    val scale = scaleFactorValue

    // This is keyed on ticketId, so switching tickets hides the icon again. The separate shown
    // flag below is not keyed.
    var showPopOutIcon by remember(ticketId) { mutableStateOf(false) }

    // 记录是否已经显示过弹出图标
    var hasShownPopOutIcon = remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()

    // ============ Node State ============
    val nodeViewModel: NodeViewModel = koinInject()

    // ============ Home State ============
    val homeViewModel: HomeViewModel = koinInject()

    // ============ User State ============
    val userViewModel: UserViewModel = koinInject()

    var isNavigating = remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Message input state
    var messageText by remember { mutableStateOf(TextFieldValue("")) } // Message input
    var selectedImages by remember { mutableStateOf<List<PlatformImage>>(emptyList()) } // Selected images
    var showImagePicker by remember { mutableStateOf(false) } // Show image picker
    var isImagePickerProcessing by remember { mutableStateOf(false) } // 是否正在处理图片（用于禁用按钮）

    // 滚动状态（用于检测光标位置并自动滚动）
    val scrollState = rememberScrollState()
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }

    // ============ Chat State ============
    val currentChatId by chatPanelViewModel.currentTicketId.collectAsState()
    val isSendingMessage by chatPanelViewModel.isSendingMessage.collectAsState()
    val messages by chatPanelViewModel.messages.collectAsState()
    val isLoadingMessages by chatPanelViewModel.isLoadingMessages.collectAsState()
    val isLoadingMoreMessages by chatPanelViewModel.isLoadingMoreMessages.collectAsState()
    val chatPanelPendingMessage by chatPanelViewModel.chatPanelPendingMessage.collectAsState()

    // ============ LazyListState for scrolling ============
   val messagesListState = rememberLazyListState()

    // ============ Latency Probe State ============
    val allNodes by nodeViewModel.allNodes.collectAsState()
    val pingResultsValue by nodeViewModel.latencyResults.collectAsState()
    // 节点延迟结果的只读视图
    val nodeLatencyMeasurementResults = pingResultsValue

    // ============ VPN Connection State ============
    val connectionStateValue by homeViewModel.connectionState.collectAsState()
    val connectionState = connectionStateValue

    // 当前选中的节点serverID
    val selectedNodeServerIDValue by homeViewModel.selectedNodeServerID.collectAsState()
    val selectedNodeServerID = selectedNodeServerIDValue

    val isLoadingValue by homeViewModel.isLoading.collectAsState()
    val isLoading = isLoadingValue
    val isDisconnectingValue by homeViewModel.isDisconnecting.collectAsState()
    val isDisconnecting = isDisconnectingValue

    // ============ User Role State ============
    val userRoleValue by userViewModel.userRole.collectAsState()
    val userRole = userRoleValue // 当前用户角色

    val allTickets by ticketListViewModel.allTickets.collectAsState()
    val cachedTicketInfo by chatPanelViewModel.cachedTicketInfo.collectAsState()

    // 从工单列表查找匹配的工单信息
    val matchingTicket = remember(allTickets, ticketId) {
        // The route id is a string, so it is compared as a Long against the list's ids.
        allTickets.find {
            it.ticketId == ticketId.toLongOrNull()
        }
    }

    // 优先使用工单列表中的信息，否则使用缓存的工单信息
    val ticketTitle = matchingTicket?.ticketTitle
        ?: cachedTicketInfo?.ticketTitle
        ?: ""
    // An empty status means none was found in the list or the cache. Combined with no matching
    // ticket, it marks the status as still loading.
    val ticketReplyStatus = matchingTicket?.replyStatus
        ?: cachedTicketInfo?.replyStatus
        ?: ""
    val currentTicketId = ticketId.toLongOrNull()

    // 缓存工单信息
    LaunchedEffect(matchingTicket) {
        // The cache is written only when the ticket is in the list and the id is numeric.
        // Otherwise the previously cached info stays in use.
        if (matchingTicket != null && currentTicketId != null) {
            chatPanelViewModel.cacheTicketInfo(
                ticketId = currentTicketId,
                ticketTitle = matchingTicket.ticketTitle,
                replyStatus = matchingTicket.replyStatus
            )
        }
    }

    // ============ Stack Trace Press Protection ============
    var stackTraceCooldownActive = remember { mutableStateOf(false) }
    var isStackTraceDebouncing = remember { mutableStateOf(false) }

    // ============ Show Pop Out Icon Logic ============
    // The pop out icon is only shown once when the page is first shown to inform the user. It should not be shown again during use of the page.
    LaunchedEffect(Unit) {
        // 只有第一次执行时才显示弹出图标
        if (!hasShownPopOutIcon.value) {
            // The icon appears 500 ms after entry and hides 3 s later, 3.5 s in all. The shown
            // flag is set only after the full sequence.
            delay(500)
            showPopOutIcon = true
            delay(3000)
            showPopOutIcon = false
            hasShownPopOutIcon.value = true
        }
    }

    // ============ Stack Trace Button Visibility ============
    // The Stack Trace button should not be visible when the ticket is cancelled or closed, while a message is sending, or during the cooldown.
    val showStackTraceButton = remember(ticketReplyStatus, isSendingMessage, stackTraceCooldownActive.value) {
        // Every status other than CANCELLED or CLOSED allows the button, including the empty
        // status used while loading.
        ticketReplyStatus != "CANCELLED" &&
                ticketReplyStatus != "CLOSED" &&
                !isSendingMessage &&
                !stackTraceCooldownActive.value
    }
    val ticketCancelled = ticketReplyStatus == "CANCELLED"
    val ticketClosed = ticketReplyStatus == "CLOSED"
    // 状态加载中：状态为空且未找到工单数据
    val isTicketStatusLoading = ticketReplyStatus.isEmpty() && matchingTicket == null

    // ============ Full Screen Image Viewer ============
    var fullScreenBitmap = remember { mutableStateOf<Any?>(null) }

    // ============ Latency Probe State ============
    val isPingingNodes by nodeViewModel.isPingingNodes.collectAsState()
    val hasProbeAttempted by nodeViewModel.hasProbeAttempted.collectAsState()
    val filteredNodes = allNodes
    val roleText = userRole

    // Kick off a latency probe when nodes or role change
    LaunchedEffect(allNodes, userRole) {
        // The probe restarts on every change to the node list or role, and covers only the nodes
        // the role allows.
        val filteredProbeNodes = filterNodesByUserRole(allNodes, userRole)

        nodeViewModel.startLatencyProbe(filteredProbeNodes)
    }

    // ============ Ticket Notification ViewModel ============
    val ticketNotificationViewModel: TicketNotificationViewModel = koinInject()

    // ============ Initialization ============
    LaunchedEffect(ticketId) {
        // The current chat id is parsed as Int while matching and notification use Long. An id
        // that is non-numeric or outside Int range is never set as current, so no messages load
        // for it.
        ticketId.toIntOrNull()?.let { id ->
            chatPanelViewModel.setCurrentTicketId(id)
        }
        // 进行初始加载
        chatPanelViewModel.fetchQuickMessages()

        // 通知 TicketNotificationViewModel 用户已打开此工单
        ticketId.toLongOrNull()?.let { id ->
            ticketNotificationViewModel.onTicketOpened(id)
        }
    }

    // ============ Cleanup on Dispose ============
    DisposableEffect(ticketId) {
        // This also runs when ticketId changes, pairing each onTicketOpened with an onTicketClosed
        // before the next ticket is opened.
        onDispose {
            // 通知 TicketNotificationViewModel 用户已离开此工单
            ticketNotificationViewModel.onTicketClosed()
        }
    }

    // ============ Monitor Cursor Position for Auto-Scroll ============
    // 当 TextField 中的光标位置改变时，如果光标不在可见区域，自动滚动到光标位置
    LaunchedEffect(messageText.selection) {
        // Nothing happens until an input field has published its layout. The effect reruns only on
        // selection changes, not on layout changes.
        val layout = textLayoutResult.value ?: return@LaunchedEffect
        val cursorOffset = messageText.selection.end

        // 确保光标偏移有效
        val textLength = layout.layoutInput.text.length
        // The stored layout can belong to older text than the current selection. Offsets outside
        // 0..length are skipped because getCursorRect rejects them.
        if (cursorOffset in 0..textLength) {
            // 获取光标在文本布局中的位置
            val cursorRect = layout.getCursorRect(cursorOffset)
            val cursorY = cursorRect.top  // 光标的 Y 坐标

            // 获取当前滚动状态
            val scrollValue = scrollState.value
            val viewportHeight = scrollState.viewportSize

            // 检查光标是否在可见区域内
            val isCursorVisible = cursorY >= scrollValue && cursorY <= (scrollValue + viewportHeight)

            // 如果光标不可见，滚动到光标位置
            if (!isCursorVisible) {
            // 计算目标滚动位置（让光标位于视口中间）
                val targetScroll = (cursorY - viewportHeight / 2)
                    .coerceIn(0f, scrollState.maxValue.toFloat())
                scrollState.scrollTo(targetScroll.toInt())
            }
        }
    }

    // ============ AI typing animation loading ============
    // 根据明暗主题加载对应的动图资源
    val animationKey = if (isDarkTheme) "ai_loading_dark" else "ai_loading_light"
    // This is keyed on animationKey, so a theme switch resets the composition to null until the
    // new file loads.
    var composition by remember(animationKey) { mutableStateOf<LottieComposition?>(null) }

    // Load the animation JSON from resources
    LaunchedEffect(animationKey) {
        // A missing or unparsable file leaves the composition null, and no animation is drawn.
        composition = try {
            val bytes = Res.readBytes("files/$animationKey.json")
            LottieComposition.parse(bytes.decodeToString())
        } catch (e: Exception) {
            null
        }
    }

    // Int.MAX_VALUE iterations keep the animation looping for as long as it is shown.
    val animationState = animateLottieCompositionAsState(
        composition,
        isPlaying = true,
        restartOnPlay = true,
        iterations = Int.MAX_VALUE
    )

    // ============ Ticket Alert Status Observation ============
    val ticketMessageAlertsStatus by alertSystemViewModel.ticketMessageAlertsStatus.collectAsState()
    val ticketMessageAlertsStatusValue = ticketMessageAlertsStatus
    // 只有当数据已经成功获取且 hasAlerts 为 true 时才视为有警报
    val hasTicketAlerts = when (val status = ticketMessageAlertsStatusValue) {
        is TicketAlertsState.Success -> status.hasAlerts
        else -> false
    }

    // ============ Quick Messages ============
    val quickMessagesValue by chatPanelViewModel.quickMessages.collectAsState()
    val messageList = quickMessagesValue

    // ============ UI Derived State ============
    val shouldShowQuickReplies = !ticketCancelled && !ticketClosed && messageList.isNotEmpty() && !isTicketStatusLoading  // 根据工单状态和消息列表显示快速回复，状态加载中不显示

    // Only "en" selects the English text, and every other locale uses the Chinese text. Entries
    // that are blank in the chosen language are dropped.
    val filteredFeed = messageList.filter {
        val text = if (currentLocale == "en") it.englishMessage else it.chineseMessage
        text.isNotBlank()
    }

    // 检查是否已调用转人工工具
    val hasRequestedHumanAgent = messages.any { message ->
        val toolCall = ToolCallParser.extractToolCall(message.messageText, message.isFunctionCalled)
        // A request only counts once its function status is CALLED. A parsed RequestHumanAgent
        // call in any other state leaves the AI flow active.
        toolCall is ParsedToolCall.RequestHumanAgent && message.functionStatus == "CALLED"
    }

    // 判断是否是与管理员对话（REPLIED 或 UNREPLIED）
    val isAdminChat = ticketReplyStatus == "REPLIED" || ticketReplyStatus == "UNREPLIED"

    // 是否正在等待 AI 回复：条件
    val isWaitingForAIResponse = remember(messages, chatPanelPendingMessage, hasRequestedHumanAgent, ticketCancelled, ticketClosed, isAdminChat, isLoadingMessages) {
        // 如果工单已取消或关闭，不显示加载状态
        if (ticketCancelled || ticketClosed) {
            false
        }
        // 如果是与管理员对话（REPLIED 或 UNREPLIED），不显示 AI 加载动画
        else if (isAdminChat) {
            false
        }
        else {
            val hasPending = chatPanelPendingMessage != null
            // Messages are ordered newest first, so the first element is the latest message, and
            // an empty list yields null senders on both checks.
            val lastMsg = messages.firstOrNull() // 第一个是最新的
            val isLastUser = lastMsg?.senderType == "USER"
            val isLastAdmin = lastMsg?.senderType == "ADMIN"
            // Stack Trace Reports are not answered by the AI, so a report as the latest or pending
            // message does not start the waiting animation.
            val isLastStackTrace = lastMsg?.messageText?.startsWith("Stack Trace Report") == true
            val isPendingStackTrace = chatPanelPendingMessage?.messageText?.startsWith(
                "Stack Trace Report") == true

        // 如果最后一条消息是管理员回复，或者已请求转人工，不显示AI加载状态
        if (isLastAdmin || hasRequestedHumanAgent) {
            false
            }
            // 如果有待处理消息且不是 stack trace，显示加载状态
                else if (hasPending && !isPendingStackTrace) {
                    true
                }
            // 如果消息列表为空且不是初始加载状态，可能是首条待确认消息场景，显示加载状态
                else if (messages.isEmpty() && !isLoadingMessages) {
                    true
                }
            // 如果最后一条是用户消息且已有历史消息，且不是 stack trace，也显示加载
            else if (isLastUser && messages.isNotEmpty() && !isLastStackTrace) {
                true
            }
            else {
                false
            }
        }
    }

    // ============ LaunchedEffect to remove alerts when ChatPanel scope active ============
    // 有未读消息警报时移除警报
    LaunchedEffect(hasTicketAlerts) {
        // This runs each time hasTicketAlerts turns true, so alerts arriving while the screen is
        // open are acknowledged too.
        if (hasTicketAlerts) {
            Napier.w("[ChatPanel] - Attempting to remove unread message alerts")
            alertSystemViewModel.acknowledgePointAlerts()
        }
    }

    // ============ Load More Messages Logic ============
    val messagesSnapshot = messages

   rememberLoadMoreMessagesLogic(
        listState = messagesListState,
        isRefreshing = isLoadingMessages,
        messages = messagesSnapshot,
        isSending = isSendingMessage,
        pendingMessage = chatPanelPendingMessage,
        onLoadMore = {
            // 加载更多历史消息（更早的消息）
            chatPanelViewModel.loadMoreMessages()
        },
    )

    // ============ Message Loading ============
    LaunchedEffect(currentChatId) {
        currentChatId?.let { id ->
            if (!isLoadingMessages) { // Check loading status
                chatPanelViewModel.loadMessages(id)
            }

        }
    }

    // ============ Image Picker ============
    if (showImagePicker) {
        PickImage(
            onImagesPicked = { images ->
                // 立即关闭图片选择器
                showImagePicker = false

                scope.launch {
                    isImagePickerProcessing = true
                    try {
                        // 调用 addPlatformImagesToMessage，转码后更新已选图片
                        chatPanelViewModel.addPlatformImagesToMessage(
                            selectedImages = selectedImages,
                            newImages = images,
                            currentLocale = currentLocale,
                            onImagesChange = { selectedImages = it },
                            scope = scope
                        )
                        // 给一点时间让转码操作启动，但不等待完成
                        delay(100)
                    } finally {
                        // 操作启动后立即关闭loading状态，允许继续选择
                        isImagePickerProcessing = false
                    }
                }
            }
        )
    }

    // ============ Lifecycle Hooks ============
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        // 当APP进入前台时，如果用户已登录，更新最新余额
        if (userViewModel.token != null) {
            userViewModel.fetchBalance()
            // 同步服务器时间，确保时间准确
            userViewModel.syncServerTime()
        }
        // 当APP进入前台时，如果在聊天面板，恢复轮询
        if (currentChatId != null) {
            // Polling resumes only when a chat is current. ON_PAUSE below stops it, so polling
            // never runs while the screen is in the background.
            chatPanelViewModel.startPolling()
        }
    }

    LifecycleEventEffect(event = Lifecycle.Event.ON_PAUSE) {
        chatPanelViewModel.stopPolling()
    }

    DisposableEffect(Unit) {
        // Leaving the screen stops polling even without a pause event, and ends the latency probe
        // started for this screen.
        onDispose {
            // 当 ChatPanel 离开时，停止轮询并释放 nodeViewModel 的资源
            chatPanelViewModel.stopPolling()
            nodeViewModel.stopLatencyProbe()
        }
    }

    // ============ Handle Back Action ============
    backHandler(
        enabled = !isNavigating.value,
        onBack = {
            // 使用 ViewModel 上的 scope，确保在 ChatPanel 离开时操作不会被取消
            chatPanelViewModel.safeNavigateBack(
                keyboardController = keyboardController,
                onNavigate = {
                    navController.popBackStack()
                },
                setNavigating = {
                    isNavigating.value = true
                },
                scope = null  // 不传递 scope，使用 ViewModel 上的 scope，确保操作不会被取消
            )
        }
    )

    ResponsiveUIProvider(scaleFactor = scale,layout = {
    // ============ UI Layout Structure ============
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White)
    ) {
        // ChatPanel Top Bar
        ChatPanelTopToolBar(
            ticketTitle = ticketTitle,
            isDarkTheme = isDarkTheme,
            scale = scale,
            chatPanelViewModel = chatPanelViewModel,
            keyboardController = keyboardController,
            navController = navController,
            showStackTraceButton = showStackTraceButton,
            scope = scope,
            ticketCancelled = ticketCancelled,
            ticketClosed = ticketClosed,
            currentLocale = currentLocale,
            isNavigating = isNavigating,
            showPopOutIcon = showPopOutIcon,
            isStackTraceDebouncing = isStackTraceDebouncing,
            stackTraceCooldownActive = stackTraceCooldownActive,
            hasRequestedHumanAgent = hasRequestedHumanAgent
        )

        // 以下是 Content with keyboard awareness
        ResponsiveColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            // Chat Messages - Weight fill
            ChatPanelChatMessages(
                messagesListState = messagesListState,
                isDarkTheme = isDarkTheme,
                hasRequestedHumanAgent = hasRequestedHumanAgent,
                scale = scale,
                ticketCancelled = ticketCancelled,
                ticketClosed = ticketClosed,
                isWaitingForAIResponse = isWaitingForAIResponse,
                composition = composition,
                currentLocale = currentLocale,
                animationState = animationState.value,
                chatPanelPendingMessage = chatPanelPendingMessage,
                messages = messages,
                currentChatId = currentChatId,
                nodeLatencyMeasurementResults = nodeLatencyMeasurementResults,
                isPingingNodes = isPingingNodes,
                filteredNodes = filteredNodes,
                roleText = roleText,
                hasProbeAttempted = hasProbeAttempted,
                selectedNodeServerID = selectedNodeServerID,
                isLoading = isLoading,
                isDisconnecting = isDisconnecting,
                connectionState = connectionState,
                isLoggedIn = isLoggedIn,
                homeViewModel = homeViewModel,
                isLoadingMoreMessages = isLoadingMoreMessages,
                shouldShowQuickReplies = shouldShowQuickReplies,
                fullScreenBitmap = fullScreenBitmap
            )

            // Quick Replies - Natural height at bottom
            // 状态加载中、工单已关闭或已取消时不显示
            if (shouldShowQuickReplies && !ticketClosed && !ticketCancelled) {
                // Quick replies need a known status, an open ticket and at least one quick
                // message.
                ChatPanelQuickReplies(
                    filteredFeed = filteredFeed,
                    scale = scale,
                    currentLocale = currentLocale,
                    isSendingMessage = isSendingMessage,
                    ticketId = ticketId,
                    scope = scope,
                    isDarkTheme = isDarkTheme,
                    chatPanelViewModel = chatPanelViewModel,
                    messageText = messageText,
                    onMessageTextChange = { messageText = it },
                    scrollState = scrollState,
                    selectedImages = selectedImages,
                    onSelectedImagesChange = { selectedImages = it },
                    isImagePickerProcessing = isImagePickerProcessing,
                    onShowImagePickerChange = { showImagePicker = it },
                    allNodes = allNodes,
                    isLoggedIn = isLoggedIn,
                    navController = navController,
                    textLayoutResult = textLayoutResult
                )
            }

        // Users who are ended or cancelled cannot send messages.
        if(!ticketCancelled && !ticketClosed) {
                // Input is hidden for cancelled or closed tickets, so no message or image can be
                // sent on them.
                ChatPanelImageInputColumn(
                    selectedImages = selectedImages,
                    messageText = messageText,
                    onSelectedImagesChange = { selectedImages = it },
                    onMessageTextChange = { messageText = it },
                    isCompact = false,
                    currentLocale = currentLocale,
                    isWaitingForAIResponse = isWaitingForAIResponse,
                    scale = scale,
                    chatPanelViewModel = chatPanelViewModel,
                    coroutineScope = scope,
                    isImagePickerProcessing = isImagePickerProcessing,
                    onImagePickerProcessingChange = { isImagePickerProcessing = it },
                    chatPanelPendingMessage = chatPanelPendingMessage,
                    messages = messages,
                    isDarkTheme = isDarkTheme,
                    showStackTraceButton = showStackTraceButton,
                    isStackTraceDebouncing = isStackTraceDebouncing,
                    stackTraceCooldownActive = stackTraceCooldownActive,
                    showImagePicker = showImagePicker,
                    ticketId = ticketId,
                    textLayoutResult = textLayoutResult
                )
            }
        }
        }
    })



}
