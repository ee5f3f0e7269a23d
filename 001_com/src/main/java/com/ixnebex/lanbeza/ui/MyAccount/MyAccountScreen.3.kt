package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.koin.compose.koinInject

val MainColor1 = Color(0xFF708FFF)
val RecordBox = Color(0xFFF2F2F2)
val TextColor3 = Color(0xFF000000)
val CircleC = Color.White

// 定义渐变色
val bluePinkGradient = Brush.horizontalGradient(
    colors = listOf(Color(0xFF5A8BFF), Color(0xFFFF6AA6))
)

/**
 * Null shows as "-". Text shorter than maxLength is kept as is. Anything at or above that length
 * becomes maxLength-3 characters plus "...". So a 25-character email becomes 18 + 3 = 21
 * characters. maxLength must be at least 3, because take rejects a negative count.
 */
fun truncateEmailForDisplay(email: String?, maxLength: Int = 21): String {
    val displayEmail = email ?: "-"
    return if (displayEmail.length < maxLength) {
        displayEmail
    } else {
        // 保留前(maxLength-3)个字符 + "..."
        displayEmail.take(maxLength - 3) + "..."
    }
}

@Composable
fun RadialButtonWithText(
    painter: Painter,
    text: String,
    isDarkTheme: Boolean,
    onClick: () -> Unit,
) {
    // 获取 LocaleManager 实例（Koin 注入）
    val localeManager = koinInject<LocaleManager>()

    // 收集当前语言状态（自动响应变化）
    val currentLocale by localeManager.currentLocale.collectAsState()

    val scaleFactor = LocalScaleFactor.current
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Clip comes before background and clickable so that the fill and the press feedback both
        // keep the rounded corners. The 16.dp corner and the gradient's pixel center and radius
        // ignore scaleFactor. Past the 0.68 stop, the last color fills the rest.
        Box(
            modifier = Modifier
                .size(54.dp * scaleFactor)
                .clip(RoundedCornerShape(16.dp))
                .background(
                    brush = Brush.radialGradient(
                        0.01f to Color(0xFFFFF8C5),
                        0.68f to Color(0xFFFFE1C7),
                        center = Offset(15f, 10f),
                        radius = 60f
                    )
                )
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painter,
                contentDescription = text,
                modifier = Modifier.size(30.dp * scaleFactor)
            )
        }

        Spacer(modifier = Modifier.height(12.dp * scaleFactor))

        // currentLocale is collected as state, so this label recomposes with the matching font
        // whenever the locale changes.
        Text(
            text = text,
            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
            fontSize = 18.sp * scaleFactor,
            fontFamily = getFontForLocale(currentLocale), // 按当前语言选择字体
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}
