/*
 * Shows a full-width banner, in one red shade, with an icon and a localized message saying there
 * is no network. The locale is collected from the injected LocaleManager as Compose state, so a
 * locale change recomposes the banner with new text and font. All spacing and sizes scale with
 * LocalScaleFactor.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.noNetwork

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * 无网络提示卡片
 */
@Composable
fun NoNetworkCard() {
    // 1. 注入管理器
    val localeManager = koinInject<LocaleManager>()
    // 2. 订阅语言变化
    val currentLocale by localeManager.currentLocale.collectAsState()
    // Padding, spacing, icon size and font size are multiplied by this factor, so scale 1.5 gives
    // 42dp horizontal padding and 24sp text. The 16dp corners and 1dp border stay fixed.
    val scale = LocalScaleFactor.current
    // The background comes before the padding in the chain, so the 10%-alpha tint fills the whole
    // rounded area and the content sits inside the border.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFEE3434).copy(alpha = 0.1f), RoundedCornerShape(16.dp))
            .border(1.dp, Color(0xFFEE3434), RoundedCornerShape(16.dp))
            .padding(horizontal = (28 * scale).dp, vertical = (10 * scale).dp),
        horizontalArrangement = Arrangement.spacedBy((14 * scale).dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription gives the icon no accessibility label, leaving the text to
        // carry the message.
        Icon(
            painter = painterResource(Res.drawable.noNetwork),
            contentDescription = null,
            modifier = Modifier.size((26 * scale).dp),
            tint = Color(0xFFEE3434)
        )
        // The string and the font family both come from currentLocale, so they always change
        // together.
        Text(
            text = Strings.noNetworkCard(currentLocale), // 3. 使用动态文案
            style = TextStyle(
                color = Color(0xFFEE3434),
                fontSize = (16 * scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
    }
}
