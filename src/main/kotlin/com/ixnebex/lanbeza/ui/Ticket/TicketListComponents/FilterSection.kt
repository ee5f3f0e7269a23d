/*
 * Renders a horizontally scrolling row of ticket filter chips, one per DisplayFilter entry, each
 * labelled with a localized name and, except for the ALL chip, how many of the given tickets carry
 * the matching reply status. The counts are recomputed from allTickets on every composition by
 * getFilterCounts, which compares each ticket's replyStatus string. No selection state is held
 * here: the caller passes the current TicketFilter, and isFilterSelected maps it onto the chips to
 * pick the highlighted one. A tap converts the chip's DisplayFilter back through getTicketFilter
 * and hands the result to onFilterChange. Every size is multiplied by scale, while theme and
 * locale only pick colours, fonts and strings.
 */
package com.ixnebex.lanbeza.ui.Ticket.TicketListComponents

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

/**
 * 筛选区域组件
 * 
 * 功能：
 * - 水平滚动的筛选芯片列表
 * - 支持主题样式
 * - 自适应缩放
 */
@Composable
fun FilterSection(
    selectedFilter: TicketFilter,
    onFilterChange: (TicketFilter) -> Unit,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    allTickets: List<CreateTicketResponse> = emptyList(),
    horizontalPadding: Dp
) {
    // The gap above the row is 24dp times scale, so at a scale of 1.5 it becomes 36dp.
    Spacer(modifier = Modifier.height(24.dp * scale))
    
    // 计算每个筛选选项的数量
    val filterCounts = getFilterCounts(allTickets)
    
    // 筛选芯片列表行
    // 使用LazyRow优化长列表，支持横向滚动
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(10.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Chip order follows the declaration order of DisplayFilter. The zero fallback on the next
        // line covers any entry that getFilterCounts did not put in the map. Tapping the chip that
        // is already selected sends the same filter to onFilterChange again.
        items(DisplayFilter.entries) { displayFilter ->
            val count = filterCounts[displayFilter] ?: 0
            FilterChip(
                displayFilter = displayFilter,
                count = count,
                isSelected = isFilterSelected(selectedFilter, displayFilter),
                onClick = {
                    onFilterChange(getTicketFilter(displayFilter))
                },
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale
            )
        }
    }
}

/**
 * 筛选芯片组件
 * 
 * - 根据选中状态显示不同样式
 * - 支持主题适配
 */
@Composable
private fun FilterChip(
    displayFilter: DisplayFilter,
    count: Int,
    isSelected: Boolean,
    onClick: () -> Unit,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String
) {
    // clip comes before clickable so the press ripple is cut to the rounded shape. padding comes
    // last, so the painted background and border enclose the text together with its scaled
    // padding.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(size = 5.dp))
            .clickable { onClick() }
            .background(
                color = if (isSelected) {
                    Color(0xFFFF6F00)
                } else {
                    if (isDarkTheme) Color(0xFF3F342F) else Color.White
                },
                shape = RoundedCornerShape(size = 8.dp)
            )
            .border(
                width = 0.5.dp,
                color = if (isSelected) {
                    Color.Transparent
                } else {
                    if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2)
                },
                shape = RoundedCornerShape(size = 8.dp)
            )
            .padding(10.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        // ALL shows its name alone. Every other chip appends its count after a space, so three
        // replied tickets give the replied string followed by " 3", and an empty ticket list gives
        // " 0" on every chip except ALL.
        val label = if (displayFilter == DisplayFilter.ALL) {
            getDisplayFilterText(displayFilter, currentLocale)
        } else {
            "${getDisplayFilterText(displayFilter, currentLocale)} $count"
        }
        Text(
            text = label,
            style = TextStyle(
                color = if (isSelected) {
                    Color(0xFFFFFDF1)
                } else {
                    if (isDarkTheme) Color(0xFFAEAEAE) else Color(0xFF868686)
                },
                fontSize = 16.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
        )
    }
}

/**
 * 获取筛选选项的显示文本
 */
private fun getDisplayFilterText(displayFilter: DisplayFilter, currentLocale: String): String {
    // This when is an expression with no else branch. Adding a DisplayFilter entry will therefore
    // not compile until a branch is added here and in isFilterSelected and getTicketFilter.
    return when (displayFilter) {
        DisplayFilter.ALL -> Strings.all(currentLocale)
        DisplayFilter.AI_UNREPLIED -> Strings.ticketFilterAIUnreplied(currentLocale)
        DisplayFilter.AI_REPLIED -> Strings.ticketFilterAIReplied(currentLocale)
        DisplayFilter.UNREPLIED -> Strings.unreplied(currentLocale)
        DisplayFilter.REPLIED -> Strings.replied(currentLocale)
        DisplayFilter.CLOSED -> Strings.closed(currentLocale)
        DisplayFilter.CANCELLED -> Strings.cancelled(currentLocale)
    }
}

