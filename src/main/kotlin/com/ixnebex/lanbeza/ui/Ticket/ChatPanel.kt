/*
 * Renders the chat screen for one support ticket and ties it to several injected view models.
 * ChatPanel collects their flows and derives flags, such as whether an AI reply is awaited or
 * whether the stack-trace button may show, then passes them down to the top bar, the reversed
 * message list, the quick-reply chips and the input area. Effects keyed on the ticket id set the
 * view model's current ticket, fetch quick messages, load messages and start polling; lifecycle
 * hooks stop polling on pause and restart it on resume. Picked images go through
 * addPlatformImagesToMessage, which decodes at most five off the main thread and returns previews
 * to the selection. Leaving goes through safeNavigateBack, which stops polling before popping the
 * back stack.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalUriHandler
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelPendingMessage
import com.ixnebex.lanbeza.ViewModels.QuickMessageOrderComparator
import com.ixnebex.lanbeza.ui.AI.ChatMessageInput
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import lanbeza.composeapp.generated.resources.chatRoomStackEND
import lanbeza.composeapp.generated.resources.chatRoomStackENL
import lanbeza.composeapp.generated.resources.chatRoomStackZHD
import lanbeza.composeapp.generated.resources.chatRoomStackZHL
import lanbeza.composeapp.generated.resources.leftArrowIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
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
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.chatRoomStack
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import com.ixnebex.lanbeza.Network.QuickMessage
import kotlinx.coroutines.CoroutineScope

/**
 * Ranks status strings, with "HEALTHY" lowest and "WARNING2" highest; a lookup of any other string
 * with get returns null, so callers must supply their own default for unknown statuses.
 */
