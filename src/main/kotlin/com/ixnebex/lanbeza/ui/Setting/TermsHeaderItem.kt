/*
 * Renders one row of a terms header list inside a lazy list: the class is built once with the
 * titles, the selection, the expansion state and the display settings, and is then invoked for
 * each index from a LazyItemScope. Each call reads the title at that index. The row matching
 * selectedIndex gets an orange bar and semibold orange text, while other rows get grey text whose
 * shade depends on the theme. Clicking a row runs a TermsHeaderSelectAction built from onSelect,
 * the index, onExpandedChange and expanded. Padding, bar size, spacing and font size are all
 * multiplied by scale, and the font comes from getFontForLocale for currentLocale.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ui.theme.getFontForLocale

internal class TermsHeaderItem(
    private val items: List<String>,
    private val onSelect: (Int) -> Unit,
    private val onExpandedChange: (Boolean) -> Unit,
    private val expanded: Boolean,
    private val scale: Float,
    private val selectedIndex: Int,
    private val currentLocale: String,
    private val isDarkTheme: Boolean
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // index must lie within items, or this lookup throws IndexOutOfBoundsException.
        val title = items[index]
        // Keyed on the four values it captures, so the same handler object is reused across
        // recompositions until one of them changes.
        val onRowClick = remember(onSelect, index, onExpandedChange, expanded) {
            TermsHeaderSelectAction(onSelect, index, onExpandedChange, expanded)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onRowClick)
                .padding(horizontal = 16f.dp * scale, vertical = 10f.dp * scale),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Selected rows spend 2 dp on the bar plus 12 dp of spacer, 14 dp in all at scale 1,
            // while other rows get 16 dp before the text.
            if (index == selectedIndex) {
                // 绘制选中状态指示条 - 细线条
                Box(
                    modifier = Modifier
                        .width(2f.dp * scale)
                        .height(16f.dp * scale)
                        .background(Color(0xFFFF6F00))
                )
                Spacer(modifier = Modifier.width(12f.dp * scale))
            } else {
                Spacer(modifier = Modifier.width(16f.dp * scale))
            }
            
            // 文本样式
            val fontFamily = getFontForLocale(currentLocale)
            val fontWeight = if (index == selectedIndex) FontWeight.SemiBold else FontWeight.Normal
            val color = if (index == selectedIndex) {
                Color(0xFFFF6F00)  // 选中状态始终使用橙色
            } else {
                // 非选中状态：根据主题设置颜色
                if (isDarkTheme) {
                    Color(0xFFA5A5A5)  // 暗色主题：浅灰色
                } else {
                    Color(0xFFA1A1A1)  // 日间模式：灰色
                }
            }
            
            // The font size is scaled like the layout, so with scale 1.5 the text is 24 sp.
            Text(
                text = title,
                style = TextStyle(
                    color = color,
                    fontSize = 16f.sp * scale,
                    fontWeight = fontWeight,
                    fontFamily = fontFamily
                )
            )
        }
    }

}
