/*
 * Fills a lazy chat list with rows in a fixed order: a top spacer, an optional AI-reply animation,
 * an optional pending outgoing bubble, one row per message, an optional load-more spinner and a
 * bottom spacer. addChatItems is a plain builder, not a composable, and must be called from a
 * LazyColumn content lambda. It reads each State's current value to decide which rows exist, and
 * passes the states, view models, coroutine scope and navigation controller on to each row's
 * composable. Message rows are keyed by their id, so ids must be unique within the list, because
 * LazyColumn rejects duplicate keys.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.Network.QuickMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelPendingMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import io.github.alexzhirkevich.compottie.LottieAnimationState
import io.github.alexzhirkevich.compottie.LottieComposition

/**
 * 构建聊天消息列表的各个条目
 */
private fun addChatItems(
    isWaitingForAIResponse: Boolean,
    scale: Float,
    composition: MutableState<LottieComposition?>,
    isDarkTheme: Boolean,
    animationState: LottieAnimationState,
    currentLocale: androidx.compose.runtime.State<com.ixnebex.lanbeza.services.Locale>,
    pendingMessage: androidx.compose.runtime.State<ChatPanelPendingMessage?>,
    chatPanelViewModel: ChatPanelViewModel,
    messages: androidx.compose.runtime.State<List<ChatPanelMessage>>,
    keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?,
    fullScreenBitmap: MutableState<android.graphics.Bitmap?>,
    currentChatId: androidx.compose.runtime.State<String?>,
    navController: androidx.navigation.NavController,
    isLoggedIn: Boolean,
    selectedNodeId: androidx.compose.runtime.State<String?>,
    connectionState: androidx.compose.runtime.State<com.ixnebex.lanbeza.Vpn.ConnectionState>,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    homeViewModel: HomeViewModel,
    latencyResults: androidx.compose.runtime.State<Map<String, Long>>,
    isPingingNodes: androidx.compose.runtime.State<Boolean>,
    allNodes: androidx.compose.runtime.State<List<Node>>,
    userRole: androidx.compose.runtime.State<String?>,
    hasProbeAttempted: androidx.compose.runtime.State<Boolean>,
    isLoading: androidx.compose.runtime.State<Boolean>,
    isDisconnecting: androidx.compose.runtime.State<Boolean>,
    isLoadingMoreMessages: androidx.compose.runtime.State<Boolean>,
    lazyColumn: androidx.compose.foundation.lazy.LazyListScope
) {
    // 顶部预留空间
    lazyColumn.item {
        // This row has no key, so it is placed by index; it is always the first row, ahead of
        // every conditional row.
        ChatTopItem(scale)
    }



    // AI 回复 Lottie 动画指示器（不属于消息）
    if (isWaitingForAIResponse && composition.value != null) {
        // Added only when a reply is awaited and the Lottie composition has also loaded. While
        // composition.value is null, no row is added and no space is reserved. The fixed key keeps
        // one instance of this row across recompositions.
        lazyColumn.item(key = "ai_loading_indicator") {
            aiLoadingIndicator(
                isDarkTheme = isDarkTheme,
                scale = scale,
                composition = composition,
                animationState = animationState,
                currentLocale = currentLocale
            )
        }
    }

    // 临时待发送消息气泡（在消息列表之前渲染）
    pendingMessage.value?.let { pending ->
        lazyColumn.item(key = "pending_${pending.tempId}") {
            // The key includes tempId, so a new pending message with a different tempId gets a
            // fresh row rather than reusing the previous bubble's state. The "pending_" prefix
            // keeps this key apart from the fixed indicator key.
            pendingMessageItem(
                pendingMessage = pending,
                scale = scale,
                viewModel = chatPanelViewModel,
                currentLocale = currentLocale
            )
        }
    }

    // 消息列表手动构建
    lazyColumn.items(messages.value, key = { it.id }) { message ->
        chatPanelMessage(
            message = message,
            isDarkTheme = isDarkTheme,
            scale = scale,
            viewModel = chatPanelViewModel,
            keyboardController = keyboardController,
            messages = messages,
            currentLocale = currentLocale,
            fullScreenBitmap = fullScreenBitmap,
            currentChatId = currentChatId,
            navController = navController,
            isLoggedIn = isLoggedIn,
            selectedNodeId = selectedNodeId,
            connectionState = connectionState,
            coroutineScope = coroutineScope,
            homeViewModel = homeViewModel,
            latencyResults = latencyResults,
            isPingingNodes = isPingingNodes,
            allNodes = allNodes,
            userRole = userRole,
            hasProbeAttempted = hasProbeAttempted,
            isLoading = isLoading,
            isDisconnecting = isDisconnecting
        )
    }

    // 尾部加载指示器（加载更多消息时显示）
    if (isLoadingMoreMessages.value) {
        // Emitted after all message rows, so the spinner sits at the far end of the loaded history
        // for as long as isLoadingMoreMessages is true. The row has no key, so it is tracked by
        // position only.
        lazyColumn.item {
            LoadingMoreItem(scale = scale)
        }
    }

    // 底部预留空间
    lazyColumn.item {
        // The bottom space scales with the same factor as the other rows; for example, a scale of
        // 1.5 gives 30 dp.
        Spacer(Modifier.height(20.dp * scale))
    }
}

/**
 * Centers a spinner in a full-width box. Size and padding scale together: a scale of 2 gives a 50
 * dp spinner inside 32 dp of padding on every side. The 2 dp stroke and the orange colour stay
 * fixed at any scale.
 */
@Composable
private fun LoadingMoreItem(scale: Float) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp * scale),
        contentAlignment = Alignment.Center
    ) {
        LoadingAnimation(
            size = 25.dp * scale,
            color = Color(0xFFFF6F00),
            strokeWidth = 2.dp
        )
    }
}

// 快捷消息列表条目的 key
private fun quickMessageId(it: QuickMessage) = it.quickMessageId
