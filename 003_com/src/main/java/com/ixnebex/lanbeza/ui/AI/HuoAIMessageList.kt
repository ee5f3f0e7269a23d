package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.PendingMessage
import com.ixnebex.lanbeza.ViewModels.PresetPromptsState
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import io.github.alexzhirkevich.compottie.LottieComposition
import kotlinx.coroutines.CoroutineScope

/**
 * Ranks node status strings, with lower values first. A status outside these three keys has no
 * entry, so a lookup for it returns null.
 */
private val statusPriority = mapOf(
    "HEALTHY" to 0,
    "WARNING1" to 1,
    "WARNING2" to 2
)

// Tapping anywhere on the list hides the soft keyboard
@Composable
fun HuoAIMessageList(
    modifier: Modifier = Modifier,
    messagesListState: LazyListState,
    messages: List<AIChatMessage>,
    pendingMessage: PendingMessage?,
    isWaitingForAIResponse: Boolean,
    isLoadingMore: Boolean,
    composition: LottieComposition?,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    aiViewModel: AIViewModel,
    allNodes: List<AllNodes>,
    latencyResults: Map<String, Long>,
    isPingingNodes: Boolean,
    hasProbeAttempted: Boolean,
    selectedNodeId: Long?,
    connectionState: ConnectionState,
    isLoggedIn: Boolean,
    currentChatId: Int?,
    userRole: String?,
    coroutineScope: CoroutineScope,
    homeViewModel: HomeViewModel,
    navController: NavController,
    onImageFullScreen: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    isRestoringSession: Boolean,
    isNewChat: Boolean,
    presetPromptsState: PresetPromptsState,
    isProcessingPreset: Boolean,
    isSendingMessage: Boolean,
    onPresetProcessingChange: (Boolean) -> Unit
) {
    // Remembered so the clickable modifier keeps the same source across recompositions. Together
    // with indication = null, tapping the list shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on the controller, so the lambda is rebuilt only when the controller instance changes.
    val clickableLogic = remember(keyboardController) {
        {
            // When no controller is available, the tap does nothing.
            keyboardController?.hide()
        }
    }
    // With reverseLayout, item index 0 sits at the bottom and the list starts anchored there, so
    // items emitted first appear lowest. Gaps scale with the UI: a scale of 1.5 gives 12dp between
    // items.
    LazyColumn(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = clickableLogic
        ),
        state = messagesListState,
        reverseLayout = true,
        verticalArrangement = Arrangement.spacedBy(8.dp * scale)
    ) {
        // 这里直接传入 this (即 LazyListScope)
        buildMessageListItems(
            isWaitingForAIResponse = isWaitingForAIResponse,
            composition = composition,
            pendingMessage = pendingMessage,
            messages = messages,
            isLoadingMore = isLoadingMore,
            scale = scale,
            isRestoringSession = isRestoringSession,
            isNewChat = isNewChat,
            presetPromptsState = presetPromptsState,
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale,
            isProcessingPreset = isProcessingPreset,
            isSendingMessage = isSendingMessage,
            currentChatId = currentChatId,
            aiViewModel = aiViewModel,
            keyboardController = keyboardController,
            coroutineScope = coroutineScope,
            onPresetProcessingChange = onPresetProcessingChange,
            allNodes = allNodes,
            latencyResults = latencyResults,
            isPingingNodes = isPingingNodes,
            hasProbeAttempted = hasProbeAttempted,
            selectedNodeId = selectedNodeId,
            connectionState = connectionState,
            isLoggedIn = isLoggedIn,
            userRole = userRole,
            homeViewModel = homeViewModel,
            navController = navController,
            onImageFullScreen = onImageFullScreen,
            listScope = this
        )
    }
}