/**
 * 判断筛选选项是否被选中
 * 
 * 映射关系：
 * - DisplayFilter.ALL -> TicketFilter.ALL
 * - DisplayFilter.AI_UNREPLIED -> TicketFilter.AI_UNREPLIED
 * - DisplayFilter.AI_REPLIED -> TicketFilter.AI_REPLIED
 * - DisplayFilter.UNREPLIED -> TicketFilter.UNREPLIED
 * - DisplayFilter.REPLIED -> TicketFilter.REPLIED
 * - DisplayFilter.CLOSED -> TicketFilter.CLOSED
 * - DisplayFilter.CANCELLED -> TicketFilter.CANCELLED
 */
private fun isFilterSelected(
    ticketFilter: TicketFilter,
    displayFilter: DisplayFilter
): Boolean {
    // The result equals getTicketFilter(displayFilter) == ticketFilter. Because each chip maps to
    // a distinct TicketFilter, at most one chip is highlighted at a time.
    return when (displayFilter) {
        DisplayFilter.ALL -> ticketFilter == TicketFilter.ALL
        DisplayFilter.AI_UNREPLIED -> ticketFilter == TicketFilter.AI_UNREPLIED
        DisplayFilter.AI_REPLIED -> ticketFilter == TicketFilter.AI_REPLIED
        DisplayFilter.UNREPLIED -> ticketFilter == TicketFilter.UNREPLIED
        DisplayFilter.REPLIED -> ticketFilter == TicketFilter.REPLIED
        DisplayFilter.CLOSED -> ticketFilter == TicketFilter.CLOSED
        DisplayFilter.CANCELLED -> ticketFilter == TicketFilter.CANCELLED
    }
}

/**
 * 将显示筛选选项转换为工单筛选选项
 */
private fun getTicketFilter(displayFilter: DisplayFilter): TicketFilter {
    // This mapping must stay identical to the one in isFilterSelected. Otherwise tapping a chip
    // would select a filter whose chip is then not shown as selected.
    return when (displayFilter) {
        DisplayFilter.ALL -> TicketFilter.ALL
        DisplayFilter.AI_UNREPLIED -> TicketFilter.AI_UNREPLIED
        DisplayFilter.AI_REPLIED -> TicketFilter.AI_REPLIED
        DisplayFilter.UNREPLIED -> TicketFilter.UNREPLIED
        DisplayFilter.REPLIED -> TicketFilter.REPLIED
        DisplayFilter.CLOSED -> TicketFilter.CLOSED
        DisplayFilter.CANCELLED -> TicketFilter.CANCELLED
    }
}

/**
 * 计算每个筛选选项的数量
 */
private fun getFilterCounts(tickets: List<CreateTicketResponse>): Map<DisplayFilter, Int> {
    // Each status is counted by its own pass over the list, using exact, case-sensitive string
    // matches. A ticket whose replyStatus matches none of the six strings is counted only under
    // ALL, so the six status counts can add up to less than the ALL count.
    val countMap = mutableMapOf<DisplayFilter, Int>()
    
    // 全部数量就是列表总数
    countMap[DisplayFilter.ALL] = tickets.size
    
    // 按回复状态分别计数
    countMap[DisplayFilter.AI_UNREPLIED] = tickets.count { it.replyStatus == "AI_UNREPLIED" }
    countMap[DisplayFilter.AI_REPLIED] = tickets.count { it.replyStatus == "AI_REPLIED" }
    countMap[DisplayFilter.UNREPLIED] = tickets.count { it.replyStatus == "UNREPLIED" }
    countMap[DisplayFilter.REPLIED] = tickets.count { it.replyStatus == "REPLIED" }
    countMap[DisplayFilter.CLOSED] = tickets.count { it.replyStatus == "CLOSED" }
    countMap[DisplayFilter.CANCELLED] = tickets.count { it.replyStatus == "CANCELLED" }
    
    // A new DisplayFilter entry also needs a count line here. Without it, its chip shows 0 through
    // the fallback in FilterSection.
    return countMap
}
