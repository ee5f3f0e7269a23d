/*
 * Draws a rounded warning card on the home screen with a localized banner message and a tappable
 * renew label. The locale comes from an injected LocaleManager and is collected as Compose state,
 * so the message, label and font update whenever the locale changes. All sizes are multiplied by
 * LocalScaleFactor. Nothing is drawn unless the user is logged in and a banner is present. Tapping
 * the renew label is the only interaction, and it calls onRenew.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import com.ixnebex.lanbeza.Network.UserBanner
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.home_warning
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * isDarkTheme switches both the card background and the icon and message tint together, while the
 * renew label keeps the same orange in both themes.
 */
@Composable
fun BaseRoleWarning(
    banner: UserBanner?,
    isLoggedIn: Boolean,
    isDarkTheme: Boolean,
    onRenew: () -> Unit
) { 
    // Koin resolves the LocaleManager during composition, so a definition for it must be
    // registered in the active Koin context.
    val localeManager: LocaleManager = koinInject()
    // Any locale value other than "cn" falls through to the English banner text below, and the
    // same value picks the font family.
    val currentLocale by localeManager.currentLocale.collectAsState()
    // The scale multiplies every dp and sp below: at 1.5 the 16.dp padding becomes 24.dp, the icon
    // 36.dp tall and the text 24.sp.
    val scale = LocalScaleFactor.current

    // 仅在登录且 banner 不为空时展示
    if (isLoggedIn && banner != null) {
        // 1. 根据当前语言选择对应的文案
        val content = if (currentLocale == "cn") banner.chineseBannerContent else banner.englishBannerContent

        // Modifier order matters: clip runs before background, so the translucent fill follows the
        // 14dp corners, and padding after background keeps the content inside the coloured area.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                // 2. 背景透明度为 0.8f (80%)
                .background(
                    if (isDarkTheme) Color(0xFF29251F).copy(alpha = 0.8f)
                    else Color(0xFFFFF8F0).copy(alpha = 0.8f)
                )
                .padding(horizontal = 16.dp * scale, vertical = 16.dp * scale)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // 3. 使用 painterResource 展示本地警告图标
            Icon(
                painter = painterResource(Res.drawable.home_warning),
                contentDescription = "Warning",
                modifier = Modifier.height(24.dp * scale),
                tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
            )

            // The gap between icon and message scales with the same factor, so the proportions
            // stay the same.
            Spacer(modifier = Modifier.height(10.dp * scale))

            // 4. 展示对应语言的文案
            Text(
                text = content,
                modifier = Modifier.fillMaxWidth(),
                color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = getFontForLocale(currentLocale),
                textAlign = TextAlign.Center
            )

            // The renew label below is limited to one line, and its remembered interaction source
            // is reused across recompositions.
            Spacer(modifier = Modifier.height(12.dp * scale))

            // 5. 可点击的“续费”按钮（无点击水波纹）
            Text(
                text = Strings.renew(currentLocale),
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onRenew() },
                color = Color(0xFFFF8C00),
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontForLocale(currentLocale),
                maxLines = 1
            )
        }
    }
}
