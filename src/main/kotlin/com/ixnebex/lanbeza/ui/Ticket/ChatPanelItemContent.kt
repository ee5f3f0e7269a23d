/*
 * Renders one row of the chat panel, picked by index from a message list, inside a lazy list item.
 * A message whose sender type is "USER" goes to the user bubble. Any other message is parsed once
 * into a tool call, and a `when` over that call picks what to draw: a page-navigation card, a
 * human-agent card set, a node picker, a fallback note, or a plain AI bubble. The two node-picker
 * branches keep only role-allowed nodes with a known status, rank them, keep at most three, and
 * send a tap to HomeViewModel, which either switches the live connection or starts a new one.
 * Every State holder is read with `.value` during composition, so a change to any of them
 * recomposes the row.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.AI.MessageReactionButtons
import com.ixnebex.lanbeza.ui.AI.NavigateToPageBubble
import com.ixnebex.lanbeza.ui.AI.NodeConnectionBubble
import com.ixnebex.lanbeza.ui.AI.ParsedAIResponse
import com.ixnebex.lanbeza.ui.AI.ParsedToolCall
import com.ixnebex.lanbeza.ui.AI.ToolCallParser
import com.ixnebex.lanbeza.ui.AI.filterNodesByUserRole
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds everything one row needs, so a single instance can draw any row of `items`. The `State`
 * fields are read only inside `invoke`, so Compose tracks those reads and redraws the row when
 * they change. `isLoggedIn`, `isDarkTheme` and `scale` are plain values, fixed for the life of the
 * instance, so a change to them only shows through a new instance.
 */
