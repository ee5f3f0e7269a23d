package com.ixnebex.lanbeza.ui.AI

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Platform
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.PendingMessage
import com.ixnebex.lanbeza.ViewModels.PresetPromptsState
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.aiHuoPreset
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

@Composable
private fun PresetPromptsBox(
    isRestoringSession: Boolean,
    isNewChat: Boolean,
    messages: List<ChatMessage1>,
    pendingMessage: PendingMessage?,
    presetPromptsState: PresetPromptsState,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    isProcessingPreset: Boolean,
    isSendingMessage: Boolean,
    currentChatId: Int?,
    aiViewModel: AIViewModel,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    onPresetProcessingChange: (Boolean) -> Unit,
) {
    // Shown only for a fresh, empty chat. Setting a pending message hides the prompts as soon as a
    // send starts, before any reply arrives.
    AnimatedVisibility(
        visible = !isRestoringSession && isNewChat && messages.isEmpty() && pendingMessage == null
    ) {
        // The box renders only once prompts have loaded and the list is non-empty. While loading,
        // or with an empty list, nothing is shown inside the visible area.
        val shouldShowBox = presetPromptsState.prompts.isNotEmpty() && !presetPromptsState.isLoading
        if (shouldShowBox) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopCenter
            ) {
                // The 40dp top padding (scaled) pushes the card down so the avatar drawn later in
                // this Box overlaps its top edge. The column inside adds another 40dp so the
                // heading starts below the avatar.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 40.dp * scale)
                        .then(
                            // 非 iOS 平台：圆角描边卡片背景
                            if (!Platform.isIOS) {
                                // Clip comes before border and background so the fill follows the
                                // 14dp rounded corners. Corner radius and border width are not
                                // scaled.
                                Modifier
                                    .clip(RoundedCornerShape(14.dp))
                                    .border(
                                        width = 0.5.dp,
                                        color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFF6F6F6),
                                        shape = RoundedCornerShape(14.dp)
                                    )
                                    .background(if (isDarkTheme) Color(0xFF2E2723) else Color.White)
                            } else {
                                // On iOS the prompts sit directly on the screen background, with
                                // no card styling.
                                Modifier
                            }
                        )
                        .padding(horizontal = 16.dp * scale, vertical = 16.dp * scale)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 40.dp * scale),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // iOS uses aiHuo2 centred, and other platforms use aiHuo1 start-aligned.
                        Text(
                            text = if (Platform.isIOS) Strings.aiHuo2(currentLocale) else Strings.aiHuo1(currentLocale),
                            color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale),
                            textAlign = if (Platform.isIOS) TextAlign.Center else TextAlign.Start
                        )
                        if (!Platform.isIOS) {
                            Spacer(modifier = Modifier.height(8.dp * scale))
                            if (presetPromptsState.isLoading) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 24.dp * scale),
                                    contentAlignment = Alignment.Center
                                ) {
                                    LoadingAnimation(
                                        size = 25.dp * scale,
                                        color = Color(0xFFFF6F00),
                                        strokeWidth = 2.dp
                                    )
                                }
                            } else if (presetPromptsState.error != null) {
                                // This runs during composition, so it logs again on every
                                // recomposition while the error remains set.
                                Napier.e("[HuoAI] Error loading preset prompts: ${presetPromptsState.error}")
                                Text(
                                    text = Strings.retry(currentLocale),
                                    modifier = Modifier
                                        .clickable { aiViewModel.retry() }
                                        .padding(vertical = 16.dp * scale),
                                    color = Color(0xFFFF6F00),
                                    fontSize = 14.sp * scale,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = getFontForLocale(currentLocale)
                                )
                            } else if (presetPromptsState.prompts.isNotEmpty()) {
                                // Each item waits index × 100ms before appearing. For example,
                                // index 3 starts at 300ms, then fades and slides in over 500ms,
                                // finishing at 800ms.
                                presetPromptsState.prompts.forEachIndexed { index, prompt ->
                                    var itemVisible by remember { mutableStateOf(false) }
                                    // 逐条延迟出现
                                    LaunchedEffect(Unit) {
                                        delay(index * 100L)
                                        itemVisible = true
                                    }
                                    // The slide starts from half the item's own height below its
                                    // final position.
                                    AnimatedVisibility(
                                        visible = itemVisible,
                                        enter = fadeIn(animationSpec = tween(500)) +
                                            slideInVertically(animationSpec = tween(500)) { it / 2 }
                                    ) {
                                        Column {
                                            Text(
                                                text = prompt.text,
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .clickable(enabled = !isProcessingPreset && !isSendingMessage) {
                                                        // Hides the keyboard so the reply area is not
                                                        // covered when the preset is sent.
                                                        keyboardController?.hide()
                                                        // The flag is raised before the coroutine starts, so
                                                        // the row is disabled while the suspend call runs.
                                                        // It is cleared only after sendPresetPrompt returns.
                                                        onPresetProcessingChange(true)
                                                        coroutineScope.launch {
                                                            aiViewModel.sendPresetPrompt(prompt, currentChatId)
                                                            onPresetProcessingChange(false)
                                                        }
                                                    }
                                                    .padding(vertical = 12.dp * scale),
                                                color = if (isDarkTheme) Color(0xFFE2E2E2) else Color(0xFF2A2A2A),
                                                fontSize = 16.sp * scale,
                                                fontFamily = getFontForLocale(currentLocale)
                                            )
                                            // Dividers go only between items, never after the last
                                            // one.
                                            if (index < presetPromptsState.prompts.lastIndex) {
                                                HorizontalDivider(
                                                    color = if (isDarkTheme) Color(0xFF453A34) else Color(0xFFF6F6F6)
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Declared last in the outer Box, so it draws over the card. It is 80dp tall
                // against a 40dp card offset, so at scale 1 the top 40dp sits above the card and
                // the bottom 40dp sits inside it.
                Icon(
                    painter = painterResource(Res.drawable.aiHuoPreset),
                    contentDescription = "AI AVATAR",
                    modifier = Modifier.size(80.dp * scale),
                    tint = Color.Unspecified
                )
            }
        }
    }
}

/**
 * A full-width menu row with a label on the left and a 16dp (scaled) tinted icon on the right. A
 * pressed-state background replaces the ripple.
 */
@Composable
private fun ImageMenuItem(
    text: String,
    textColor: Color,
    scale: Float,
    iconRes: DrawableResource,
    onClick: () -> Unit,
    currentLocale: String
) {
    val isDarkTheme = isSystemInDarkTheme()

    // 跟踪按下状态
    val interactionSource = remember { MutableInteractionSource() }
    // The same interaction source is passed to clickable, so this state reflects real presses on
    // the row.
    val isPressed by interactionSource.collectIsPressedAsState()

    // 按下时的背景颜色
    val backgroundColor = if (isPressed) {
        // Only pressed rows get a fill. Idle rows stay transparent so the menu's own background
        // shows through.
        if (isDarkTheme) Color(0xFF2A2A2A) else Color(0xFFE5E5E5)
    } else {
        Color.Transparent
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null, // 禁用默认 ripple 效果
                onClick = onClick
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 16.sp * scale,
            fontWeight = FontWeight.Normal,
            fontFamily = getFontForLocale(currentLocale)
        )
        // The icon tint follows the system theme, not the caller's textColor, so it uses the same
        // light and dark colours as the preset prompt text.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(16.dp * scale),
            colorFilter = ColorFilter.tint(
                if (isDarkTheme) Color(0xFFE2E2E2) else Color(0xFF2A2A2A)
            )
        )
    }
}
