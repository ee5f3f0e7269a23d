/*
 * Draws a square, rounded placeholder bubble for the time an image is being generated, sized by
 * the scale factor and coloured by the theme. A localized label sits in the bubble's box, and an
 * animated halftone dot field is stacked over it. The dot layer keeps one infinite transition that
 * turns an angle through a full circle every 2.5 seconds. Each frame it redraws a grid of faint
 * white circles whose size and alpha come from each dot's distance to the centre and that rotating
 * angle.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ImageGenerationBubble(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String
) {
    // 一个图片生成气泡应该有宽和高 跟气泡缩放的压缩率有关系
    val bubbleWidth = (200 * scale).dp
    // Width and height share one formula, so the bubble stays square; with scale 0.5 each side is
    // 100dp.
    val bubbleHeight = (200 * scale).dp

    // 气泡的背景色 气泡内的文字颜色 都要根据当前app的 dark light 主题模式来设置
    val bubbleStartColor = if (isDarkTheme) Color(0xFF1A1A1A) else Color.White
    val bubbleEndColor = if (isDarkTheme) Color(0xFF1A1A1A) else Color.White
    val textColor = Color.Transparent

    // 先做一个作为底板
    Box(
        modifier = Modifier
            .width(bubbleWidth)
            .height(bubbleHeight)
            .clip(RoundedCornerShape(15.dp))
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(bubbleStartColor, bubbleEndColor)
                )
            )
    ) {

        // Box stacks its children in order, so the halftone layer declared after this text is
        // drawn on top of it.
        Text(
            modifier = Modifier.wrapContentSize(),
            text = DictionaryManager.getString("LoadingImage"),
            textAlign = TextAlign.Center,
            fontSize = 14.sp,
            fontFamily = FontFamily.SansSerif,
            color = textColor
        )
        // 叠加一层半调加载占位动画
        Box(
            modifier = Modifier.matchParentSize()
        ) {
            // matchParentSize makes the dot layer take the bubble's measured size without changing
            // how the bubble is measured.
            HalftoneLoadingPlaceholder(
                modifier = Modifier
                    .matchParentSize()
            )
        }

    }

}

// 半调加载占位动画 用随旋转角缓慢移动的半透白圆点分布表现处理中
@Composable
private fun HalftoneLoadingPlaceholder(modifier: Modifier = Modifier) {
    // The transition is remembered across recompositions, and reading angle inside the Canvas
    // makes the dots redraw on every animation frame.
    val infiniteTransition = rememberInfiniteTransition(label = "halftone")
    // 让这个渐变角度不断的更新
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 2f * Math.PI.toFloat(),
        animationSpec = infiniteRepeatable(
            animationSpec = tween(durationMillis = 2500, easing = LinearEasing),
        ),
        label = "angle",
    )
    Canvas(modifier = modifier) {
        // 计算画布的中心点
        val center = Offset(size.width * 0.5f, size.height * 0.5f)
        // maxDist is the full diagonal, twice the farthest centre distance, so dist / maxDist
        // stays within 0 to 0.5.
        val maxDist = (kotlin.math.sqrt(size.width * size.width + size.height * size.height))
        // 按固定间距的网格循环绘制点
        var x = 0
        while (x < size.width) {
            // y restarts at 0 for each column, giving a 6 px grid; a 600×600 px canvas draws
            // 100×100 = 10000 circles per frame.
            var y = 0
            while (y < size.height) {
                val dx = x - center.x
                val dy = y - center.y
                // 计算当前坐标到中心点的距离
                val dist = kotlin.math.sqrt(dx * dx + dy * dy)
                // 计算当前坐标相对中心点的角度
                val a = kotlin.math.atan2(dy, dx) + angle
                // 计算一个坐标的值 利用我们计算出的距离和角度的cos值来作用于角度变量 这声就可以使角度的变化作用于点的分布上
                val wave = kotlin.math.cos(a * 2f) * 0.35f
                // Examples: at the centre with wave −0.35, raw is 0.15 − 0.35 = −0.2, which is
                // clamped to 0. At a corner with wave 0.35, raw is 0.15 + 0.3 + 0.35 = 0.8, the
                // largest value possible here.
                val raw = (0.15f + (dist / maxDist) * 0.6f + wave).coerceIn(0f, 1f)
                // 根据之前计算出来的值计算当前点的大小 alpha 值
                val radius = 0.5f + raw * 3f
                // With raw between 0 and 0.8, the radius spans 0.5 to 2.9 px and the alpha spans
                // 0.03 to 0.126.
                val alpha = 0.03f + raw * 0.12f
                drawCircle(
                    color = Color.White.copy(alpha = alpha),
                    radius = radius,
                    center = Offset(x.toFloat(), y.toFloat()),
                )
                y += 6
            }
            x += 6
        }
    }
}