internal val statusPriority = mapOf(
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
    // The locale is a plain string; the screen treats "en" as English, and most places here fall
    // back to Chinese text for any other value.
    val currentLocale by localeManager.currentLocale.collectAsState() // Current Locale

    // Get responsive scale factor
    val scaleFactorValue = LocalScaleFactor.current
    // A plain alias. Every size below is a dp or sp value multiplied by this factor, so 20.sp with
    // a factor of 1.2 renders at 24.sp.
    val scale = scaleFactorValue

    // Keyed by ticketId, so opening another ticket in the same composition resets the pop-out hint
    // to hidden.
    var showPopOutIcon by remember(ticketId) { mutableStateOf(false) }

    // 记录是否已经显示过弹出图标
    var hasShownPopOutIcon = remember { mutableStateOf(false) }

    // This scope is tied to this composition. Work launched on it, such as image decoding and the
    // stack-trace cooldown, is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // ============ Node State ============
    val nodeViewModel: NodeViewModel = koinInject()

    // ============ Home State ============
    val homeViewModel: HomeViewModel = koinInject()

    // ============ User State ============
    val userViewModel: UserViewModel = koinInject()

    // Becomes true once a back navigation starts. Both the system back handler and the top bar's
    // back button check it, so a second press cannot pop the back stack twice.
    var isNavigating = remember { mutableStateOf(false) }
    // Can be null when no software keyboard controller is available, so every use below goes
    // through ?.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Message input state
    var messageText by remember { mutableStateOf(TextFieldValue("")) } // Message input
    // Each entry pairs an image id with its decoded preview. The id is what later goes to
    // sendMessage and to removeTemporaryImageData. The picker callbacks cap the list at five with
    // take(5).
    var selectedImages by remember { mutableStateOf<List<Pair<String, ImageBitmap>>>(emptyList()) } // Selected images
    // While this is true, the PickImage block further down is composed.
    var showImagePicker by remember { mutableStateOf(false) } // Show image picker
    // Set during a pick so that repeated taps do not open a second picker while the first is still
    // being handled.
    var isImagePickerProcessing by remember { mutableStateOf(false) } // 是否正在处理图片（用于禁用按钮）

    // 滚动状态（用于检测光标位置并自动滚动）
    val scrollState = rememberScrollState()
    // Filled by the input field's onTextLayout and read by the cursor auto-scroll effect. If it is
    // still null, that effect does nothing.
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }

    // ============ Chat State ============
    val currentChatId by chatPanelViewModel.currentTicketId.collectAsState()
    // Used both to disable quick-reply chips and to hide the stack-trace button while a message is
    // going out.
    val isSendingMessage by chatPanelViewModel.isSendingMessage.collectAsState()
    // Messages are ordered newest first. The AI-wait logic reads firstOrNull() as the latest
    // message, and the reversed list shows index 0 at the bottom.
    val messages by chatPanelViewModel.messages.collectAsState()
    // Used to skip a second loadMessages call while a load is running, and to tell an empty
    // history apart from one that is still loading.
    val isLoadingMessages by chatPanelViewModel.isLoadingMessages.collectAsState()
    // Drives the spinner shown at the far (top) end of the message list while older pages load.
    val isLoadingMoreMessages by chatPanelViewModel.isLoadingMoreMessages.collectAsState()
    // A message that has been sent but not yet confirmed. It is shown as a faded bubble and counts
    // toward the AI-wait decision.
    val chatPanelPendingMessage by chatPanelViewModel.chatPanelPendingMessage.collectAsState()

    // ============ LazyListState for scrolling ============
   val messagesListState = rememberLazyListState()

    // ============ Latency Probe State ============
    val allNodes by nodeViewModel.allNodes.collectAsState()
    // A map from node key to measured latency, passed down to the message rows.
    val pingResultsValue by nodeViewModel.latencyResults.collectAsState()
    // 节点延迟结果的只读视图
    val nodeLatencyMeasurementResults = pingResultsValue

    // ============ VPN Connection State ============
    val connectionStateValue by homeViewModel.connectionState.collectAsState()
    // A plain alias of the collected VPN connection state, read by message rows through a State
    // wrapper.
    val connectionState = connectionStateValue

    // 当前选中的节点serverID
    val selectedNodeServerIDValue by homeViewModel.selectedNodeServerID.collectAsState()
    // The server id of the node chosen on the home screen, or null when none is chosen.
    val selectedNodeServerID = selectedNodeServerIDValue

    // Loading and disconnecting flags from the home view model, forwarded to the message rows.
    val isLoadingValue by homeViewModel.isLoading.collectAsState()
    val isLoading = isLoadingValue
    // Forwarded with isLoading so message rows can show a disconnect in progress.
    val isDisconnectingValue by homeViewModel.isDisconnecting.collectAsState()
    val isDisconnecting = isDisconnectingValue

    // ============ User Role State ============
    val userRoleValue by userViewModel.userRole.collectAsState()
    // Used both to filter which nodes are latency-probed and, as an empty string when null, by the
    // message rows.
    val userRole = userRoleValue // 当前用户角色

    // Rows from the ticket list, searched below for this ticket's title and status.
    val allTickets by ticketListViewModel.allTickets.collectAsState()
    // Title and status saved from an earlier visit, used when the ticket list has no matching row.
    val cachedTicketInfo by chatPanelViewModel.cachedTicketInfo.collectAsState()

    // 从工单列表查找匹配的工单信息
    val matchingTicket = remember(allTickets, ticketId) {
        // The route argument is a string and is parsed as Long for the comparison. If it is not
        // numeric, the parse gives null and no ticket with a non-null id can match.
        allTickets.find {
            it.ticketId == ticketId.toLongOrNull()
        }
    }

    // 优先使用工单列表中的信息，否则使用缓存的工单信息
    val ticketTitle = matchingTicket?.ticketTitle
        ?: cachedTicketInfo?.ticketTitle
        ?: ""
    // An empty string stands for an unknown status. It is the value that isTicketStatusLoading
    // checks, together with the missing list row.
    val ticketReplyStatus = matchingTicket?.replyStatus
        ?: cachedTicketInfo?.replyStatus
        ?: ""
    // Null when the route argument is not a number. In that case the caching effect below does
    // nothing.
    val currentTicketId = ticketId.toLongOrNull()

    // 缓存工单信息
    LaunchedEffect(matchingTicket) {
        // Both values must exist. Once cached, the title and status stay available through
        // cachedTicketInfo even if a later ticket list no longer contains this ticket.
        if (matchingTicket != null && currentTicketId != null) {
            // Re-runs whenever the matching row changes, so a new reply status from the ticket
            // list replaces the cached one.
            chatPanelViewModel.cacheTicketInfo(
                ticketId = currentTicketId,
                ticketTitle = matchingTicket.ticketTitle,
                replyStatus = matchingTicket.replyStatus
            )
        }
    }

    // ============ Stack Trace Press Protection ============
    var stackTraceCooldownActive = remember { mutableStateOf(false) }
    // True from the moment a stack-trace report is requested until its debounce helper runs. Taps
    // on the button are ignored while it is set.
    var isStackTraceDebouncing = remember { mutableStateOf(false) }

    // ============ Show Pop Out Icon Logic ============
    // The pop out icon is only shown once when the page is first shown to inform the user. It should not be shown again during use of the page.
    LaunchedEffect(Unit) {
        // 只有第一次执行时才显示弹出图标
        if (!hasShownPopOutIcon.value) {
            // Timeline: the hint appears 0.5 s after the screen opens, stays for 3 s, then hides.
            // The flag is set only after the hide.
            delay(500)
            // Setting this slides out the label next to the stack-trace button without any press,
            // through isHoldActive in TopBar.
            showPopOutIcon = true
            // The label stays visible for these 3 s unless the effect is cancelled because the
            // screen leaves composition.
            delay(3000)
            // After this point the label appears again only while the button is held.
            showPopOutIcon = false
            // Recorded after the full show-and-hide cycle, so the hint runs once per entry into
            // composition.
            hasShownPopOutIcon.value = true
        }
    }

    // ============ Stack Trace Button Visibility ============
    // The Stack Trace button should not be visible when the ticket is cancelled or closed, while a message is sending, or during the cooldown.
    val showStackTraceButton = remember(ticketReplyStatus, isSendingMessage, stackTraceCooldownActive.value) {
        // Recomputed only when the status, the sending flag or the cooldown flag changes. For
        // example, "REPLIED" with nothing sending and no cooldown gives true.
        ticketReplyStatus != "CANCELLED" &&
                ticketReplyStatus != "CLOSED" &&
                !isSendingMessage &&
                !stackTraceCooldownActive.value
    }
    // Exact string matches. These two flags hide the input area, the quick replies and the typing
    // animation.
    val ticketCancelled = ticketReplyStatus == "CANCELLED"
    // A closed ticket is treated exactly like a cancelled one in every check below.
    val ticketClosed = ticketReplyStatus == "CLOSED"
    // 状态加载中：状态为空且未找到工单数据
    val isTicketStatusLoading = ticketReplyStatus.isEmpty() && matchingTicket == null

    // ============ Full Screen Image Viewer ============
    var fullScreenBitmap = remember { mutableStateOf<Any?>(null) }

    // ============ Latency Probe State ============
    val isPingingNodes by nodeViewModel.isPingingNodes.collectAsState()
    // Tells apart "no probe yet" from "probed with no results" for the message rows.
    val hasProbeAttempted by nodeViewModel.hasProbeAttempted.collectAsState()
    // The full node list, unfiltered. Only the latency probe below filters by role.
    val filteredNodes = allNodes
    // A plain alias of the role, passed down as roleText.
    val roleText = userRole

    // Kick off a latency probe when nodes or role change
    LaunchedEffect(allNodes, userRole) {
        // Restarts whenever the node list or the role changes, probing only the nodes the role is
        // allowed to see.
        val filteredProbeNodes = filterNodesByUserRole(allNodes, userRole)

        // Each re-run starts a fresh probe with the new filtered list. The probe is paused when
        // the screen is disposed.
        nodeViewModel.startLatencyProbe(filteredProbeNodes)
    }

    // ============ Ticket Notification ViewModel ============
    val ticketNotificationViewModel: TicketNotificationViewModel = koinInject()

    // ============ Initialization ============
    LaunchedEffect(ticketId) {
        // The view model keeps the id as Int. A non-numeric id skips this step, but quick messages
        // are still fetched and the open-ticket notice still depends on a Long parse.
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
        // Runs when the screen leaves composition and also when ticketId changes, so the
        // notification view model is told the previous ticket was left.
        onDispose {
            // 通知 TicketNotificationViewModel 用户已离开此工单
            ticketNotificationViewModel.onTicketClosed()
        }
    }

    // ============ Monitor Cursor Position for Auto-Scroll ============
    // 当 TextField 中的光标位置改变时，如果光标不在可见区域，自动滚动到光标位置
    LaunchedEffect(messageText.selection) {
        // Nothing to do until the input field has reported a layout at least once.
        val layout = textLayoutResult.value ?: return@LaunchedEffect
        // The end of the selection is where the cursor sits. For a collapsed selection, start and
        // end are equal.
        val cursorOffset = messageText.selection.end

        // 确保光标偏移有效
        val textLength = layout.layoutInput.text.length
        // The stored layout can belong to an earlier text. An offset past its length would be out
        // of range for getCursorRect, so such offsets are skipped.
        if (cursorOffset in 0..textLength) {
            // 获取光标在文本布局中的位置
            val cursorRect = layout.getCursorRect(cursorOffset)
            // The top of the cursor, in pixels from the start of the laid-out text, compared
            // directly with the scroll position.
            val cursorY = cursorRect.top  // 光标的 Y 坐标

            // 获取当前滚动状态
            val scrollValue = scrollState.value
            // The height of the visible part of the scrolled area in pixels. A zero height shows
            // nothing, so the check below then treats most cursor positions as hidden.
            val viewportHeight = scrollState.viewportSize

            // 检查光标是否在可见区域内
            val isCursorVisible = cursorY >= scrollValue && cursorY <= (scrollValue + viewportHeight)

            // 如果光标不可见，滚动到光标位置
            if (!isCursorVisible) {
            // 计算目标滚动位置（让光标位于视口中间）
                val targetScroll = (cursorY - viewportHeight / 2)
                    .coerceIn(0f, scrollState.maxValue.toFloat())
                // Example: cursor top 900 px and viewport 400 px give a target of 900 − 200 = 700.
                // With maxValue 600, the target is clamped to 600. This centres the cursor when
                // room allows.
                scrollState.scrollTo(targetScroll.toInt())
            }
        }
    }

    // ============ AI typing animation loading ============
    // 根据明暗主题加载对应的动图资源
    val animationKey = if (isDarkTheme) "ai_loading_dark" else "ai_loading_light"
    // Keyed by the theme's animation name, so switching theme drops the old composition to null
    // until the other file is parsed.
    var composition by remember(animationKey) { mutableStateOf<LottieComposition?>(null) }

    // Load the animation JSON from resources
    LaunchedEffect(animationKey) {
        // Reads "files/ai_loading_dark.json" or "files/ai_loading_light.json" from the bundled
        // resources and parses it as Lottie JSON.
        composition = try {
            val bytes = Res.readBytes("files/$animationKey.json")
            LottieComposition.parse(bytes.decodeToString())
        } catch (e: Exception) {
            // Any read or parse error leaves the composition null. The typing indicator then is
            // not added to the list at all.
            null
        }
    }

    // Loops with Int.MAX_VALUE iterations and restarts whenever playing resumes. Its progress
    // value is handed down as a Float for the typing indicator.
    val animationState = animateLottieCompositionAsState(
        composition,
        isPlaying = true,
        restartOnPlay = true,
        iterations = Int.MAX_VALUE
    )

    // ============ Ticket Alert Status Observation ============
    val ticketMessageAlertsStatus by alertSystemViewModel.ticketMessageAlertsStatus.collectAsState()
    // A plain alias used for the smart cast in the when below.
    val ticketMessageAlertsStatusValue = ticketMessageAlertsStatus
    // 只有当数据已经成功获取且 hasAlerts 为 true 时才视为有警报
    val hasTicketAlerts = when (val status = ticketMessageAlertsStatusValue) {
        is TicketAlertsState.Success -> status.hasAlerts
        else -> false
    }

    // ============ Quick Messages ============
    val quickMessagesValue by chatPanelViewModel.quickMessages.collectAsState()
    // The quick messages as fetched, before locale filtering and sorting.
    val messageList = quickMessagesValue

    // ============ UI Derived State ============
    val shouldShowQuickReplies = !ticketCancelled && !ticketClosed && messageList.isNotEmpty() && !isTicketStatusLoading  // 根据工单状态和消息列表显示快速回复，状态加载中不显示

    // Drops quick messages whose text in the current language is blank. For example, with locale
    // "zh", a message with only English text is removed from the chips.
    val filteredFeed = messageList.filter {
        // "en" picks the English text; any other locale picks the Chinese text.
        val text = if (currentLocale == "en") it.englishMessage else it.chineseMessage
        // isNotBlank also removes entries made only of spaces.
        text.isNotBlank()
    }

    // 检查是否已调用转人工工具
    val hasRequestedHumanAgent = messages.any { message ->
        val toolCall = ToolCallParser.extractToolCall(message.messageText, message.isFunctionCalled)
        // A human-agent request counts only if the parsed tool call is RequestHumanAgent and the
        // message's function status is exactly "CALLED". Any message in the loaded history can
        // match.
        toolCall is ParsedToolCall.RequestHumanAgent && message.functionStatus == "CALLED"
    }

    // 判断是否是与管理员对话（REPLIED 或 UNREPLIED）
    val isAdminChat = ticketReplyStatus == "REPLIED" || ticketReplyStatus == "UNREPLIED"

    // 是否正在等待 AI 回复：条件
    val isWaitingForAIResponse = remember(messages, chatPanelPendingMessage, hasRequestedHumanAgent, ticketCancelled, ticketClosed, isAdminChat, isLoadingMessages) {
        // 如果工单已取消或关闭，不显示加载状态
        if (ticketCancelled || ticketClosed) {
            // Closed or cancelled tickets never show the typing animation, whatever the last
            // message is.
            false
        }
        // 如果是与管理员对话（REPLIED 或 UNREPLIED），不显示 AI 加载动画
        else if (isAdminChat) {
            // Once the ticket is in an admin conversation, replies come from a person, so no AI
            // wait is shown.
            false
        }
        else {
            // A pending message exists between sending and confirmation.
            val hasPending = chatPanelPendingMessage != null
            // Index 0 is the newest message because the list is ordered newest first. An empty
            // list gives null, which makes both sender checks false.
            val lastMsg = messages.firstOrNull() // 第一个是最新的
            // Sender types are compared as exact strings; other values count as neither user nor
            // admin.
            val isLastUser = lastMsg?.senderType == "USER"
            val isLastAdmin = lastMsg?.senderType == "ADMIN"
            // Stack-trace reports are messages that start with this prefix. They do not make the
            // screen wait for an AI answer.
            val isLastStackTrace = lastMsg?.messageText?.startsWith("Stack Trace Report") == true
            // The same prefix test, applied to the message that is still being sent.
            val isPendingStackTrace = chatPanelPendingMessage?.messageText?.startsWith(
                "Stack Trace Report") == true

        // 如果最后一条消息是管理员回复，或者已请求转人工，不显示AI加载状态
        if (isLastAdmin || hasRequestedHumanAgent) {
            // Example: the newest message is from "ADMIN", or any message holds a called
            // human-agent request, so the result is false even if a pending message exists.
            false
            }
            // 如果有待处理消息且不是 stack trace，显示加载状态
                else if (hasPending && !isPendingStackTrace) {
                    // Example: the user just sent "hello" and it is still pending, so the result
                    // is true before the server confirms it.
                    true
                }
            // 如果消息列表为空且不是初始加载状态，可能是首条待确认消息场景，显示加载状态
                else if (messages.isEmpty() && !isLoadingMessages) {
                    // An empty, fully loaded history, as on a new ticket, also counts as waiting.
                    // When a load is in progress, this branch does not apply.
                    true
                }
            // 如果最后一条是用户消息且已有历史消息，且不是 stack trace，也显示加载
            else if (isLastUser && messages.isNotEmpty() && !isLastStackTrace) {
                // Example: the newest confirmed message is a user's "hello" with no admin reply
                // yet, so the result is true. If the newest message is a "Stack Trace Report…",
                // the result is false.
                true
            }
            else {
                // Any other newest message, such as an AI answer, means nothing is awaited.
                false
            }
        }
    }

    // ============ LaunchedEffect to remove alerts when ChatPanel scope active ============
    // 有未读消息警报时移除警报
    LaunchedEffect(hasTicketAlerts) {
        // Only a successfully fetched status with hasAlerts set triggers this. Loading or failed
        // states map to false above.
        if (hasTicketAlerts) {
            // Logs each attempt, once per change of the alert flag to true.
            Napier.w("[ChatPanel] - Attempting to remove unread message alerts")
            // Re-runs only when hasTicketAlerts changes, so a status that stays true does not
            // acknowledge again on every recomposition.
            alertSystemViewModel.acknowledgePointAlerts()
        }
    }

    // ============ Load More Messages Logic ============
    val messagesSnapshot = messages

   // Takes the list state, the refresh and sending flags, the messages and the pending message.
   // When it decides more history is needed, it calls onLoadMore, which asks the view model for
   // older pages.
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
        // Null until setCurrentTicketId has run, in which case nothing loads or polls.
        currentChatId?.let { id ->
            if (!isLoadingMessages) { // Check loading status
                // Skipped while a load is already running, so only one request is made when the id
                // is first set.
                chatPanelViewModel.loadMessages(id)
            }
            // The resume event can come before the ticket id is set, so polling also starts here.
            chatPanelViewModel.startPolling()
        }
    }

    // ============ Image Picker ============
    if (showImagePicker) {
        // Composed only while showImagePicker is true. The picked images arrive as raw byte
        // arrays.
        PickImage(
            onImagePicked = { images ->
                // 立即关闭图片选择器
                showImagePicker = false

                scope.launch {
                    // Set inside the coroutine, so it is true only after the picker has closed.
                    isImagePickerProcessing = true
                    // The finally block clears the processing flag even if the call throws or the
                    // coroutine is cancelled.
                    try {
                        // 调用 addPlatformImagesToMessage，转码后更新已选图片
                        chatPanelViewModel.addPlatformImagesToMessage(
                            selectedImages = selectedImages,
                            newImages = images,
                            currentLocale = currentLocale,
                            onImagesChange = { selectedImages = (selectedImages + it).take(5) },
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
        // (signed-in check by the route's login state; the balance is the credit point balance)
        if (isLoggedIn) {
            // Refreshed without a loading indicator. It is skipped entirely when the user is not
            // logged in.
            userViewModel.retrieveCreditPointBalance(showLoading = false)
        }
        // 当APP进入前台时，如果在聊天面板，恢复轮询
        if (currentChatId != null) {
            // Polling is restarted only for a known ticket. Otherwise the LaunchedEffect on
            // currentChatId starts it once the id is set.
            chatPanelViewModel.startPolling()
        }
    }

    LifecycleEventEffect(event = Lifecycle.Event.ON_PAUSE) {
        // Stops polling while the app is in the background. ON_RESUME starts it again.
        chatPanelViewModel.stopPolling()
    }

    // Keyed on Unit, so this cleanup runs once, when the screen finally leaves composition.
    DisposableEffect(Unit) {
        // Stops polling and pauses the node latency probe that this screen started.
        onDispose {
            // 当 ChatPanel 离开时，停止轮询并释放 nodeViewModel 的资源
            chatPanelViewModel.stopPolling()
            // Pauses rather than ends the probe, so the node view model keeps its results.
            nodeViewModel.pauseLatencyProbe()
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

    // Gives the whole layout the screen's scale factor, the same factor every size here is
    // multiplied by.
    ResponsiveUIProvider(scaleFactor = scale,layout = {
    // ============ UI Layout Structure ============
    Column(
        modifier = Modifier.fillMaxSize().background(if (isDarkTheme) Color.Black else Color.White)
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
                fullScreenBitmap = fullScreenBitmap,
                chatPanelViewModel = chatPanelViewModel,
                navController = navController
            )

            // Quick Replies - Natural height at bottom
            // 状态加载中、工单已关闭或已取消时不显示
            if (shouldShowQuickReplies && !ticketClosed && !ticketCancelled) {
                // Shown only for open tickets whose status is known and that have at least one
                // quick message. The chips edit the same messageText as the input area.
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
                // Not composed for closed or cancelled tickets, so they have no input, image
                // picker or send button.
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

// Top bar of the chat panel: the back button, the ticket title,
// the copyable ticket id, and the stack-trace controls.
@Composable
private fun TopBar(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    ticketId: String,
    ticketTitle: String,
    onBackClick: () -> Unit,
    horizontalPadding: Dp,
    showPopOutIcon: Boolean,
    showStackTraceButton: Boolean,
    onSendStackTrace: () -> Unit
) {
    // Used by the ticket id's copy action.
    val clipboardManager = LocalClipboardManager.current
    // True from the start of a press on the stack-trace button until the press is released or
    // cancelled.
    val holdProgress = remember { mutableStateOf(false) }
    // True only after a press has lasted 100 ms. This keeps short taps from flashing the label.
    val showHoldContent = remember { mutableStateOf(false) }

    // Show the press-hold animation once a press lasts longer than 100 ms; hide it when released
    LaunchedEffect(holdProgress.value) {
        // Each change of holdProgress cancels the previous run of this effect, so a release during
        // the delay stops it early.
        if (holdProgress.value) {
            // Example: a press released after 50 ms flips holdProgress back to false. The effect
            // restarts in its else branch, so the label never shows.
            delay(100L)
            // Checked again after the wait, in case the press ended within those 100 ms.
            if (holdProgress.value) {
                // Shows the label beside the button while the press continues past 100 ms.
                showHoldContent.value = true
            }
        } else {
            // Hides the label as soon as the press ends.
            showHoldContent.value = false
        }
    }

    // copy ticket id to clipboard
    val onCopy = remember(currentLocale, clipboardManager, ticketId) {
        {
            // The toast is shown first, then the id is copied as plain text.
            showToastMessage(Strings.copyTicketIdToClipboard(currentLocale))
            // Copies the id exactly as shown after "ID: ", without the prefix.
            clipboardManager.setText(AnnotatedString(ticketId))
        }
    }

    // Top Bar
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        // The back button, the title column (weight 1, taking the leftover width) and the optional
        // stack-trace area are laid out in a row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // back button
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(36.dp * scale)
                    .offset(x = -6.dp * scale)
            ) {
                // Drawn at 24 dp inside a 36 dp button, shifted 6 dp left to line up with the edge
                // padding.
                BackIcon(isDarkTheme, scale)
            }

            // Fixed gap between the back button and the title.
            Spacer(modifier = Modifier.width(10.dp * scale))

            // column of ticket title and ticket id
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // ticket title
                Text(
                    text = ticketTitle,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // Small gap between the title and the ticket id.
                Spacer(modifier = Modifier.height(2.dp * scale))

                // The id takes half the column width. A long id is cut with an ellipsis, but
                // tapping still copies the whole value.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // ticket id
                    Text(
                        text = "ID: $ticketId",
                        modifier = Modifier
                            .fillMaxWidth(fraction = 0.5f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = onCopy
                            ),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    // Fixed gap after the id text.
                    Spacer(modifier = Modifier.width(12.dp * scale))
                }
            }

            // stack trace buttons
            if (showStackTraceButton) {
                // Keeps a 50 dp gap between the title column and the stack-trace area.
                Spacer(modifier = Modifier.width(50.dp * scale))
                // A 120 dp wide area, aligned to the row's bottom, that holds both the button and
                // the label that slides out beside it.
                Box(
                    modifier = Modifier
                        .width(120.dp * scale)
                        .align(Alignment.Bottom)
                ) {
                    // The 40 dp tap target sits at the bottom-right corner of that area.
                    Box(
                        modifier = Modifier
                            .size(40.dp * scale)
                            .align(Alignment.BottomEnd)
                            .pointerInput(Unit) {
                                // Only onPress is used, so every press, whether a tap or a long
                                // hold, is handled here.
                                detectTapGestures(
                                    onPress = {
                                        holdProgress.value = true
                                        val released = tryAwaitRelease()
                                        holdProgress.value = false
                                        if (released) {
                                            // Sends only when the press ends in a release.
                                            // tryAwaitRelease returns false when the gesture is
                                            // cancelled, so that case sends nothing.
                                            onSendStackTrace()
                                        }
                                    }
                                )
                            }
                    ) {
                        // The button icon, tinted white on dark and near-black on light.
                        Icon(
                            painter = painterResource(Res.drawable.chatRoomStack),
                            contentDescription = "Send stack trace",
                            modifier = Modifier.size(40.dp * scale),
                            tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                        )
                    }

                    // The label shows during the timed pop-out hint or while a press has lasted
                    // over 100 ms.
                    val isHoldActive = showPopOutIcon || showHoldContent.value

                    // Enters from its own full width to the right with a springy slide, and leaves
                    // the same way over 300 ms. The offset places it left of the 40 dp button.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = isHoldActive,
                        enter = slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = spring(
                                dampingRatio = 0.5f,
                                stiffness = 1500f
                            )
                        ) + fadeIn(animationSpec = tween(300)),
                        exit = slideOutHorizontally(
                            targetOffsetX = { it },
                            animationSpec = tween(300)
                        ) + fadeOut(animationSpec = tween(300)),
                        modifier = Modifier
                            .offset(x = -34.dp * scale)
                            .align(Alignment.BottomEnd)
                    ) {
                        // Receives the locale and theme, which choose which of four images to
                        // show.
                        PressHoldContent(
                            currentLocale = currentLocale,
                            isDarkTheme = isDarkTheme,
                            scale = scale,
                            scope = this
                        )
                    }
                }
            }
        }
    }
}

/**
 * Adds one chip per quick message to a lazy list. LazyList keys must be unique, so two messages
 * with the same quickMessageId would break the list.
 */
private fun LazyListScope.quickMessageItems(
    filteredQuickMessages: List<QuickMessage>,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: State<java.util.Locale?>,
    isSendingMessage: State<Boolean>,
    messageText: MutableState<TextFieldValue>
) {
    // The key is the quick message id, so a chip keeps its item state when the list is reordered.
    items(
        items = filteredQuickMessages,
        key = { message ->
            // 使用快捷消息ID作为key
            message.quickMessageId
        }
    ) { message ->
        val index = filteredQuickMessages.indexOf(message)
        
        // The first chip gets 10 dp of start padding and the last gets 10 dp of end padding; the
        // rest get 2 dp on each side. A single chip gets 10 dp on both sides. The index comes from
        // indexOf, which finds the first equal entry.
        Box(
            modifier = Modifier
                .padding(
                    start = if (index == 0) 10.dp * scale else 2.dp * scale,
                    end = if (index == filteredQuickMessages.size - 1) 10.dp * scale else 2.dp * scale
                )
                .background(if (isDarkTheme) Color(0xFF353535) else Color(0xFFEEF2F6))
                .clip(RoundedCornerShape(12 * scale))
        ) {
            // A tap appends the chosen title to the end of the current text. Taps are ignored
            // while a message is sending.
            Button(
                onClick = {
                    if(!isSendingMessage.value ){
                        // 获取当前语言并选择对应的标题
                        val currentLanguage = currentLocale.value?.language ?: "en"
                        // Uses the language of the Locale value, with "en" when the Locale is
                        // null.
                        val selectedTitle = getTitleByLanguage(message, currentLanguage)
                        
                        // Appends with no separator. For example, "hi" plus "Help" gives "hiHelp".
                        val newText = messageText.value.text + selectedTitle
                        // The new value puts the cursor after the last character, whatever the
                        // previous cursor position was.
                        messageText.value = TextFieldValue(
                            text = newText,
                            selection = TextRange(newText.length)
                        )
                    }
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isDarkTheme) Color(0xFF353535) else Color(0xFFEEF2F6),
                    contentColor = if (isDarkTheme) Color(0xFFFFFFFF) else Color(0xFF2A2A2A)
                ),
                contentPadding = PaddingValues(horizontal = 12.dp * scale, vertical = 4.dp * scale),
                elevation = null
            ) {
                // The label follows the same language rule as the inserted text.
                Text(
                    getTitleByLanguage(message, currentLocale.value?.language ?: "en"),
                    fontSize = 12.sp * scale,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Draws a 0.5 dp line along the top edge of the given draw area, using the divider colour for the
 * theme.
 */
fun drawDividerTop(
    isDarkTheme: Boolean,
    drawBehind: DrawScope
) {
    // Runs from x 0 to the full width at y 0.
    drawBehind.drawLine(
        color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFD2D2D2),
        start = Offset(0f, 0f),
        end = Offset(drawBehind.size.width, 0f),
        strokeWidth = with(drawBehind) { 0.5.dp.toPx() }
    )
}

/**
 * The same divider, drawn along the bottom edge.
 */
fun drawDividerBottom(
    isDarkTheme: Boolean,
    drawBehind: DrawScope
) {
    // The line sits at y equal to the area's height, the bottom boundary.
    drawBehind.drawLine(
        color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFD2D2D2),
        start = Offset(0f, drawBehind.size.height),
        end = Offset(drawBehind.size.width, drawBehind.size.height),
        strokeWidth = with(drawBehind) { 0.5.dp.toPx() }
    )
}

// 原样返回传入的偏移量
fun inputSlideOffset(fullHeight: Int): Int = fullHeight

/**
 * Stores the new input value, including its text, selection and composition.
 */
fun onMessageTextChange(
    messageText: MutableState<TextFieldValue>,
    newValue: TextFieldValue
) {
    // Writing this state recomposes the input field and re-runs any effect keyed on the selection.
    messageText.value = newValue
}

/**
 * Replaces the whole selection. This helper does not apply the five-image cap itself.
 */
fun onSelectedImagesChange(
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    newImages: List<Pair<String, ImageBitmap>>
) {
    // Stores the given list as is.
    selectedImages.value = newImages
}

/**
 * Ignores the request while a pick is already being handled, then hides the keyboard and opens the
 * picker from a coroutine.
 */
fun onImagePickerClick(
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    isImagePickerProcessing: MutableState<Boolean>,
    showImagePicker: MutableState<Boolean>
) {
    // This guard is what blocks double taps.
    if (!isImagePickerProcessing.value) {
        // Set before the picker opens. Nothing in this function sets it back to false.
        isImagePickerProcessing.value = true
        // Hidden first, so the keyboard is not covering the screen when the picker opens.
        keyboardController?.hide()
        // The picker flag is set from a coroutine on the given scope. If that scope is cancelled
        // first, the picker does not open.
        coroutineScope.launch {
            // Composes the picker on the next recomposition.
            showImagePicker.value = true
        }
    }
}


/**
 * Removes an image from the selection by id and tells the view model to drop its stored data for
 * that image.
 */
fun onRemoveImage(
    chatPanelViewModel: ChatPanelViewModel,
    selectedImages: MutableState<List<Pair<String, ImageBitmap>>>,
    imageId: String
) {
    // Removes every entry with that id. An id not in the list leaves the selection unchanged.
    selectedImages.value = selectedImages.value.filter { it.first != imageId }
    // 同时清理ViewModel中的临时图片数据
    chatPanelViewModel.removeTemporaryImageData(imageId)
}

/**
 * Hides the keyboard, then opens the full-screen viewer for the tapped bitmap.
 */
fun onBitmapClick(
    keyboardController: SoftwareKeyboardController?,
    fullScreenBitmap: MutableState<ImageBitmap?>,
    bitmap: ImageBitmap
) {
    // Hidden first, so the overlay is not covered by the keyboard.
    keyboardController?.hide()
    // A non-null value shows the overlay; setting it back to null closes it.
    fullScreenBitmap.value = bitmap
}
/**
 * Launches the send on the given scope and returns right away; the send itself runs in the
 * coroutine.
 */
fun onSendMessage(
    coroutineScope: CoroutineScope,
    chatPanelViewModel: ChatPanelViewModel,
    text: String,
    images: List<Pair<String, ImageBitmap>>
) {
    // If the scope is cancelled, for example when the screen leaves, the send coroutine is
    // cancelled too.
    coroutineScope.launch {
        // Passes only the text and image ids onward; the image bytes were stored in the view model
        // when the images were picked.
        chatPanelViewModel.sendMessageWithImages(
            text, images
        )
    }
}

/**
 * Stores the latest text layout so the cursor auto-scroll can measure where the cursor is.
 */
fun onTextLayoutChange(
    textLayoutResult: MutableState<TextLayoutResult?>,
    newValue: TextLayoutResult
) {
    // Replaces the previous layout each time the text is laid out again.
    textLayoutResult.value = newValue
}

/**
 * Reads a Boolean visibility state.
 */
fun isInputVisible(state: MutableState<Boolean>) = state.value
/**
 * Writes a Boolean visibility state.
 */
fun setInputVisible(state: MutableState<Boolean>, value: Boolean) {
    // Any composable reading this state recomposes.
    state.value = value
}

// ============ Parts of the chat panel screen ============

// Top bar of the chat panel: back, title and id, and the stack-trace button with its cooldown.
@Composable
private fun ChatPanelTopToolBar(
    ticketTitle: String,
    isDarkTheme: Boolean,
    scale: Float,
    chatPanelViewModel: ChatPanelViewModel,
    keyboardController: SoftwareKeyboardController?,
    navController: NavController,
    showStackTraceButton: Boolean,
    scope: CoroutineScope,
    ticketCancelled: Boolean,
    ticketClosed: Boolean,
    currentLocale: String,
    isNavigating: MutableState<Boolean>,
    showPopOutIcon: Boolean,
    isStackTraceDebouncing: MutableState<Boolean>,
    stackTraceCooldownActive: MutableState<Boolean>,
    hasRequestedHumanAgent: Boolean
) {
    // The id shown comes from the view model, not the route argument, so the top bar shows an
    // empty id until setCurrentTicketId has run.
    val currentTicketId by chatPanelViewModel.currentTicketId.collectAsState()
    // The top bar gets back handling with a double-press guard, and a stack-trace send with
    // debounce and cooldown.
    TopBar(
        isDarkTheme = isDarkTheme,
        scale = scale,
        currentLocale = currentLocale,
        ticketId = currentTicketId?.toString() ?: "",
        ticketTitle = ticketTitle,
        onBackClick = {
            if (!isNavigating.value) {
                // The same path as the system back handler: passing null for scope uses the view
                // model's scope, so the pop is not cancelled when this screen is disposed.
                chatPanelViewModel.safeNavigateBack(
                    keyboardController = keyboardController,
                    onNavigate = { navController.popBackStack() },
                    setNavigating = { isNavigating.value = true },
                    scope = null
                )
            }
        },
        horizontalPadding = LocalResponsiveDimensions.current.horizontalPadding,
        showPopOutIcon = showPopOutIcon,
        // Closed and cancelled tickets take no report, whatever the caller passes.
        showStackTraceButton = showStackTraceButton && !ticketCancelled && !ticketClosed,
        onSendStackTrace = {
            // Ignored while a report is being sent or during the cooldown after one.
            if (!isStackTraceDebouncing.value && !stackTraceCooldownActive.value) {
                // Set before the request, so further taps are ignored until the debounce helper
                // runs.
                isStackTraceDebouncing.value = true
                // After the report completes, two coroutines start on the screen scope, one for
                // the cooldown flag and one for the debounce flag. Both are cancelled if the
                // screen leaves first.
                chatPanelViewModel.sendStackTrace(onComplete = {
                    scope.launch { ChatPanelStackTraceCooldown(stackTraceCooldownActive)(scope) }
                    scope.launch { ChatPanelStackTraceDebounce(isStackTraceDebouncing)(scope) }
                })
            }
        }
    )
}

// Back arrow of the top bar
@Composable
private fun BackIcon(isDarkTheme: Boolean, scale: Float) {
    // 24 dp arrow in the theme's text colour.
    Icon(
        painter = painterResource(Res.drawable.leftArrowIcon),
        contentDescription = "Back",
        modifier = Modifier.size(24.dp * scale),
        tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    )
}

// Label that slides out beside the stack-trace button, in the app language and theme
@Composable
private fun PressHoldContent(
    currentLocale: String,
    isDarkTheme: Boolean,
    scale: Float,
    scope: AnimatedVisibilityScope
) {
    // Four images, chosen by language and theme. Any locale other than "en" gets the Chinese
    // images.
    val label = when {
        // English text on dark background.
        currentLocale == "en" && isDarkTheme -> Res.drawable.chatRoomStackEND
        // English text on light background.
        currentLocale == "en" -> Res.drawable.chatRoomStackENL
        // Chinese text on dark background; the else branch gives Chinese on light.
        isDarkTheme -> Res.drawable.chatRoomStackZHD
        else -> Res.drawable.chatRoomStackZHL
    }
    // The image is 40 dp high to match the button it sits beside. It has no content description.
    Image(
        painter = painterResource(label),
        contentDescription = null,
        modifier = Modifier.height(40.dp * scale)
    )
}

// Column that keeps its content above the on-screen keyboard
@Composable
private fun ResponsiveColumn(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // imePadding adds bottom padding equal to the keyboard's height, so the list, chips and input
    // stay above it.
    Column(modifier = modifier.imePadding(), content = content)
}

// Message list, newest at the bottom: typing animation, pending message, the messages, and a
// spinner while older messages load. A tapped image opens full screen.
@Composable
private fun ColumnScope.ChatPanelChatMessages(
    messagesListState: LazyListState,
    isDarkTheme: Boolean,
    hasRequestedHumanAgent: Boolean,
    scale: Float,
    ticketCancelled: Boolean,
    ticketClosed: Boolean,
    isWaitingForAIResponse: Boolean,
    composition: LottieComposition?,
    currentLocale: String,
    animationState: Float,
    chatPanelPendingMessage: ChatPanelPendingMessage?,
    messages: List<ChatPanelMessage>,
    currentChatId: Int?,
    nodeLatencyMeasurementResults: Map<String, Long>,
    isPingingNodes: Boolean,
    filteredNodes: List<AllNodes>,
    roleText: String?,
    hasProbeAttempted: Boolean,
    selectedNodeServerID: Long?,
    isLoading: Boolean,
    isDisconnecting: Boolean,
    connectionState: ConnectionState,
    isLoggedIn: Boolean,
    homeViewModel: HomeViewModel,
    isLoadingMoreMessages: Boolean,
    shouldShowQuickReplies: Boolean,
    fullScreenBitmap: MutableState<Any?>,
    chatPanelViewModel: ChatPanelViewModel,
    navController: NavController
) {
    // Hidden when an image is tapped, before the full-screen view opens.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Scope for work started from message rows; it is cancelled when this list leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // State views of the values the row renderer reads
    val messagesState = rememberUpdatedState(messages)
    // Each rememberUpdatedState holder keeps one State object across recompositions while its
    // value follows the latest argument. Code that keeps the holder reads the current value, not a
    // stale copy.
    val currentLocaleState = rememberUpdatedState(currentLocale)
    // Null until the view model knows which ticket is open.
    val currentChatIdState = rememberUpdatedState(currentChatId)
    // Holds the selected node's server id, or null when none is selected.
    val selectedNodeIdState = rememberUpdatedState(selectedNodeServerID)
    // The VPN connection state, seen by rows at the moment they read it.
    val connectionStateState = rememberUpdatedState(connectionState)
    // The latency map, updated as probe results arrive.
    val latencyResultsState = rememberUpdatedState(nodeLatencyMeasurementResults)
    // Whether a latency probe is still running.
    val isPingingNodesState = rememberUpdatedState(isPingingNodes)
    // Holds the full node list, despite the parameter's name.
    val allNodesState = rememberUpdatedState(filteredNodes)
    // A null role becomes an empty string here.
    val userRoleState = rememberUpdatedState(roleText ?: "")
    // Lets rows tell whether a probe has ever run.
    val hasProbeAttemptedState = rememberUpdatedState(hasProbeAttempted)
    // The home view model's loading flag, kept current for the rows.
    val isLoadingState = rememberUpdatedState(isLoading)
    // The disconnecting flag, also kept current for the rows.
    val isDisconnectingState = rememberUpdatedState(isDisconnecting)

    // Weight 1 gives the list all the height left after the chips and input, which keep their
    // natural height.
    Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
        // reverseLayout puts index 0, the newest message, at the bottom.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = messagesListState,
            reverseLayout = true,
            contentPadding = PaddingValues(horizontal = 16.dp * scale)
        ) {
            // As the first item of a reversed list, this spacer sits at the very bottom, below the
            // newest content.
            item { Spacer(Modifier.height(12.dp * scale)) }

            // AI typing animation, only while an AI reply is awaited
            if (isWaitingForAIResponse && composition != null && !ticketCancelled && !ticketClosed) {
                // In the reversed list, items declared earlier sit lower. From the bottom up:
                // spacer, typing animation, pending bubble, messages (newest first), then the
                // older-messages spinner at the top.
                item(key = "ai_loading_indicator") {
                    // Receives progress as a lambda, so the indicator reads the current frame
                    // value.
                    ChatPanelAILoading(
                        isDarkTheme = isDarkTheme,
                        scale = scale,
                        currentLocale = currentLocale,
                        composition = composition,
                        animationProgress = { animationState }
                    )
                }
            }

            // The message being sent, above the confirmed ones
            chatPanelPendingMessage?.let { pending ->
                item(key = "pending_${pending.tempId}") {
                    // Keyed by the pending message's temp id, so a new pending message gets a
                    // fresh item.
                    ChatPanelPendingBubble(
                        pending = pending,
                        isDarkTheme = isDarkTheme,
                        scale = scale,
                        currentLocale = currentLocale,
                        chatPanelViewModel = chatPanelViewModel
                    )
                }
            }

            // Built on each recomposition. The returned renderer is called with the item scope and
            // an index into messages.
            val rowContent = ChatPanelItemContent(
                items = messages,
                isDarkTheme = isDarkTheme,
                scale = scale,
                chatPanelViewModel = chatPanelViewModel,
                keyboardController = keyboardController,
                messagesState = messagesState,
                currentLocaleState = currentLocaleState,
                fullScreenBitmapState = fullScreenBitmap,
                currentChatIdState = currentChatIdState,
                navController = navController,
                isLoggedIn = isLoggedIn,
                selectedNodeIdState = selectedNodeIdState,
                connectionStateState = connectionStateState,
                coroutineScope = coroutineScope,
                homeViewModel = homeViewModel,
                latencyResultsState = latencyResultsState,
                isPingingNodesState = isPingingNodesState,
                allNodesState = allNodesState,
                userRoleState = userRoleState,
                hasProbeAttemptedState = hasProbeAttemptedState,
                isLoadingState = isLoadingState,
                isDisconnectingState = isDisconnectingState
            )
            // Keyed by message id so rows keep their state across polling refreshes.
            items(
                count = messages.size,
                key = { index -> messages[index].ticketMessageId }
            ) { index ->
                Column(modifier = Modifier.padding(vertical = 4.dp * scale)) {
                    // Passes the LazyItemScope of this item so the row can use item-level
                    // modifiers.
                    rowContent(this@items, index)
                }
            }

            // Spinner at the far end while older messages load
            if (isLoadingMoreMessages) {
                // Declared last, so in the reversed list it appears above the oldest message
                // loaded.
                item(key = "loading_more") {
                    // Full-width box that centres the spinner with 16 dp padding.
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(16.dp * scale),
                        contentAlignment = Alignment.Center
                    ) {
                        // 25 dp orange spinner.
                        LoadingAnimation(
                            size = 25.dp * scale,
                            color = Color(0xFFFF6F00),
                            strokeWidth = 2.dp
                        )
                    }
                }
            }
        }
    }

    // Full screen view of a tapped image
    (fullScreenBitmap.value as? ImageBitmap)?.let { bitmap ->
        FullScreenOverlay(
            bitmap = bitmap,
            onClose = { fullScreenBitmap.value = null },
            scale = scale
        )
    }
}

// The message being sent: text and image count in a faded user bubble, with upload progress,
// and retry or dismiss once sending failed.
@Composable
private fun ChatPanelPendingBubble(
    pending: ChatPanelPendingMessage,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    chatPanelViewModel: ChatPanelViewModel
) {
    // Passed to the bubble's input handler along with the "copied" text.
    val clipboardManager = LocalClipboardManager.current
    // Passed to the input handler, which can open links found in the bubble text.
    val uriHandler = LocalUriHandler.current
    // Holds the bubble's latest text layout for the input handler to use.
    val textLayout = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Rebuilt only when the pending text changes.
    val annotatedText = remember(pending.messageText) { AnnotatedString(pending.messageText) }
    // The localized "copied" text is resolved here and handed to the input handler.
    val copied = Strings.copied(currentLocale)
    // Right-aligned, like a message from the user. Status controls go to the left of the bubble.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp * scale),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A permanent error shows Retry and Dismiss instead of a spinner. An upload spinner and
        // error controls never show together.
        if (pending.hasPermanentError) {
            // Retry sends the same text and images again; dismiss drops them.
            Text(
                text = if (currentLocale == "en") "Retry" else "重试",
                color = Color(0xFFFF6F00),
                fontSize = 14.sp * scale,
                fontFamily = getFontForLocale(currentLocale),
                modifier = Modifier.clickable { chatPanelViewModel.retryPendingMessage() }.padding(6.dp * scale)
            )
            // Dismiss asks the view model to drop the pending message.
            Text(
                text = if (currentLocale == "en") "Dismiss" else "删除",
                color = Color(0xFF989898),
                fontSize = 14.sp * scale,
                fontFamily = getFontForLocale(currentLocale),
                modifier = Modifier.clickable { chatPanelViewModel.dismissPendingMessage() }.padding(6.dp * scale)
            )
        } else if (pending.isUploading) {
            // Shown only while the pending message reports it is uploading.
            LoadingAnimation(size = 16.dp * scale, color = Color(0xFFFF6F00), strokeWidth = 2.dp)
            // Fixed gap between the spinner and the bubble.
            Spacer(Modifier.width(8.dp * scale))
        }
        // The image line and the text bubble are stacked and right-aligned.
        Column(horizontalAlignment = Alignment.End) {
            // The image line shows only when images are attached. An image with no entry in
            // uploadProgress counts as 0.
            if (pending.imageUuids.isNotEmpty()) {
                // Average upload progress of the attached images
                val progress = pending.imageUuids.map { pending.uploadProgress[it] ?: 0f }.average()
                // Progress values are fractions from 0 to 1. Example: two images at 0.5 and with
                // no entry average to 0.25, shown as "2 × 🖼 25%".
                Text(
                    text = "${pending.imageUuids.size} × 🖼 ${(progress * 100).toInt()}%",
                    color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                    fontSize = 13.sp * scale,
                    fontFamily = getFontForLocale(currentLocale)
                )
            }
            // A message made only of images shows no text bubble.
            if (pending.messageText.isNotEmpty()) {
                // Drawn at 60% opacity on the orange bubble to mark it as unconfirmed.
                Text(
                    text = annotatedText,
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 16.sp * scale,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    onTextLayout = { textLayout.value = it },
                    modifier = Modifier
                        .alpha(0.6f)
                        .background(Color(0xFFFF8C00), RoundedCornerShape(14.dp))
                        .padding(12.dp * scale)
                        .pointerInput(pending.tempId, pendingBubbleInputHandler(
                            clipboardManager, pending, copied, annotatedText, uriHandler, textLayout
                        ))
                )
            }
        }
    }
}

// Row of quick-message chips; a tap puts the text at the cursor of the input field.
@Composable
private fun ChatPanelQuickReplies(
    filteredFeed: List<QuickMessage>,
    scale: Float,
    currentLocale: String,
    isSendingMessage: Boolean,
    ticketId: String,
    scope: CoroutineScope,
    isDarkTheme: Boolean,
    chatPanelViewModel: ChatPanelViewModel,
    messageText: TextFieldValue,
    onMessageTextChange: (TextFieldValue) -> Unit,
    scrollState: ScrollState,
    selectedImages: List<Pair<String, ImageBitmap>>,
    onSelectedImagesChange: (List<Pair<String, ImageBitmap>>) -> Unit,
    isImagePickerProcessing: Boolean,
    onShowImagePickerChange: (Boolean) -> Unit,
    allNodes: List<AllNodes>,
    isLoggedIn: Boolean,
    navController: NavController,
    textLayoutResult: MutableState<TextLayoutResult?>
) {
    // These holders let the chip renderer read the latest locale and sending flag without being
    // rebuilt.
    val currentLocaleState = rememberUpdatedState(currentLocale)
    // The sending flag, read when a chip is tapped.
    val isSendingState = rememberUpdatedState(isSendingMessage)
    // Always the latest input value, read through the write-through holder.
    val latestText = rememberUpdatedState(messageText)
    // Always the latest callback, so a write reaches the current owner of the input text.
    val latestOnChange = rememberUpdatedState(onMessageTextChange)
    // The chips edit the screen's input text through this holder.
    val messageTextState = remember { WriteThroughState({ latestText.value }, { latestOnChange.value(it) }) }
    // Re-sorted only when the filtered list changes, using the view model's comparator.
    val sorted = remember(filteredFeed) { filteredFeed.sortedWith(QuickMessageOrderComparator()) }
    // Returns a renderer called with the row's item scope and an index into the sorted list.
    val chip = ChatPanelQuickMessageItem(
        items = sorted,
        isDarkTheme = isDarkTheme,
        scale = scale,
        currentLocale = currentLocaleState,
        isSendingMessage = isSendingState,
        messageText = messageTextState
    )
    // Horizontal chips with 8 dp gaps and 16 dp edge padding.
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp * scale),
        horizontalArrangement = Arrangement.spacedBy(8.dp * scale),
        contentPadding = PaddingValues(horizontal = 16.dp * scale)
    ) {
        // Keys are quick message ids and must be unique within the row.
        items(count = sorted.size, key = { index -> sorted[index].quickMessageId }) { index ->
            chip(this, index)
        }
    }
}

// Input area: text with image previews, image picker and send. Hidden for closed tickets.
@Composable
private fun ChatPanelImageInputColumn(
    selectedImages: List<Pair<String, ImageBitmap>>,
    messageText: TextFieldValue,
    onSelectedImagesChange: (List<Pair<String, ImageBitmap>>) -> Unit,
    onMessageTextChange: (TextFieldValue) -> Unit,
    isCompact: Boolean,
    currentLocale: String,
    isWaitingForAIResponse: Boolean,
    scale: Float,
    chatPanelViewModel: ChatPanelViewModel,
    coroutineScope: CoroutineScope,
    isImagePickerProcessing: Boolean,
    onImagePickerProcessingChange: (Boolean) -> Unit,
    chatPanelPendingMessage: ChatPanelPendingMessage?,
    messages: List<ChatPanelMessage>,
    isDarkTheme: Boolean,
    showStackTraceButton: Boolean,
    isStackTraceDebouncing: MutableState<Boolean>,
    stackTraceCooldownActive: MutableState<Boolean>,
    showImagePicker: Boolean,
    ticketId: String,
    textLayoutResult: MutableState<TextLayoutResult?>
) {
    // Hidden before the picker opens and before an image goes full screen.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Collected here directly, so the send button reacts even without the parent passing the flag.
    val isSendingMessage by chatPanelViewModel.isSendingMessage.collectAsState()
    // The input's own scroll state, separate from the one created in ChatPanel.
    val inputScrollState = rememberScrollState()
    // The image shown full screen from the input area's previews. It is separate from the message
    // list's viewer.
    val fullScreenBitmap = remember { mutableStateOf<ImageBitmap?>(null) }
    // This column's own picker flag, set after a 300 ms delay by the picker request below.
    val pickerOpen = remember { mutableStateOf(false) }
    // Holds the newest selection, so images decoded later are appended to what is selected at that
    // moment, not when the picker opened.
    val latestSelectedImages by rememberUpdatedState(selectedImages)

    // While true, PickImage is composed. It is cleared as soon as images come back.
    if (pickerOpen.value) {
        // The free-slot count comes from the selection at pick time. For example, with 3 selected
        // and 4 picked, 2 are decoded, a toast shows the limit, and 3 + 2 = 5 remain after
        // take(5).
        PickImage(onImagePicked = { images ->
            pickerOpen.value = false
            chatPanelViewModel.addPlatformImagesToMessage(
                selectedImages = selectedImages,
                newImages = images,
                currentLocale = currentLocale,
                onImagesChange = { onSelectedImagesChange((latestSelectedImages + it).take(5)) },
                scope = coroutineScope
            )
        })
    }

    // Rounded top corners with a thin border, lifted above the navigation bar by
    // navigationBarsPadding.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp))
            .border(
                0.5.dp,
                if (isDarkTheme) Color(0xFF453A34) else Color(0xFFD2D2D2),
                RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp)
            )
            .background(if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFFAFAFA))
            .padding(horizontal = LocalResponsiveDimensions.current.horizontalPadding, vertical = 14.dp * scale)
            .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Text, image previews, picker and send button in one input; all state stays with the
        // caller.
        ChatMessageInput(
            messageText = messageText,
            onMessageChange = onMessageTextChange,
            selectedImages = selectedImages,
            onImagesChange = onSelectedImagesChange,
            onImagePickerRequest = {
                // Taps are ignored while a previous pick is being handled.
                if (!isImagePickerProcessing) {
                    // Marks the pick as in progress, so further taps are ignored until the picker
                    // opens.
                    onImagePickerProcessingChange(true)
                    // Hidden first; the picker opens 300 ms later, after the keyboard has had time
                    // to go.
                    keyboardController?.hide()
                    // Runs on the caller's scope. If that scope is cancelled during the delay, the
                    // picker stays closed.
                    coroutineScope.launch {
                        // The 300 ms wait between hiding the keyboard and opening the picker.
                        delay(300)
                        // Opens the picker.
                        pickerOpen.value = true
                        // Cleared as soon as the picker opens, not when images return.
                        onImagePickerProcessingChange(false)
                    }
                }
            },
            // The input clears its text and images itself after a send.
            onSend = { text, imageUuids ->
                coroutineScope.launch { sendChatMessage(chatPanelViewModel, text, imageUuids) }
            },
            isSending = isSendingMessage,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
            scrollState = inputScrollState,
            onTextLayout = { textLayoutResult.value = it },
            onRemoveImage = { index ->
                selectedImages.getOrNull(index)?.let { (uuid, _) ->
                    onSelectedImagesChange(selectedImages.filter { it.first != uuid })
                    // The preview list drops the id and the view model discards its stored bytes.
                    // An index outside the list does nothing.
                    chatPanelViewModel.removeTemporaryImageData(uuid)
                }
            },
            onImageFullScreen = { bitmap ->
                keyboardController?.hide()
                fullScreenBitmap.value = bitmap
            }
        )
    }

    // Shows the tapped preview full screen until it is closed.
    fullScreenBitmap.value?.let { bitmap ->
        FullScreenOverlay(bitmap = bitmap, onClose = { fullScreenBitmap.value = null }, scale = scale)
    }
}