internal class ChatPanelItemContent(
    private val items: List<ChatPanelMessage>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val chatPanelViewModel: ChatPanelViewModel,
    private val keyboardController: SoftwareKeyboardController?,
    private val messagesState: State<List<ChatPanelMessage>>,
    private val currentLocaleState: State<String>,
    private val fullScreenBitmapState: MutableState<Any?>,
    private val currentChatIdState: State<Int?>,
    private val navController: NavController,
    private val isLoggedIn: Boolean,
    private val selectedNodeIdState: State<Long?>,
    private val connectionStateState: State<ConnectionState>,
    private val coroutineScope: CoroutineScope,
    private val homeViewModel: HomeViewModel,
    private val latencyResultsState: State<Map<String, Long>>,
    private val isPingingNodesState: State<Boolean>,
    private val allNodesState: State<List<AllNodes>>,
    private val userRoleState: State<String>,
    private val hasProbeAttemptedState: State<Boolean>,
    private val isLoadingState: State<Boolean>,
    private val isDisconnectingState: State<Boolean>,
) {
    /**
     * Being an `operator fun invoke`, it is called like a function as `content(scope, index)` from
     * a composable context. `index` must lie in `0 until items.size`, otherwise `items[index]`
     * throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Each property is copied into a local of the same name, so the body and its lambdas read
        // plain locals rather than `this`. Lambdas that capture a `State` local still read its
        // current `.value` when they run.
        val items = items
        // The row's message comes from the `items` snapshot given at construction, while its
        // neighbours below are looked up in `messagesState.value`; the two lists are separate
        // inputs.
        val message = items[index]
        val isDarkTheme = isDarkTheme
        val scale = scale
        val chatPanelViewModel = chatPanelViewModel
        val keyboardController = keyboardController
        val messagesState = messagesState
        val currentLocaleState = currentLocaleState
        val fullScreenBitmapState = fullScreenBitmapState
        val currentChatIdState = currentChatIdState
        val navController = navController
        val isLoggedIn = isLoggedIn
        val selectedNodeIdState = selectedNodeIdState
        val connectionStateState = connectionStateState
        val coroutineScope = coroutineScope
        val homeViewModel = homeViewModel
        val latencyResultsState = latencyResultsState
        val isPingingNodesState = isPingingNodesState
        val allNodesState = allNodesState
        val userRoleState = userRoleState
        val hasProbeAttemptedState = hasProbeAttemptedState
        val isLoadingState = isLoadingState
        val isDisconnectingState = isDisconnectingState

                        // The match is exact and case-sensitive, so any other sender value, such
                        // as "AI" or "user", takes the AI path.
                        val isUser = message.senderType == "USER"
                        // `indexOf` uses `equals` and returns the first match, or -1 when the
                        // message is absent from the live list. With -1, `getOrNull(0)` becomes
                        // the previous message and `getOrNull(-2)` gives null.
                        val messageIndex = messagesState.value.indexOf(message)
                        // The list is read with earlier messages at higher indices. For a list [c,
                        // b, a], the message b at index 1 has a (index 2) as its previous message
                        // and c (index 0) as its next.
                        val previousMessage = messagesState.value.getOrNull(messageIndex + 1)
                        val nextMessage = messagesState.value.getOrNull(messageIndex - 1)
                        // True when there is no earlier message (null never equals a sender type)
                        // or when the earlier one has a different sender. In [AI, AI, USER], the
                        // AI at index 1 is first in its group because index 2 is USER.
                        val isFirstInGroup = previousMessage?.senderType != message.senderType
                        // True at index 0, where `getOrNull(-1)` is null, or when the next message
                        // comes from another sender. Only the plain AI bubble in the `null` branch
                        // uses these two flags.
                        val isLastInGroup = nextMessage?.senderType != message.senderType

                        // User messages skip tool-call parsing entirely. Their image tap hides the
                        // soft keyboard, then writes the bitmap into the shared
                        // `fullScreenBitmapState`, which recomposes whatever reads that state.
                        if (isUser) {
                            ChatPanelUserMessageBubble(
                                message = message,
                                isDarkTheme = isDarkTheme,
                                scale = scale,
                                currentLocale = currentLocaleState.value,
                                chatPanelViewModel = chatPanelViewModel,
                                onImageFullScreen = { bitmap ->
                                    keyboardController?.hide()
                                    fullScreenBitmapState.value = bitmap
                                }
                            )
                        } else {
                            // AI Message with tool call support
                            
                            // Parse the response to detect tool calls (cached by remember to avoid re-parsing on every recomposition)
                            val parsedResponse = remember(message.ticketMessageId) {
                                // Because the `remember` key is only `ticketMessageId`, a later
                                // change to `messageText` or `isFunctionCalled` on a message with
                                // the same id reuses the old parse. A `toolCall` of null means
                                // plain text.
                                ToolCallParser.extractResponse(message.messageText, message.isFunctionCalled)
                            }
                            // Reaction buttons go above the content for every outcome except
                            // RequestHumanAgent, which places its own buttons further down in its
                            // card stack. That includes Unknown, ImageGeneration and the
                            // plain-text `null` case.
                            if (parsedResponse.toolCall !is ParsedToolCall.RequestHumanAgent) {
                                MessageReactionButtons(
                                    messageId = message.ticketMessageId,
                                    userReaction = message.userReaction,
                                    isDarkTheme = isDarkTheme,
                                    scale = scale,
                                    modifier = Modifier.padding(start = (52 * scale).dp),
                                    onReactionUpdate = { messageId, reaction ->
                                        chatPanelViewModel.updateUserReaction(
                                            messageId = messageId,
                                            reactionType = reaction
                                        )
                                    }
                                )
                            }
                            // A null `toolCall` passes both `!is` checks, so the gap is added for
                            // plain text, NavigateToPage, both node-connection calls and
                            // ImageGeneration. It is left out only for Unknown and
                            // RequestHumanAgent.
                            if (parsedResponse.toolCall !is ParsedToolCall.Unknown && parsedResponse.toolCall !is ParsedToolCall.RequestHumanAgent) {
                                Spacer(modifier = Modifier.height((8 * scale).dp))
                            }
                            // The `when` binds the smart-cast `toolCall`, so each branch can read
                            // fields of its own subtype, such as `region` in
                            // NodeConnectionByRegion.
                            when (val toolCall = parsedResponse.toolCall) {
                                is ParsedToolCall.NavigateToPage -> {
                                    // Each click builds a fresh ChatPanelPageNavigation around
                                    // this message and calls it right away with the page name from
                                    // the bubble. Cancel does the same with
                                    // ChatPanelFunctionCancel. The bubble receives
                                    // `message.functionStatus` so it can reflect the call's state.
                                    NavigateToPageBubble(
                                        parsedToolCall = toolCall,
                                        isDarkTheme = isDarkTheme,
                                        scale = scale,
                                        currentLocale = currentLocaleState.value,
                                        functionStatus = message.functionStatus,
                                        onNavigate = { pageName ->
                                            // Marks the call CALLED, then opens the page.
                                            ChatPanelPageNavigation(
                                                navController = navController,
                                                currentChatId = currentChatIdState,
                                                chatPanelViewModel = chatPanelViewModel,
                                                message = message
                                            )(pageName)
                                        },
                                        onCancel = {
                                            ChatPanelFunctionCancel(
                                                currentChatId = currentChatIdState,
                                                chatPanelViewModel = chatPanelViewModel,
                                                message = message
                                            )()
                                        },
                                        modifier = Modifier
                                            .wrapContentWidth()
                                            .padding(end = (50 * scale).dp)
                                    )
                                    // The trailing gap is added only when the parsed response also
                                    // carries text. The same rule ends the agent and node-picker
                                    // branches.
                                    if (parsedResponse.message != null) {
                                        Spacer(modifier = Modifier.height((8 * scale).dp))
                                    }
                                }
                                is ParsedToolCall.RequestHumanAgent -> {
                                    // Human agent fallback card.

                                    if(message.functionStatus == "CALLED"){
                                        // The waiting card appears only once the message's
                                        // function status is exactly "CALLED", and it comes first
                                        // in the stack. For any other status, the stack starts
                                        // with the reaction buttons.
                                        ChatPanelAIHumanAgentWaiting(isDarkTheme = isDarkTheme, scale = scale, currentLocale = currentLocaleState.value)

                                        Spacer(modifier = Modifier.height((8 * scale).dp))
                                    }

                                    // Here the reaction buttons sit below the waiting card. The
                                    // full order is waiting card (when CALLED), reactions,
                                    // warning, then the agent bubble.
                                    MessageReactionButtons(
                                        messageId = message.ticketMessageId,
                                        userReaction = message.userReaction,
                                        isDarkTheme = isDarkTheme,
                                        scale = scale,
                                        modifier = Modifier.padding(start = (52 * scale).dp),
                                        onReactionUpdate = { messageId, reaction ->
                                            chatPanelViewModel.updateUserReaction(
                                                messageId = messageId,
                                                reactionType = reaction
                                            )
                                        }
                                    )

                                    Spacer(modifier = Modifier.height((8 * scale).dp))

                                    // The warning is shown for every status, both before and after
                                    // the agent has been requested.
                                    ChatPanelAIHumanAgentBubbleWarning(isDarkTheme = isDarkTheme, scale = scale, currentLocale = currentLocaleState.value)

                                    Spacer(modifier = Modifier.height((8 * scale).dp))

                                    // Both actions are built with the `currentChatIdState` holder
                                    // itself rather than its value, together with this message.
                                    // The bubble gets `functionStatus` so it can show the current
                                    // step of the request.
                                    ChatPanelAIHumanAgentBubble(
                                        isDarkTheme = isDarkTheme,
                                        scale = scale,
                                        currentLocale = currentLocaleState.value,
                                        functionStatus = message.functionStatus,
                                        // Asks for a person on this ticket; the message's call
                                        // turns CALLED.
                                        onRequestAgent = RequestHumanAgentAction(
                                            currentChatIdState = currentChatIdState,
                                            chatPanelViewModel = chatPanelViewModel,
                                            message = message
                                        ),
                                        onCancel = CancelFunctionStatusAction(
                                            currentChatIdState = currentChatIdState,
                                            chatPanelViewModel = chatPanelViewModel,
                                            message = message
                                        )
                                    )

                                    if (parsedResponse.message != null) {
                                        Spacer(modifier = Modifier.height((8 * scale).dp))
                                    }
                                }

                                is ParsedToolCall.NodeConnectionDefault -> {
                                    // Capture current latency data at the time of render.
                                    // Using key() ensures this block re-executes whenever latencyResults, isPingingNodes, or messageId changes,
                                    // so we always show data from the most recent ping attempt, not stale cached results.
                                    val allLatencies = latencyResultsState.value
                                    // Reading both `.value`s here subscribes this branch to ping
                                    // progress and latency results, so a finished ping recomposes
                                    // the row.
                                    val isPinging = isPingingNodesState.value

                                    // Filter nodes by the user's role
                                    val filteredNodes = remember(message.ticketMessageId, allLatencies, isPinging, allNodesState.value, userRoleState.value) {
                                        // The node list and user role are remember keys too, so a
                                        // change to either recomputes the filtered nodes.
                                        val nodes = filterNodesByUserRole(allNodesState.value, userRoleState.value)
                                        // Only nodes whose status is a key of `statusPriority` are
                                        // kept, which also guarantees that the priority lookups
                                        // below find an entry.
                                        val availableNodes = nodes.filter { statusPriority.keys.contains(it.status) }

                                        // Without usable latency data, nodes are ranked by status
                                        // priority alone, and the stable sort keeps list order
                                        // among ties. Otherwise latency breaks ties, with
                                        // unmeasured nodes given `Long.MAX_VALUE` so they come
                                        // last. Take A(priority 0, 80 ms), B(priority 0, none),
                                        // C(priority 1, 10 ms) and D(priority 0, 40 ms): they rank
                                        // D, A, B, and C is cut by `take(3)`. Fewer than three
                                        // available nodes gives a shorter list, and none gives an
                                        // empty list.
                                        val threeFastestNodes = if (isPinging || allLatencies.isEmpty()) {
                                            // Fallback to default sorting when pinging or no latency data
                                            availableNodes.sortedBy { statusPriority[it.status] }.take(3)
                                        } else {
                                            // Sort by actual latency once data is available
                                            availableNodes.sortedWith(
                                                compareBy<AllNodes> { statusPriority[it.status] }
                                                    .thenBy { latencyResultsState.value[it.ip.trim()] ?: Long.MAX_VALUE }
                                            ).take(3)
                                        }
                                        threeFastestNodes
                                    }

                                    // The map holds only the displayed nodes. Lookups use the
                                    // trimmed IP, but the entries are keyed by `node.ip` as
                                    // stored. A node with no measured latency has no entry: with A
                                    // at 80 ms and B unmeasured, the map is {A.ip=80}.
                                    val currentLatencies = remember(filteredNodes, allLatencies, isPinging) {
                                        // The empty map makes every node show as loading while a
                                        // ping round runs, even though older results still exist
                                        // in `allLatencies`.
                                        if (isPinging) {
                                            // While pinging: use empty map so UI shows loading state for all nodes
                                            emptyMap()
                                        } else {
                                            // Extract latency values for the visible nodes only
                                            val latencies = filteredNodes.mapNotNull { node ->
                                                allLatencies[node.ip.trim()]?.let { node.ip to it }
                                            }.toMap()
                                            latencies
                                        }
                                    }

                                    // key() with message ID and latency state forces a full recomposition when:
                                    // 1. The user opens a new NODE_CONNECTION message
                                    // 2. Background pinging completes and fresh latency data arrives
                                    // 3. isPingingNodes toggles between true/false
                                    key(message.ticketMessageId, isPinging, allLatencies) {
                                        // Since `key` gives this subtree a new identity whenever
                                        // one of its keys changes, any state remembered inside
                                        // NodeConnectionBubble is discarded and rebuilt at that
                                        // point, not carried over.
                                        NodeConnectionBubble(
                                            nodes = filteredNodes,
                                            latencies = currentLatencies,
                                            isPingingNodes = isPinging,
                                            hasProbeAttempted = hasProbeAttemptedState.value,
                                            isDark = isDarkTheme,
                                            scale = scale,
                                            lang = currentLocaleState.value,
                                            selectedNodeId = selectedNodeIdState.value,
                                            isLoading = isLoadingState.value,
                                            isDisconnecting = isDisconnectingState.value,
                                            connectionState = connectionStateState.value,
                                            onRequestConnect = { target ->
                                                if (isLoggedIn) {
                                                    // For a signed-out user, a connect tap does nothing.
                                                    // Otherwise the work runs in `coroutineScope`, so it
                                                    // continues after the tap handler returns.
                                                    coroutineScope.launch {
                                                        // Exactly one of the three values is non-null. A
                                                        // Node target gives (id, null, null), an Ip target
                                                        // gives (null, ip, null), and a RegionQuery gives
                                                        // (null, null, query).
                                                        val (id, ip, region) = when (target) {
                                                            is com.ixnebex.lanbeza.ui.AI.ConnectTarget.Node -> {
                                                                Triple(target.id, null, null)
                                                            }
                                                            is com.ixnebex.lanbeza.ui.AI.ConnectTarget.Ip -> {
                                                                Triple(null, target.ip, null)
                                                            }
                                                            is com.ixnebex.lanbeza.ui.AI.ConnectTarget.RegionQuery -> {
                                                                Triple(null, null, target.query)
                                                            }
                                                        }
                                                        
                                                        // The connection state is read when the coroutine
                                                        // runs, not when the row was composed.
                                                        val isCurrentlyConnected = connectionStateState.value == com.ixnebex.lanbeza.ui.Home.ConnectionState.CONNECTED
                                                        // Already connected to the requested node
                                                        if (isCurrentlyConnected && id != null && id == selectedNodeIdState.value) {
                                                            // Only a node-id target that equals the selected
                                                            // node while connected is skipped. IP and region
                                                            // targets always proceed, even if they resolve to
                                                            // the node already in use.
                                                            return@launch
                                                        }
                                                        // When already connected, the request switches
                                                        // through switchConnectionToNode. Otherwise
                                                        // connectByNodeIdOrIp starts a new connection with
                                                        // the same three values.
                                                        if (isCurrentlyConnected) {
                                                            homeViewModel.switchConnectionToNode(
                                                                targetNodeId = id,
                                                                targetNodeIp = ip,
                                                                targetRegion = region
                                                            )
                                                        } else {
                                                            homeViewModel.connectByNodeIdOrIp(
                                                                targetNodeId = id,
                                                                targetNodeIp = ip,
                                                                targetRegion = region
                                                            )
                                                        }
                                                    }
                                                }
                                            },
                                            useLiquidGlass = true,
                                            hazeState = true
                                        )
                                    }
                                    if (parsedResponse.message != null) {
                                        Spacer(modifier = Modifier.height((8 * scale).dp))
                                    }
                                }

                                is ParsedToolCall.NodeConnectionByRegion -> {
                                    // The region string comes from the tool call and drives both
                                    // the node filter and the `key` below.
                                    val region = toolCall.region
                                    // Capture current latency data at the time of render.
                                    // Using key() ensures this block re-executes whenever latencyResults, isPingingNodes, or messageId changes,
                                    // so we always show data from the most recent ping attempt, not stale cached results.
                                    val allLatencies = latencyResultsState.value
                                    val isPinging = isPingingNodesState.value

                                    // Filter by region query and the user's role
                                    val filteredNodes = remember(message.ticketMessageId, region, allLatencies, isPinging, allNodesState.value, userRoleState.value) {
                                        val nodes = filterNodesByUserRole(allNodesState.value, userRoleState.value)
                                        // A node passes if its status has a priority and either
                                        // its English or its Chinese region name contains the
                                        // query, ignoring case. The query "tok" matches "Tokyo".
                                        // An empty query is contained in every string, so every
                                        // prioritized node passes.
                                        val regionFilteredNodes = nodes.filter { 
                                            statusPriority.keys.contains(it.status) &&
                                            (it.regionNameEn.contains(region, ignoreCase = true) || it.regionNameCn.contains(region, ignoreCase = true))
                                        }

                                        // The ranking is the same as in the default picker, now
                                        // applied to the region-matched nodes: status priority
                                        // first, then latency once pinging is over and results
                                        // exist.
                                        val threeFastestNodes = if (isPinging || allLatencies.isEmpty()) {
                                            // Fallback to default sorting when pinging or no latency data
                                            regionFilteredNodes.sortedBy { statusPriority[it.status] }.take(3)
                                        } else {
                                            // Sort by actual latency once data is available
                                            regionFilteredNodes.sortedWith(
                                                compareBy<AllNodes> { statusPriority[it.status] }
                                                    .thenBy { latencyResultsState.value[it.ip.trim()] ?: Long.MAX_VALUE }
                                            ).take(3)
                                        }
                                        threeFastestNodes
                                    }

                                    // Like the default picker, it yields an empty map while
                                    // pinging, and otherwise the latencies of only the shown
                                    // nodes, keyed by the untrimmed IP.
                                    val currentLatencies = remember(filteredNodes, allLatencies, isPinging) {
                                        if (isPinging) {
                                            // While pinging: use empty map so UI shows loading state for all nodes
                                            emptyMap()
                                        } else {
                                            // Extract latency values for the visible nodes only
                                            filteredNodes.mapNotNull { node ->
                                                allLatencies[node.ip.trim()]?.let { node.ip to it }
                                            }.toMap()
                                        }
                                    }

                                    // key() with message ID and latency state forces a full recomposition when:
                                    // 1. The user opens a new NODE_CONNECTION_BY_REGION message
                                    // 2. Background pinging completes and fresh latency data arrives
                                    // 3. isPingingNodes toggles between true/false
                                    key(message.ticketMessageId, region, isPinging, allLatencies) {
                                        // The `region` key also resets the bubble's internal state
                                        // when the same message shows a different region.
                                        NodeConnectionBubble(
                                            nodes = filteredNodes,
                                            latencies = currentLatencies,
                                            isPingingNodes = isPinging,
                                            hasProbeAttempted = hasProbeAttemptedState.value,
                                            isDark = isDarkTheme,
                                            scale = scale,
                                            lang = currentLocaleState.value,
                                            selectedNodeId = selectedNodeIdState.value,
                                            isLoading = isLoadingState.value,
                                            isDisconnecting = isDisconnectingState.value,
                                            connectionState = connectionStateState.value,
                                            onRequestConnect = { target ->
                                                if (isLoggedIn) {
                                                    coroutineScope.launch {
                                                        // This `region` shadows the tool call's `region`
                                                        // from above. Inside the coroutine it is the tapped
                                                        // target's query, or null for node and IP targets.
                                                        val (id, ip, region) = when (target) {
                                                            is com.ixnebex.lanbeza.ui.AI.ConnectTarget.Node -> {
                                                                Triple(target.id, null, null)
                                                            }
                                                            is com.ixnebex.lanbeza.ui.AI.ConnectTarget.Ip -> {
                                                                Triple(null, target.ip, null)
                                                            }
                                                            is com.ixnebex.lanbeza.ui.AI.ConnectTarget.RegionQuery -> {
                                                                Triple(null, null, target.query)
                                                            }
                                                        }
                                                        
                                                        // Same rules as the default picker: the state is
                                                        // read at run time, and only a repeated node id
                                                        // while connected returns early.
                                                        val isCurrentlyConnected = connectionStateState.value == com.ixnebex.lanbeza.ui.Home.ConnectionState.CONNECTED
                                                        // Already connected to the requested node
                                                        if (isCurrentlyConnected && id != null && id == selectedNodeIdState.value) {
                                                            return@launch
                                                        }
                                                        // A connected user is switched to the target, and a
                                                        // disconnected one is connected with the same id, IP
                                                        // and region triple.
                                                        if (isCurrentlyConnected) {
                                                            homeViewModel.switchConnectionToNode(
                                                                targetNodeId = id,
                                                                targetNodeIp = ip,
                                                                targetRegion = region
                                                            )
                                                        } else {
                                                            homeViewModel.connectByNodeIdOrIp(
                                                                targetNodeId = id,
                                                                targetNodeIp = ip,
                                                                targetRegion = region
                                                            )
                                                        }
                                                    }
                                                }
                                            },
                                            useLiquidGlass = true,
                                            hazeState = true
                                        )
                                    }
                                    if (parsedResponse.message != null) {
                                        Spacer(modifier = Modifier.height((8 * scale).dp))
                                    }
                                }

                                is ParsedToolCall.ImageGeneration -> {
                                    // Fallback: AI mistakenly called IMAGE_GENERATION in chat panel
                                    val noteBg = if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFFFF8E1)
                                    // The note colours depend only on the theme. This note draws
                                    // no trailing gap even when the response carries text.
                                    val noteBorder = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFFFE082)
                                    val noteColor = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF757575)
                                    Row(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape((10 * scale).dp))
                                            .background(noteBg)
                                            .border(0.5.dp, noteBorder, RoundedCornerShape((10 * scale).dp))
                                            .padding(horizontal = (12 * scale).dp, vertical = (8 * scale).dp),
                                        horizontalArrangement = Arrangement.spacedBy((8 * scale).dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The warning glyph keeps the same orange in both themes.
                                        // Only the background, border and text colours change.
                                        Text(text = "⚠", color = Color(0xFFFF6F00), fontSize = (13 * scale).sp)
                                        // The note text is chosen by the current locale, and the
                                        // font is picked for that same locale.
                                        Text(
                                            text = Strings.imageGenerationNotSupportedInChat(currentLocaleState.value),
                                            color = noteColor,
                                            fontSize = (13 * scale).sp,
                                            fontFamily = getFontForLocale(currentLocaleState.value)
                                        )
                                    }
                                }
                                is ParsedToolCall.Unknown -> {
                                    // Fallback note for a tool call that isn't recognized.
                                    val noteBg = if (isDarkTheme) Color(0xFF2E2723) else Color(0xFFFFF8E1)
                                    val noteBorder = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFFFE082)
                                    val noteColor = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF757575)
                                    // Unknown calls draw the same note as ImageGeneration with
                                    // different text. They still get the reaction buttons above
                                    // but no gap between them and the note.
                                    Row(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape((10 * scale).dp))
                                            .background(noteBg)
                                            .border(0.5.dp, noteBorder, RoundedCornerShape((10 * scale).dp))
                                            .padding(horizontal = (12 * scale).dp, vertical = (8 * scale).dp),
                                        horizontalArrangement = Arrangement.spacedBy((8 * scale).dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = "⚠",
                                            color = Color(0xFFFF6F00),
                                            fontSize = (13 * scale).sp,
                                        )
                                        Text(
                                            text = Strings.unknownToolCallFallback(currentLocaleState.value),
                                            color = noteColor,
                                            fontSize = (13 * scale).sp,
                                            fontFamily = getFontForLocale(currentLocaleState.value)
                                        )
                                    }
                                }
                                // Plain text is the only case that passes the group-position
                                // flags, so only these bubbles change their look based on whether
                                // the same sender comes before or after. The image preview hides
                                // the keyboard before it sets the full-screen bitmap, as the user
                                // bubble does.
                                null -> {
                                    // Regular text message without tool call
                                    ChatPanelAIMessageBubble(
                                        message = message,
                                        isDarkTheme = isDarkTheme,
                                        scale = scale,
                                        currentLocale = currentLocaleState.value,
                                        viewModel = chatPanelViewModel,
                                        isLastInGroup = isLastInGroup,
                                        isFirstInGroup = isFirstInGroup,
                                        onImagePreview = { bitmap ->
                                            keyboardController?.hide()
                                            fullScreenBitmapState.value = bitmap
                                        }
                                    )
                                }
                            }
                        }
                    }
}
