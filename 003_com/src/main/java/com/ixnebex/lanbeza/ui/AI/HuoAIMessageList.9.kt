package com.ixnebex.lanbeza.ui.AI

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.PresetPrompt
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.PresetPromptsState
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.aiHuoStar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

// A single preset prompt row with its star icon, localized text, click handling
// and an optional divider below it.
@Composable
private fun AnimatedVisibilityScope.PresetPromptItem(
    prompt: PresetPrompt,
    index: Int,
    scale: Float,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    currentLocale: String,
    isDarkTheme: Boolean,
    isProcessingPreset: Boolean,
    isSendingMessage: Boolean,
    presetPromptsState: PresetPromptsState,
    onPresetProcessingChange: (Boolean) -> Unit,
    currentChatId: Int?,
    aiViewModel: AIViewModel
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Every value the click lambda captures is a key, so the lambda is rebuilt when any of
        // them changes and never acts on stale flags, locale or chat id.
        val onPresetClick = remember(
            isProcessingPreset,
            isSendingMessage,
            onPresetProcessingChange,
            currentLocale,
            prompt,
            keyboardController,
            coroutineScope,
            currentChatId,
            aiViewModel
        ) {
            {
                // Taps are ignored while a preset is being processed or a message is being sent,
                // which keeps one tap from sending twice.
                if (!isProcessingPreset && !isSendingMessage) {
                    // The flag is raised before the coroutine starts, so the next recomposed
                    // lambda already rejects further taps.
                    onPresetProcessingChange(true)

                    // Send message in background
                    val messageContent = if (currentLocale == "en")
                        prompt.promptMessageText
                    else
                        prompt.chinesePromptMessageText

                    keyboardController?.hide()

                    coroutineScope.launch {
                        presetPromptSend(currentChatId, aiViewModel, messageContent, onPresetProcessingChange)
                    }
                }
                // The explicit Unit keeps the lambda typed as () -> Unit for clickable.
                Unit
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onPresetClick)
                .padding(horizontal = 8.dp * scale, vertical = 16.dp * scale),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified leaves the icon's own colors untinted.
            Icon(
                painter = painterResource(Res.drawable.aiHuoStar),
                contentDescription = "Star",
                modifier = Modifier
                    .padding(end = 8.dp * scale)
                    .size(18.dp * scale),
                tint = Color.Unspecified
            )
            Text(
                text = if(currentLocale == "en") prompt.promptMessageText else prompt.chinesePromptMessageText,
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontFamily = getFontForLocale(currentLocale),
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Medium,
            )
        }

        // Dividers go only between rows: with 3 prompts, indices 0 and 1 get one and index 2 does
        // not.
        if (index < presetPromptsState.prompts.size - 1) {
            HorizontalDivider(
                modifier = Modifier,
                color = if (isDarkTheme) Color(0xFF3C312B) else Color(0xFFF6F6F6),
                thickness = 1.dp
            )
        }
    }
}
