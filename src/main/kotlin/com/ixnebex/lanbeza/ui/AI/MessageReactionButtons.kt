package com.ixnebex.lanbeza.ui.AI

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.aiDislike
import lanbeza.composeapp.generated.resources.aiDislikeFilled
import lanbeza.composeapp.generated.resources.aiLike
import lanbeza.composeapp.generated.resources.aiLikeFilled
import lanbeza.composeapp.generated.resources.reactShare
import lanbeza.composeapp.generated.resources.reactTripleDot
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Message Reaction Buttons Component
 * Displays thumbs up/down buttons for message feedback
 */
@Composable
fun MessageReactionButtons(
    messageId: Int,
    userReaction: String,
    isDarkTheme: Boolean,
    scale: Float,
    modifier: Modifier = Modifier,
    onShare: (() -> Unit)? = null,
    onTripleDot: (() -> Unit)? = null,
    onReactionUpdate: suspend (Int, String) -> Unit
) {
    // remember(messageId) resets local state when a different message takes this slot,
    // preventing a stale userReaction from a previous message.
    val coroutineScope = rememberCoroutineScope()
    var localReaction by remember(messageId) { mutableStateOf(userReaction) }

    // Sync local state with prop changes (e.g., when loading from server)
    LaunchedEffect(userReaction) {
        // Keyed on the value, so this runs on first composition and again only when the caller
        // passes a different reaction. If the caller keeps sending the same value after a tap, the
        // optimistic local value stays on screen.
        localReaction = userReaction
    }

    // Base spacing, scaled below
    val buttonSpacing = 10.dp

    // Spacing scales with the same factor as icons and padding; scale 1.5 gives 15dp gaps.
    Row(
        horizontalArrangement = Arrangement.spacedBy(buttonSpacing * scale),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        // Thumbs up (LIKE)
        ReactionButton(
            isSelected = localReaction == "LIKE",
            isDarkTheme = isDarkTheme,
            scale = scale,
            iconRes = if (localReaction == "LIKE") Res.drawable.aiLikeFilled else Res.drawable.aiLike,
            contentDescription = "Like",
            iconSize = 20.dp,
            onClick = {
                // Optimistically update local state immediately
                val newReaction = if (localReaction == "LIKE") "NONE" else "LIKE"
                localReaction = newReaction

                // Then report the change in the background
                coroutineScope.launch {
                    // newReaction was captured before launching, so this call reports the value
                    // that was shown, even if later taps change localReaction first. Each tap
                    // launches its own coroutine, and nothing here orders them. The coroutine is
                    // cancelled if this composable leaves composition. Whatever this call does,
                    // localReaction only changes again through a new userReaction.
                    onReactionUpdate(messageId, newReaction)
                }
            }
        )

        // Thumbs down (DISLIKE)
        ReactionButton(
            isSelected = localReaction == "DISLIKE",
            isDarkTheme = isDarkTheme,
            scale = scale,
            iconRes = if (localReaction == "DISLIKE") Res.drawable.aiDislikeFilled else Res.drawable.aiDislike,
            contentDescription = "Dislike",
            iconSize = 20.dp,
            onClick = {
                // Optimistically update local state immediately
                val newReaction = if (localReaction == "DISLIKE") "NONE" else "DISLIKE"
                localReaction = newReaction

                // Then report the change in the background
                coroutineScope.launch {
                    // Going from LIKE to DISLIKE sends a single "DISLIKE" update with no "NONE" in
                    // between, so the two reactions never show as selected together.
                    onReactionUpdate(messageId, newReaction)
                }
            }
        )

        // Share button
        if (onShare != null) {
            // Shown only when a callback is given. The callback runs directly on the main thread,
            // with no coroutine.
            ReactionButton(
                isSelected = false,
                isDarkTheme = isDarkTheme,
                scale = scale,
                iconRes = Res.drawable.reactShare,
                contentDescription = "Share",
                iconSize = 20.dp,
                onClick = onShare
            )
        }

        // Action/triple-dot
        if (onTripleDot != null) {
            // Slightly smaller than the other icons at 18dp.
            ReactionButton(
                isSelected = false,
                isDarkTheme = isDarkTheme,
                scale = scale,
                iconRes = Res.drawable.reactTripleDot,
                contentDescription = "More",
                iconSize = 18.dp,
                onClick = onTripleDot
            )
        }
    }
}

/**
 * Individual reaction button with no background
 */
@Composable
private fun ReactionButton(
    isSelected: Boolean,
    isDarkTheme: Boolean,
    scale: Float,
    iconRes: DrawableResource,
    contentDescription: String,
    iconSize: Dp = 20.dp,
    onClick: () -> Unit
) {
    // Interactive feedback: scale animation on press
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Animates between 1.0 and 0.8 as the press starts and ends, so releasing eases back rather
    // than snapping.
    val pressScale by animateFloatAsState(
        targetValue = if (isPressed) 0.8f else 1.0f  // Scale down to 0.8x when pressed
    )

    // Padding comes after clickable, so it is part of the tap area. At scale 1 the target is 20 +
    // 2 × 6 = 32dp.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .scale(pressScale)  // Scale animation on press
            .clickable(
                interactionSource = interactionSource,
                indication = null,  // Disable default ripple
                onClick = onClick
            )
            .padding(all = 6.dp * scale),
        contentAlignment = Alignment.Center
    ) {
        // Display icon: filled for selected, line for unselected
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize * scale),
            tint = if (isDarkTheme) {
                // Dark theme: white when selected, light gray #C5C5C5 otherwise
                if (isSelected) Color.White else Color(0xFFC5C5C5)
            } else {
                // Light theme: gray #868686
                Color(0xFF868686)
            }
        )
    }
}
