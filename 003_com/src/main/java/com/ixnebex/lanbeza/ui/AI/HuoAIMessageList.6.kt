package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.PendingMessage
import com.ixnebex.lanbeza.ViewModels.PresetPromptsState
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import io.github.alexzhirkevich.compottie.LottieComposition
import io.github.alexzhirkevich.compottie.animateLottieCompositionAsState
import io.github.alexzhirkevich.compottie.rememberLottiePainter
import kotlinx.coroutines.CoroutineScope

// Builds the lazy message list's items: the header, the welcome/preset area, the typing
// indicator, the pending message, the chat messages, the loading-more indicator and the
// bottom spacer.
private fun LazyListScope.buildMessageList(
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
    allNodes: List<SupabaseNode>,
    latencyResults: Map<Long, Int>,
    isPingingNodes: Boolean,
    hasProbeAttempted: Boolean,
    selectedNodeId: Long?,
    connectionState: ConnectionState,
    isLoggedIn: Boolean,
    userRole: String,
    homeViewModel: HomeViewModel,
    navController: NavController,
    // 全屏查看图片回调
    onImageFullScreen: (String) -> Unit
) {

    // ========== 1. 头部区域 ==========
    item {
        headerItem(scale)
    }

    item {
        // Always emitted. It gets the messages and the pending message so it can decide on its own
        // what to show.
        welcomeOrPresetItem(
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
        // Shown only while waiting and once the composition has loaded. A null composition means
        // no indicator at all, with no placeholder taking its place.
        item(key = "ai_loading_indicator") {
            // Int.MAX_VALUE iterations keep the animation looping for as long as this item stays
            // in the list. restartOnPlay = false stops it from jumping back to frame zero when
            // playback resumes.
            val progressState = animateLottieCompositionAsState(
                composition = composition,
                isPlaying = true,
                restartOnPlay = false,
                iterations = Int.MAX_VALUE
            )

            // The progress goes in as a lambda so the painter reads it when it calls the lambda,
            // not when this item composes.
            val progress: () -> Float = { loadingProgress(progressState) }
            val painter = rememberLottiePainter(
                composition = composition,
                progress = progress
            )
            // The width is 50 * scale dp, so scale 1 gives 50dp.
            Image(
                painter = painter,
                contentDescription = "AI is typing",
                modifier = Modifier.width((50 * scale).dp)
            )
        }
    }


    // Pending 消息（待处理的用户消息）
    if (pendingMessage != null) {
        // Keys in one lazy list must be unique. Building the key from tempId gives each new
        // pending message a fresh item instead of reusing the previous one's state.
        item(key = "pending_${pendingMessage.tempId}") {
            pendingMessageItem(pendingMessage, scale, currentLocale, aiViewModel)
        }
    }

    // 消息列表
    items(
        items = messages,
        key = { it.chatMessageId },
        itemContent = messageItemContent(
            messages = messages,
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
            userRole = userRole,
            coroutineScope = coroutineScope,
            homeViewModel = homeViewModel,
            navController = navController,
            onImageFullScreen = onImageFullScreen,
        )
    )

    // ========== 3. Loading More ==========
    if (isLoadingMore) {
        // Added only while isLoadingMore is true.
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding((16 * scale).dp),
                contentAlignment = Alignment.Center
            ) {
                // Only the size scales with scale; the stroke stays at 2dp. For example, scale 2
                // gives a 50dp spinner with a 2dp stroke.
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
        // The bottom spacer is 20 * scale dp high, so scale 1.5 gives 30dp.
        Spacer(modifier = Modifier.height((20 * scale).dp))
    }
}
