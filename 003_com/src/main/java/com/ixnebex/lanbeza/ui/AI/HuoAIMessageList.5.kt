package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.PresetPromptsState
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * A menu row whose padding, icon and text all grow with scale. At scale 1.5 that is 24dp by 18dp
 * padding, a 24dp icon and 18sp text.
 */
@Composable
private fun ImageMenuItem(
    text: String,
    textColor: Color,
    scale: Float,
    iconRes: DrawableResource,
    onClick: () -> Unit,
    currentLocale: String  // 当前语言代码
) {
    // 记录菜单项（图片菜单项）是否被按压
    val interactionSource = remember { androidx.compose.foundation.interaction.MutableInteractionSource() }
    // With the ripple turned off, this pressed state drives the 8% tinted background instead.
    val isPressed by interactionSource.collectIsPressedAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            // 正在被按压时加载背景色
            .background(if (isPressed) textColor.copy(alpha = 0.08f) else Color.Transparent)
            .clickable(
                interactionSource = interactionSource,
                indication = null, // 禁用默认的点击纹波效果
                onClick = onClick
            )
            .padding(horizontal = (16 * scale).dp, vertical = (12 * scale).dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy((10 * scale).dp)
    ) {
        // No description because the text beside it already names the item.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = textColor,
            modifier = Modifier.size((16 * scale).dp)
        )

        Text(
            text = text,
            color = textColor,
            fontSize = (12 * scale).sp,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontForLocale(currentLocale)  // 根据当前语言选择字体
        )
    }
}

private fun LazyListScope.pendingMessageItem(
                                            pendingMessage: com.ixnebex.lanbeza.ViewModels.PendingMessage,
                                            dynamicScaleFactor: Float,
                                            currentLocale: String,
                                            aiViewModel: AIViewModel,
) {
    // Each new timestamp gives a new key, so the bubble's remembered state starts fresh for each
    // pending message.
    item(key = "pending_message_${pendingMessage.timestamp}") {
        AIPendingMessageBubble(
            pendingMessage = pendingMessage,
            dynamicScaleFactor = dynamicScaleFactor,
            currentLocale = currentLocale,
            temporaryImageData = aiViewModel.getTemporaryImageData(),
            aiViewModel = aiViewModel
        )
    }
}

private fun LazyListScope.spacerItem(
    dynamicScaleFactor: Float
) {
    // This key is fixed, so this can be added only once per list; a second call would repeat the
    // key, which lazy lists reject.
    item(key = "spacer") {
        // At a scale of 0.8 this gap is 16dp.
        Spacer(modifier = Modifier.height((20 * dynamicScaleFactor).dp))
    }
}

private fun LazyListScope.presetPromptsItem(
    isRestoringSession: Boolean,
    messages: List<OpenAIMessage>,
    pendingMessage: com.ixnebex.lanbeza.ViewModels.PendingMessage?,
    presetPromptsState: PresetPromptsState,
    isDarkTheme: Boolean,
    dynamicScaleFactor: Float,
    currentLocale: String,
    isProcessingPreset: Boolean,
    isSendingMessage: Boolean,
    currentChatId: Int?,
    aiViewModel: AIViewModel,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    onProcessingPresetChange: (Boolean) -> Unit,
    isNewChat: Boolean
) {
    // The key changes whenever the chat id or the sending flag changes, so the list treats the box
    // as a new item and drops any state remembered inside it. A null chat id gives the key
    // "preset_prompts_null_false" or "preset_prompts_null_true".
    item(key = "preset_prompts_${currentChatId}_$isSendingMessage") {
        PresetPromptsBox(
            isRestoringSession = isRestoringSession,
            messages = messages,
            presetPromptsState = presetPromptsState,
            isDarkTheme = isDarkTheme,
            dynamicScaleFactor = dynamicScaleFactor,
            currentLocale = currentLocale,
            isProcessingPreset = isProcessingPreset,
            isSendingMessage = isSendingMessage,
            currentChatId = currentChatId,
            aiViewModel = aiViewModel,
            keyboardController = keyboardController,
            coroutineScope = coroutineScope,
            pendingMessage = pendingMessage,
            isNewChat = isNewChat,
            onProcessingPresetChange = onProcessingPresetChange,
        )
    }
}
