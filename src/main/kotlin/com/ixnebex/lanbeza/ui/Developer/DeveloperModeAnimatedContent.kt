/*
 * Shows the developer-mode passkey panel as a rounded card inside an animated-visibility scope,
 * styled for light or dark theme. The card itself uses only surfaceColor, isDarkTheme and
 * borderColor. It passes every other argument, plus borderColor and isDarkTheme, on to
 * DeveloperModeCardContent. The MutableState arguments (passkey, password visibility, status,
 * error animation, loading) belong to the caller. Changes made inside the card content are
 * therefore seen by the caller, and the caller's changes show up in the card.
 */
package com.ixnebex.lanbeza.ui.Developer

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

/**
 * 开发者模式视图 - 动画卡片容器
 * 支持浅色/深色双主题
 */
@Composable
fun AnimatedVisibilityScope.DeveloperModeAnimatedContent(
    isDarkTheme: Boolean,
    surfaceColor: Color,
    borderColor: Color,
    scale: Float,
    buttonPrimary: Color,
    textColor: Color,
    subtitleColor: Color,
    keyboardController: SoftwareKeyboardController?,
    navController: NavController,
    onDismiss: () -> Unit,
    currentLocale: State<String>,
    focusRequester: FocusRequester,
    errorColor: Color,
    darkSurfaceVariant: Color,
    buttonDisabled: Color,
    passkey: MutableState<String>,
    isPasswordVisible: MutableState<Boolean>,
    correctPasskey: String,
    passkeyStatus: MutableState<String>,
    showErrorAnimation: MutableState<Boolean>,
    errorBackgroundColor: Color,
    isLoading: MutableState<Boolean>
) {
    // The card takes 90% of the available width and sizes its height to its content. The empty
    // clickable consumes taps, so a tap on the card does not fall through to what lies beneath.
    // Dark theme raises the elevation to 24dp against 16dp in light theme.
    Card(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .wrapContentHeight()
            .clickable { /* 阻止事件穿透 */ },
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceColor),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isDarkTheme) 24.dp else 16.dp),
        border = if (isDarkTheme) {
            // Only dark theme draws a 1dp border in borderColor; light theme passes null and gets
            // no border.
            androidx.compose.foundation.BorderStroke(1.dp, borderColor)
        } else null
    ) {
        // The content draws inside the card's surfaceColor container.
        DeveloperModeCardContent(
            scale = scale,
            buttonPrimary = buttonPrimary,
            textColor = textColor,
            subtitleColor = subtitleColor,
            keyboardController = keyboardController,
            navController = navController,
            onDismiss = onDismiss,
            currentLocale = currentLocale,
            focusRequester = focusRequester,
            errorColor = errorColor,
            borderColor = borderColor,
            isDarkTheme = isDarkTheme,
            darkSurfaceVariant = darkSurfaceVariant,
            buttonDisabled = buttonDisabled,
            passkey = passkey,
            isPasswordVisible = isPasswordVisible,
            correctPasskey = correctPasskey,
            passkeyStatus = passkeyStatus,
            showErrorAnimation = showErrorAnimation,
            errorBackgroundColor = errorBackgroundColor,
            isLoading = isLoading
        )
    }
}
