/*
 * Renders one announcement category tab for a lazy list: invoke gets the item scope and index with
 * the composer and change flags, decides from those flags whether it may skip, and otherwise draws
 * the category name above an underline bar. Selection is not stored here; each item compares its
 * index with selectedCategoryIndexDelegate, and a tap only calls
 * announcementListViewModel.selectCategory, so the highlight moves once that state reports the new
 * index. Sizes are multiplied by scale, while isDarkTheme and currentLocaleDelegate choose text
 * color and font.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * 处理公告分类的 LazyRow/LazyColumn 内容块。
 *
 * 定义了每个分类项目的具体呈现方式，包括选中状态的文本颜色与指示条、文本样式、
 * 点击交互和点击后的行为。
 */
class AnnouncementItemContent (
    private val items: List<String>, // 分类列表
    private val scale: Float, // 缩放系数
    private val announcementListViewModel: AnnouncementListViewModel, // 公告列表 ViewModel 实例
    private val selectedCategoryIndexDelegate: State<Int>, // 选中分类索引状态委托
    private val isDarkTheme: Boolean, // 是否为深色主题
    private val currentLocaleDelegate: State<String> // 应用当前语言环境
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Composable
    override fun invoke(thisItems: LazyItemScope, it: Int, composer: Composer, changed: Int) {
        // dirty starts from the caller's flags; bits 1-2 describe thisItems and bits 4-5 describe
        // it, and the checks below fill them in only when the caller left them at zero.
        var dirty = changed
        // 检查和标记可变参数
        if (changed and 0b0110 == 0) {
            // 0b0100 is set when the composer sees a changed value, 0b0010 when it does not.
            dirty = dirty or if (composer.changed(thisItems)) 0b0100 else 0b0010
        }
        if (changed and 0b00110000 == 0) {
            dirty = dirty or if (composer.changed(it)) 0b00100000 else 0b00010000
        }
        // Skipping needs bit 0 clear, bits 1, 4 and 7 set; bit 7 is never set here, so with
        // changed = 0 dirty is at most 0b00010010 and the body runs.
        if (dirty and 0b10010011 == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // 获取当前项目数据和索引
            val category = items[it]
            val index = it

            // 检查当前项是否为选中项
            val isSelected = index == selectedCategoryIndexDelegate.value

            // Because clickable follows padding, taps count only inside the scaled 10 dp and 30 dp
            // side margins.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(start = 10.dp * scale, end = 30.dp * scale) // 设置外边距
                    .clickable( // 添加点击事件
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null // 禁用默认点击效果
                    ) {
                        // 点击项目时切换选中分类
                        announcementListViewModel.selectCategory(index)
                    }
            ) {
                // 文本颜色随选中状态和主题变化，切换时带有动画
                val animatedTextColor by animateColorAsState(
                    targetValue = if (isSelected) { if (isDarkTheme) Color.White else Color(0xFF1A1A1A) } else Color(0xFFA1A1A1),
                    animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
                )
                // 根据当前语言环境选择字体
                val fontForLocale = getFontForLocale(currentLocaleDelegate.value)

                // Size and weight follow scale and selection: at scale 1.5 the name is 24 sp, bold
                // only for the selected index.
                Text(
                    text = category, // 显示当前分类名称
                    modifier = Modifier.wrapContentWidth(),
                    style = TextStyle(
                        color = animatedTextColor,
                        fontSize = 16.sp * scale,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                        fontFamily = fontForLocale
                    )
                )
                // The gap and the bar below are laid out for every item, so all tabs share one
                // height; at scale 1.5 the bar is 4.5 by 36 dp.
                Spacer(modifier = Modifier.height(4.dp * scale))
                // 选中指示条，未选中时透明
                Box(
                    modifier = Modifier
                        .height(3.dp * scale)
                        .width(24.dp * scale)
                        .background(
                            if (isSelected) Color(0xFFFF8C00) else Color.Transparent,
                            RoundedCornerShape(10.dp)
                        )
                )
            }
        }
    }
}
