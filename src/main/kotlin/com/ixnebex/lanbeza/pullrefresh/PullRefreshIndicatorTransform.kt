/*
 * Positions a pull-refresh indicator from PullRefreshState. It draws clipped to its layout bounds
 * on the pulled side, translates with state.position, and can scale with pull progress.
 */
package com.ixnebex.lanbeza.pullrefresh

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.inspectable

// 放入这个 Modifier 到 PullRefreshIndicator 上(以适配 Pull 手势)
fun Modifier.pullRefreshIndicatorTransform(
    state: PullRefreshState,
    scale: Boolean = false,
    flipped: Boolean = false
) = inspectable(inspectorInfo = debugInspectorInfo {
    name = "pullRefreshIndicatorTransform"
    properties["state"] = state
    properties["scale"] = scale
    properties["flipped"] = flipped
}) {
    // 1) 裁剪：只显示被拉出来的那一段，避免与列表内容重叠
    drawWithContent {
        // Unflipped, everything above the box's top is clipped, so the part not yet pulled out
        // stays hidden; flipped, the bottom edge clips instead.
        val top = if (!flipped) 0f else -Float.MAX_VALUE
        val bottom = if (!flipped) Float.MAX_VALUE else size.height
        clipRect(-Float.MAX_VALUE, top, Float.MAX_VALUE, bottom, clipOp = ClipOp.Intersect) {
            this@drawWithContent.drawContent()
        }
    }
        .graphicsLayer {
            // 2) 位移：随拉动位置移动，贴在“已拉出部分”的边缘
            val basePos = state.position
            // For example, height 40 and position 10 give translationY -30, leaving 10 px visible
            // inside the unmoved clip; position 40 gives 0.
            translationY = if (!flipped) (basePos - size.height) else
                (-basePos + size.height)

            // 3) 缩放：未刷新时随拉动轻微放大（可关）
            if (scale && !state.refreshing) {
                // 根据拉动位置计算缩放比例
                val theScale = LinearOutSlowInEasing
                    .transform(basePos / state.threshold)
                    .coerceIn(0f, 1f)
                // Progress position/threshold is eased and clamped to 0..1; while refreshing, the
                // scale is left at the layer default.
                scaleX = theScale
                scaleY = theScale
            }
        }
}
