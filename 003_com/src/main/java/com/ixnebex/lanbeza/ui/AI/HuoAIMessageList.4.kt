/*
 * Shows a preset-prompts panel with animation only while a fresh chat is still empty, and turns
 * page names chosen in it into navigation routes. PresetPromptsBox wraps the panel call in
 * AnimatedVisibility. Page requests from the panel go through navigateToPage, which calls
 * NavController.navigate with a fixed route.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.PendingMessage
import com.ixnebex.lanbeza.ViewModels.PresetPromptsState
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope

/**
 * Preset Prompts Box with Animation
 */
@Composable
private fun PresetPromptsBox(
    isRestoringSession: Boolean,
    isNewChat: Boolean,
    messages: List<AIChatMessage>,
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
    navController: NavController,
    onPresetProcessingChange: (Boolean) -> Unit
) {
    // All four conditions must hold. For example, a new chat with no messages but a pending
    // message hides the box, so it leaves as soon as a send starts and before any reply lands. The
    // panel fades and slides in from one full height below over 1000 ms, and uses the default
    // timing to leave.
    AnimatedVisibility(
        visible = !isRestoringSession && isNewChat && messages.isEmpty() && pendingMessage == null,
        enter = fadeIn(animationSpec = tween(durationMillis = 1000)) + slideInVertically(animationSpec = tween(durationMillis = 1000)) { fullHeight -> fullHeight / 1 },
        exit = fadeOut() + slideOutVertically { fullHeight -> fullHeight / 1 }
    ) {
        // This resolves to another PresetPromptsBox overload with a different parameter list, not
        // a recursive call. Its page-navigation callback is bound to the NavController passed to
        // this wrapper.
        PresetPromptsBox(
            presetPromptsState = presetPromptsState,
            onPageNavigation = { pageName -> navigateToPage(pageName, navController) },
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
            isProcessingPreset = isProcessingPreset,
            isSendingMessage = isSendingMessage,
            onPresetProcessingChange = onPresetProcessingChange
        )
    }
}

/**
 * Maps each known page name to one route string and navigates there at once.
 */
private fun navigateToPage(
    pageName: String,
    navController: NavController
) {
    when (pageName) {
        // share_page
        "share_page" -> {
            navController.navigate("inviteAndEarn")
        }
        // credit_point_redemption_page
        "credit_point_redemption_page" -> {
            navController.navigate("creditSystemMainScreen")
        }
        "check_update_page" -> {
            navController.navigate("about")
        }
        "verify_email_page" -> {
            // Both the email-verification and password-change names open the same accountSettings
            // route.
            navController.navigate("accountSettings")
        }
        "ticket_page" -> {
            navController.navigate("supportCentre")
        }
        "topup_page" -> {
            navController.navigate("subscriptionPlan")
        }
        "change_password_page" -> {
            navController.navigate("accountSettings")
        }
        else -> {
            // An unknown name only logs a warning and leaves the current screen in place, without
            // throwing.
            Napier.w("[HuoAI] Unknown page: $pageName")
        }
    }
}