// MutableState whose value is read and written through the given functions
private class WriteThroughState<T>(
    private val read: () -> T,
    private val write: (T) -> Unit
) : MutableState<T> {
    /**
     * Each read calls the read function and each write calls the write function; nothing is stored
     * in the object itself. Compose observes the State it reads through.
     */
    override var value: T
        get() = read()
        set(newValue) = write(newValue)

    /**
     * Destructuring gives the current value through the read function.
     */
    override fun component1(): T = value
    /**
     * The setter from destructuring writes through the same write function.
     */
    override fun component2(): (T) -> Unit = { value = it }
}

// ============ Chat panel view model actions used by the screen ============

// Adds picked images (at most 5 in all, each up to 5MB) to the selection as previews and keeps
// their bytes in the view model until the message is sent. onImagesChange gets only the new
// previews, so the caller appends them to the selection as it stands when decoding ends.
internal fun ChatPanelViewModel.addPlatformImagesToMessage(
    selectedImages: List<Pair<String, ImageBitmap>>,
    newImages: List<ByteArray>,
    currentLocale: String,
    onImagesChange: (List<Pair<String, ImageBitmap>>) -> Unit,
    scope: CoroutineScope
) {
    // The limit applies to the whole selection, not to each pick.
    val maxImages = 5
    // Clamped at 0, so a selection already at or over five leaves no room instead of a negative
    // count.
    val remainingSlots = (maxImages - selectedImages.size).coerceAtLeast(0)
    // The toast is shown when some picked images will be dropped; the ones that fit are still
    // processed.
    if (newImages.size > remainingSlots) {
        // The limit message is localized with the count of five.
        showToastMessage(Strings.maxImagesAllowed(currentLocale, maxImages))
    }
    // Keeps the first images in picked order up to the free slots.
    val imagesToProcess = newImages.take(remainingSlots)
    // Nothing fits, so the function returns without starting work or calling onImagesChange.
    if (imagesToProcess.isEmpty()) return
    // A local holder that processImages fills; only its final value reaches the caller.
    val selection = mutableStateOf(emptyList<Pair<String, ImageBitmap>>())
    // Decoding runs on the Default dispatcher, off the main thread.
    scope.launch(Dispatchers.Default) {
        // The locale is wrapped in a state holder for processImages.
        processImages(imagesToProcess, this@addPlatformImagesToMessage, selection, mutableStateOf(currentLocale))
        // The callback runs on Main, because it writes Compose state. If the scope is cancelled
        // first, the callback never runs.
        withContext(Dispatchers.Main) { onImagesChange(selection.value) }
    }
}

