package com.ixnebex.lanbeza.ui.NodeSystem

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import org.jetbrains.compose.resources.painterResource

@Composable
fun NodeServerSelectionTab(
    isDarkTheme: Boolean,
    currentLocale: String,
    scale: Float,
    items: List<RoleTabItem>,
    selected: String,
    onSelected: (String) -> Unit,
    isRoleLoaded: Boolean,
    horizontalPadding: Dp
) {
    // The transition is created before the branch, so it runs in both states, and the composable
    // calls stay the same whether or not roles have loaded. Alpha swings 0.3 to 0.7 over 1000 ms,
    // then back.
    val infiniteTransition = androidx.compose.animation.core.rememberInfiniteTransition()
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    // An empty list after loading still shows the placeholders, not an empty bar.
    if (isRoleLoaded && items.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding, vertical = 0.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (isDarkTheme) Color(0xFF2E2820) else Color(0xFFEFEFEF)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Selection is matched by tabName, and onSelected gets that name, so two items with
            // the same name would both highlight.
            items.forEach { item ->
                val isSelected = item.tabName == selected

                val backgroundColor = if (isDarkTheme) {
                    if (isSelected) Color(0xFF3A332B) else Color.Transparent
                } else {
                    if (isSelected) Color(0xFFDFDFDF) else Color.Transparent
                }
                val textColor = if (isDarkTheme) {
                    if (isSelected) Color.White else Color(0xFFA1A1A1)
                } else {
                    if (isSelected) Color(0xFF1A1A1A) else Color(0xFFA1A1A1)
                }

                // Equal weights split the bar evenly. The clip comes before the background and
                // clickable so the fill and ripple keep the rounded corners. The padding comes
                // after clickable, so the padded area is tappable too.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(backgroundColor)
                        .clickable { onSelected(item.tabName) }
                        .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon shows only on the selected tab, and only if it has one. Otherwise
                    // the text sits centred alone.
                    if (isSelected && item.selectedIcon != null) {
                        Icon(
                            painter = painterResource(item.selectedIcon),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp * scale),
                            tint = textColor
                        )
                        Spacer(modifier = Modifier.width(8.dp * scale))
                    }
                    Text(
                        text = item.tabName,
                        style = TextStyle(
                            color = textColor,
                            fontSize = 18.sp * scale,
                            fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                    )
                }
            }
        }
    } else {
        // Pulsing placeholders while the roles are not loaded yet
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding, vertical = 0.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (isDarkTheme) Color(0xFF2E2820) else Color(0xFFEFEFEF)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Three placeholders are drawn no matter how many items will arrive.
            for (i in 0 until 3) {
                // Reading alpha here redraws the placeholders as the animation runs.
                val skeletonColor = Color.Gray.copy(alpha = alpha)

                // Placeholders have no clickable, so taps do nothing until roles load.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp * scale, vertical = 8.dp * scale),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .width(60.dp * scale)
                            .height(20.dp * scale * 1.2f)
                            .background(skeletonColor, RoundedCornerShape(4.dp))
                    )
                }
            }
        }
    }
}
