package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * 自定义价格行
 * 支持动态缩放，长数字自动缩小字体以显示完整
 */
@Composable
private fun AutoSizingPriceRow(
    price: Long,
    inflatedPrice: Long,
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float
) {
    val priceString = price.toCurrencyString()
    val inflatedString = inflatedPrice.toCurrencyString()

    // 基础尺寸 * 缩放系数
    val height = (48.dp * scale)
    val symbolSize = (18.sp * scale)
    val baseTextSize = (42.sp * scale)  // 基础字号
    val inflatedSize = (14.sp * scale)

    // 根据数字长度动态缩小字号，防止宽字符截断
    val digitCount = priceString.length
    // The factor is chosen from the length of priceString, so every character counts, not only
    // digits. It does not shrink steadily: 6 characters get 0.55 and 7 get 0.6. For example, at
    // scale 1 a 5-character price is drawn at 42 × 0.7 = 29.4sp.
    val sizeFactor = when {
        digitCount >= 7 -> 0.6f  // 7位数(8888888) -> 缩小到 60%
        digitCount >= 6 -> 0.55f // 6位数(888888)  -> 缩小到 55%
        digitCount >= 5 -> 0.7f  // 5位数(88888)   -> 缩小到 70%
        digitCount >= 4 -> 0.75f  // 4位数(8888)    -> 缩小到 75%
        digitCount >= 3 -> 0.80f  // 3位数(888)     -> 缩小到 80%
        else -> 1.0f             // ≤2位数          -> 保持原样 100%
    }

    // 应用动态缩放系数
    val dynamicPriceSize = baseTextSize * sizeFactor
    val dynamicSymbolSize = symbolSize * sizeFactor
    // The struck-through price shrinks less, using sizeFactor + 0.1 capped at 1.0. For example,
    // with 4 characters the factor is 0.75 + 0.1 = 0.85, so at scale 1 the text is 14 × 0.85 =
    // 11.9sp.
    val dynamicInflatedSize = inflatedSize * (sizeFactor + 0.1f).coerceAtMost(1.0f) // 原价缩放轻一点

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .padding(horizontal = 4.dp * scale),
        contentAlignment = Alignment.Center
    ) {
        // alignByBaseline on all three texts lines up their baselines even though their font sizes
        // differ.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = "¥",
                style = TextStyle(
                    fontSize = dynamicSymbolSize,
                    fontFamily = getFontForLocale(currentLocale),
                    fontWeight = FontWeight.Bold,
                    color = getThemedTextColor(isDarkTheme)
                ),
                softWrap = false,
                maxLines = 1,
                modifier = Modifier.alignByBaseline()
            )
            // With no wrapping and visible overflow, a price that is still too wide draws past the
            // box instead of being cut off.
            Text(
                text = priceString,
                style = TextStyle(
                    fontSize = dynamicPriceSize,  // 使用动态后的字号
                    fontFamily = getFontForLocale(currentLocale),
                    fontWeight = FontWeight.Bold,
                    color = getThemedTextColor(isDarkTheme)
                ),
                softWrap = false,
                maxLines = 1,
                overflow = TextOverflow.Visible, // 允许内容超出框，但缩小字体后通常不会超
                modifier = Modifier.alignByBaseline()
            )
            // 关键：紧凑间距
            Spacer(modifier = Modifier.width(2.dp * scale))
            Text(
                text = "¥$inflatedString",
                style = TextStyle(
                    fontSize = dynamicInflatedSize,
                    fontFamily = getFontForLocale(currentLocale),
                    fontWeight = FontWeight.Light,
                    textDecoration = TextDecoration.LineThrough,
                    color = getThemedSecondaryTextColor(isDarkTheme)
                ),
                softWrap = false,
                maxLines = 1,
                modifier = Modifier.alignByBaseline()
            )
        }
    }
}

/**
 * Reading .value during composition records a state read, so a change recomposes the caller.
 */
private fun RoleSelectorCardAnimatedScale(animatedScale: State<Float>): Float = animatedScale.value

private fun RoleSelectorCardAnimatedTextColor(animatedTextColor: State<Color>): Color = animatedTextColor.value
