package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Draws the dropdown menu that lets the user pick a credit period, with the
// selected option listed first.
@Composable
fun MyCreditDropdownMenu(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    selectedOption: String,
    onOptionSelected: (String) -> Unit,
    onDismiss: () -> Unit,
    horizontalPadding: Dp
) {
    // Options are matched to selectedOption by their localized text, so selectedOption must be a
    // string from the same locale. A value not in this list is still shown first, which gives four
    // rows.
    val creditBillOptions = listOf(
        Strings.paymentAll(currentLocale),
        Strings.lastSevenDays(currentLocale),
        Strings.lastThirtyDays(currentLocale)
    )

    // 重新排序选项列表，将已选中的放到第一位
    val reorderedOptions = listOf(selectedOption) + creditBillOptions.filter { it != selectedOption }

    // 创建交互源，用于处理点击事件
    val interactionSource = remember { MutableInteractionSource() }

    // 全屏背景+点击关闭
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onDismiss
            )
    ) {
        // 菜单内容容器
        Column(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(y = (-16).dp * scale)  // 向上偏移
                .padding(end = horizontalPadding)
                .wrapContentWidth()
                .clip(RoundedCornerShape(6.dp))
                .background(
                    if (isDarkTheme) Color(0xFF3F342E)
                    else Color.White
                )
                .padding(horizontal = 8.dp * scale, vertical = 8.dp * scale)  // 外边框padding
        ) {
            // Index 0 is always the selected option, so the first row always takes the highlighted
            // color.
            reorderedOptions.forEachIndexed { index, option ->
                val isSelected = option == selectedOption

                // 选项颜色
                val optionTextColor = if (isSelected) {
                    if (isDarkTheme) Color.White else Color(0xFF1A1A1A) // 已选中
                } else {
                    if (isDarkTheme) Color(0xFF858585) else Color(0xFFC2C2C2) // 未选中
                }

                // Tapping a row calls only onOptionSelected, not onDismiss.
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .clickable { onOptionSelected(option) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 选项内容
                    val locale = currentLocale
                    val fontForLocale = getFontForLocale(locale)
                    Text(
                        text = option,
                        modifier = Modifier
                            .padding(horizontal = 12.dp * scale, vertical = 10.dp * scale),
                        style = TextStyle(
                            color = optionTextColor,
                            fontSize = (16).sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = fontForLocale,
                        )
                    )
                }
                // 分割线
                val dividerModifier = if (currentLocale == "en") {
                    // Only the exact locale string "en" gets the wider divider, and every other
                    // locale gets 100.dp. Both widths grow with scale, so 120 at scale 1.5 gives
                    // 180.dp.
                    Modifier.width(120.dp * scale)
                } else {
                    Modifier.width(100.dp * scale)
                }

                // 最后一项之后不画分割线
                if (index < reorderedOptions.size - 1) {
                    // Dividers sit only between rows, so three options give two dividers. The
                    // thickness is not multiplied by scale.
                    HorizontalDivider(
                        modifier = dividerModifier,
                        thickness = 0.5.dp,
                        color = if (isDarkTheme) Color(0xFF5A4D44) else Color(0xFFF0F0F0)
                    )
                }
            }
        }
    }
}
