/*
 * Builds the per-index row renderer for a header list. The returned composable lambda looks up
 * items[index], styles it by comparing index with selectedIndex, and lays it out in a clickable
 * Row. Every padding, width and font size is multiplied by scale, so scale 1.5 turns the 16 dp
 * horizontal padding into 24 dp. The click reports the index through onSelect and then asks the
 * parent to flip the expanded flag. Both flags come from the caller, so the row holds no state of
 * its own.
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

/**
 * LazyColumn header 的单项内容渲染器：
 *
 * - 根据是否为选中项，决定文字与背景的样式（选中项橙色、少量强调 UI）。
 * - 每次点击同时触发 onSelect(index)，并切换折叠面板。
 */

fun PolicyHeaderItemContent(
    items: List<String>, // 文案列表（与 LazyColumn 的条目一一对应）

    onSelect: (Int) -> Unit,           // 通知父级“用户选择了 index”
    onExpandedChange: (Boolean) -> Unit, // 切换折叠面板开关
    expanded: Boolean,                 // 当前面板是否展开（用于展开/收起交互）
    scale: Float,                      // 统一比例因子：padding/size/字号都按此缩放
    selectedIndex: Int,                // 当前选中项
    currentLocale: String,             // 本地化字体依赖：切字体时 Text 会套用对应字体族
    isDarkTheme: Boolean               // 未选中项在深/浅色下的弱化色彩差异
): @Composable LazyItemScope.(Int) -> Unit = { index: Int ->
    val text = items[index]
    // 点击后：发出选择回调 → 切换折叠面板（传入 !expanded）
    val openClick = remember(onSelect, index, onExpandedChange, expanded) {
        {
            // Selection is reported before the panel toggle. The handler is remembered with these
            // four values as keys, so a change in expanded rebuilds it and the negation it sends
            // is never stale.
            onSelect(index)
            onExpandedChange(!expanded)
        }
    }
    val localizedFont = getFontForLocale(currentLocale)
    val fontColor = when {
        // The selected row is orange in either theme; only unselected rows differ between dark and
        // light.
        index == selectedIndex -> Color(0xFFFF6F00)
        isDarkTheme -> Color(0xFFA5A5A5)
        else -> Color(0xFFA1A1A1)
    }
    val fontWeight = if (index == selectedIndex) FontWeight.SemiBold else FontWeight.Normal
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = openClick
            )
            .padding(horizontal = 16.dp * scale, vertical = 10.dp * scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (index == selectedIndex) {
            // 选中项强调：一条 2*scale 宽、16*scale 高的橙色竖条。
            Box(
                modifier = Modifier
                    .width(2.dp * scale)
                    .height(16.dp * scale)
                    .background(Color(0xFFFF6F00))
            )
            // Bar plus spacer take 14*scale (2 + 12), against 16*scale for the unselected spacer.
            Spacer(modifier = Modifier.width(12.dp * scale))
        } else {
            // 非选中项：占位留白，以保持文字左对齐的起点一致。
            Spacer(modifier = Modifier.width(16.dp * scale))
        }
        // Font size scales like the layout: at scale 1.25 the text is 20 sp.
        Text(
            text = text,
            style = TextStyle(
                color = fontColor,
                fontSize = 16.sp * scale,
                fontWeight = fontWeight,
                fontFamily = localizedFont
            )
        )
    }
}