// Leaves the chat: marks navigation started, stops polling, hides the keyboard and navigates on
// the given scope, or on the view model's so leaving the screen does not cancel it.
internal fun ChatPanelViewModel.safeNavigateBack(
    keyboardController: SoftwareKeyboardController?,
    onNavigate: () -> Unit,
    setNavigating: () -> Unit,
    scope: CoroutineScope?
) {
    // Set first, so a second back press during this call is already blocked.
    setNavigating()
    // Polling stops before leaving, so no refresh runs for a screen that is going away.
    stopPolling()
    // Hides the keyboard before navigating.
    keyboardController?.hide()
    (scope ?: viewModelScope).launch(Dispatchers.Main) {
        // Runs on Main, as the NavController needs. With a null scope, the view model's scope
        // keeps it alive after the screen is disposed.
        onNavigate()
    }
}

// Sends text with the selected images; their bytes were stored when they were picked.
internal suspend fun ChatPanelViewModel.sendMessageWithImages(
    text: String,
    images: List<Pair<String, ImageBitmap>>
) {
    // Only the image ids are sent; the previews are not.
    sendMessage(text, images.map { it.first })
}

// Sets the reaction of a message in the open ticket.
internal fun ChatPanelViewModel.updateUserReaction(messageId: Int, reactionType: String) {
    // With no open ticket, nothing is sent.
    currentTicketId.value?.let { ticketId ->
        updateMessageReaction(ticketId, messageId, reactionType)
    }
}

