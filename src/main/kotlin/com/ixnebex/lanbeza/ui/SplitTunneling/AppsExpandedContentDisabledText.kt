/*
 * Renders a single lazy-list entry holding the localized line from Strings.vpnDisabledForApps. Its
 * font is picked for the held locale, and its text size and bottom padding are multiplied by
 * scale.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * AppsExpandedContent 列表中的 VPN Disabled 提示条目
 */
internal class AppsExpandedContentDisabledText(
    private val currentLocale: String,
    private val scale: Float
) {

    /**
     * The color is a fixed literal, not a theme value, so the line looks the same in light and
     * dark themes. With a scale of 1.5 the font becomes 21sp and the bottom padding 18dp, which
     * keeps the spacing in proportion to the text.
     */
    @Composable
    operator fun invoke(
        item: LazyItemScope // 扩展函数的接收器（LazyItemScope）会作为第一个参数
    ) {
            // VPN Disabled 提示文本
            Text(
                text = Strings.vpnDisabledForApps(currentLocale),
                modifier = Modifier.padding(bottom = 12.dp * scale),
                style = TextStyle(
                    color = Color(0xFF8C8B8B),
                    fontSize = 14.sp * scale,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )

    }
}
