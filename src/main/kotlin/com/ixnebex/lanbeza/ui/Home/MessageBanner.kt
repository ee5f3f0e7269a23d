/*
 * Draws a one-line announcement pill that takes the leftover width of the parent Row, followed by
 * a small triangular tail pointing right. Taps on the pill pass through a remembered timestamp, so
 * onBannerClick runs at most once per second, while the close box calls onDismiss directly with no
 * throttling. The message scrolls as an endless marquee and fades out near its right edge through
 * an offscreen layer masked with a DstIn gradient. Colors and alpha switch on isDarkTheme, and
 * sizes other than the corner radius are multiplied by the scale read from LocalScaleFactor.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.homeClose
import lanbeza.composeapp.generated.resources.homeInfo

import kotlin.time.Clock

import org.jetbrains.compose.resources.painterResource

/**
 * [RowScope] 扩展组件：系统广播公告组件
 *
 * @param message 广播公告内容描述
 * @param isDarkTheme 是否使用暗黑配色
 * @param currentLocale 当前终端激活语言
 * @param onBannerClick 点击跳转操作 CallBack
 * @param onDismiss 叉掉置隐藏操作 CallBack
 */
@Composable
fun RowScope.MessageBanner(
    message: String,
    isDarkTheme: Boolean,
    currentLocale: String,
    onBannerClick: () -> Unit,
    onDismiss: () -> Unit = { }
) {
    // Multiplies the dp and sp sizes below, so a scale of 1.5 turns the 40.dp height into 60.dp;
    // the 8.dp corner radius is not scaled.
    val scale = LocalScaleFactor.current
    // Remembered so it survives recomposition; starting at 0 means the first tap always passes,
    // since current epoch millis minus 0 is far above 1000.
    var lastClickTimeBanner by remember { mutableStateOf(0L) }
    Row(
        modifier = Modifier
            .weight(1f)
            .padding(end = 4.dp * scale)
            .height(40.dp * scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 主体消息遮罩框
        Row(
            modifier = Modifier
                .weight(1f)
                .height(40.dp * scale)
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // 1 秒内的重复点击被忽略
                    val currentTime = Clock.System.now().toEpochMilliseconds()
                    // Example: a tap at 5000 fires and records 5000, a tap at 5600 gives 600 and
                    // is ignored, and a tap at 6000 gives exactly 1000 and fires; ignored taps
                    // leave the timestamp alone, so the window counts from the last accepted tap.
                    if (currentTime - lastClickTimeBanner >= 1000) {
                        lastClickTimeBanner = currentTime
                        onBannerClick()
                    }
                }
                .background(
                    brush = Brush.horizontalGradient(
                        0.0f to (if (isDarkTheme) Color(0XFFFFCDA1) else Color(0XFFFFFDFA))
                            .copy(alpha = if (isDarkTheme) 0.35f else 0.8f),
                        1.0f to (if (isDarkTheme) Color(0XFFF7AC22) else Color(0XFFFECA75))
                            .copy(alpha = if (isDarkTheme) 0.35f else 0.8f)
                    )
                )
                .padding(vertical = 8.dp * scale)
                .padding(horizontal = 12.dp * scale),
            horizontalArrangement = Arrangement.spacedBy(6.dp * scale),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Placed first, so it sits at the left of the pill; fillMaxHeight and the horizontal
            // padding enlarge the tap area around the small icon, and its taps are not throttled.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(horizontal = 4.dp * scale)
                    .clickable(
                        onClick = onDismiss
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The height is fixed at 10.dp times scale, and the Icon takes its width from the
                // drawable.
                Icon(
                    painter = painterResource(Res.drawable.homeClose),
                    contentDescription = "Dismiss announcement",
                    modifier = Modifier.height(10.dp * scale),
                    tint = if (isDarkTheme) Color.White else Color(
                        0XFF1A191A
                    )
                )
            }

            // Looked up each recomposition from currentLocale, so the message switches font when
            // the locale changes.
            val fontForLocale = getFontForLocale(currentLocale)

            // weight(1f) gives the text the space between the two icons, and maxLines = 1 keeps it
            // on one line, so an overflowing message scrolls instead of wrapping.
            Text(
                text = message,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 4.dp * scale)
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawWithContent {
                        // The content is drawn first so the following DstIn rect can mask it; the
                        // Offscreen strategy set above confines the mask to the text layer instead
                        // of cutting into the gradient background.
                        drawContent()
                        // DstIn keeps text pixels only where the brush is opaque: fully visible up
                        // to 80% of the width, fading to nothing by 98%. Because this modifier
                        // comes before basicMarquee, the mask stays fixed while the text scrolls
                        // beneath it.
                        drawRect(
                            brush = Brush.horizontalGradient(
                                0.8f to Color.Black,
                                0.98f to Color.Transparent,
                                1.0f to Color.Transparent
                            ),
                            blendMode = BlendMode.DstIn
                        )
                    }
                    .basicMarquee(
                        iterations = Int.MAX_VALUE,
                        repeatDelayMillis = 0,
                        initialDelayMillis = 2000
                    ),
                color = if (isDarkTheme) Color.White else Color(0XFF1A191A),
                fontSize = 18.sp * scale,
                fontWeight = FontWeight.Medium,
                fontFamily = fontForLocale,
                maxLines = 1
            )
            // contentDescription is null, so accessibility services skip this icon.
            Icon(
                painter = painterResource(Res.drawable.homeInfo),
                contentDescription = null,
                modifier = Modifier.height(22.dp * scale),
                tint = if (isDarkTheme) Color.White else Color(0XFF1A191A)
            )
        }

        // 矢量路径尾翼标签瓣
        Box(
            modifier = Modifier
                .size(6.dp * scale, 10.dp * scale)
                .drawBehind {
                    // These match the gradient's end colors at the same alpha, so the tail
                    // continues the pill's right edge.
                    val triangleColor =
                        if (isDarkTheme) Color(0XFFF7AC22) else Color(0XFFFECA75)
                    // The vertices run top-left, middle of the right edge, bottom-left; in a box 6
                    // wide and 10 tall that is (0,0), (6,5), (0,10), a triangle pointing right.
                    val path = Path().apply {
                        moveTo(0f, 0f)
                        lineTo(size.width, size.height / 2f)
                        lineTo(0f, size.height)
                        close()
                    }
                    drawPath(
                        path = path,
                        color = triangleColor.copy(alpha = if (isDarkTheme) 0.35f else 0.8f)
                    )
                }
        )
    }
}