// Image of a message: memory, database cache, then download.
internal suspend fun ChatPanelViewModel.loadImage(imageUuid: String): ImageBitmap? {
    // Returns null, without decoding, when no bytes are available.
    val imageBytes = downloadAndCacheImage(imageUuid) ?: return null
    // Decodes the bytes into a bitmap.
    return loadImageBitmapFromByteArray(imageBytes)
}

// Title of a quick message in the given language; other than "en" gives Chinese.
private fun getTitleByLanguage(message: QuickMessage, language: String): String =
    if (language == "en") message.englishMessage else message.chineseMessage

// State accessors used by the chat panel actions
internal fun getCurrentChatId(currentChatId: State<Int?>): Int? = currentChatId.value

/**
 * Reads the selected node id.
 */
internal fun getSelectedNodeId(selectedNodeId: State<Long?>): Long? = selectedNodeId.value

/**
 * Reads the connection state.
 */
internal fun getConnectionState(connectionState: State<ConnectionState>): ConnectionState = connectionState.value

/**
 * Opens the full-screen viewer with the given bitmap.
 */
internal fun setFullScreenBitmap(fullScreenBitmap: MutableState<ImageBitmap>, bitmap: ImageBitmap) {
    // Replaces any bitmap already shown.
    fullScreenBitmap.value = bitmap
}

/**
 * Sets the stack-trace cooldown flag. While it is true, the button is hidden and taps are ignored.
 */
internal fun setStackTraceCooldownActive(stackTraceCooldownActive: MutableState<Boolean>, value: Boolean) {
    // Also re-runs ChatPanel's remember block for showStackTraceButton, which is keyed on this
    // flag.
    stackTraceCooldownActive.value = value
}

/**
 * Sets the stack-trace debounce flag, which blocks repeated report requests while true.
 */
internal fun setStackTraceDebouncing(isStackTraceDebouncing: MutableState<Boolean>, value: Boolean) {
    // The top bar reads this flag on each tap.
    isStackTraceDebouncing.value = value
}
