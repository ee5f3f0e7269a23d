/*
 * Draws a centered row of page controls for a paged ticket list, or nothing when there is at most
 * one page or the screen is not wide. Pages are zero-based indices in the code and one-based on
 * screen. The caller owns the current page. Each click only reports a target index through
 * onPageSelected, and the row redraws when a new currentPage is passed in. Up to five consecutive
 * page numbers are shown around the current page, with first and last page shortcuts and ellipses
 * for skipped ranges.
 */
package com.ixnebex.lanbeza.ui.Ticket.TicketListComponents

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import lanbeza.composeapp.generated.resources.ticketRight
import kotlin.math.max
import kotlin.math.min
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * 工单分页转换组件
 */
@Composable
fun PaginationControls(
    currentPage: Int,
    totalPages: Int,
    onPageSelected: (Int) -> Unit,
    isDarkTheme: Boolean,
    scale: Float,
    isWideScreen: Boolean
) {
    // The injected locale manager supplies the locale that picks the font for every page label.
    // Collecting it as state recomposes the row when the locale changes.
    val localeManager: LocaleManager = koinInject()
    val currentLocale by localeManager.currentLocale.collectAsState()
    
    // 如果只有一页或不在宽屏下，不显示分页控件
    if (totalPages <= 1 || !isWideScreen) return
    
    // 最多显示的页码按钮数量
    val visiblePages = 5
    
    // Every size and padding below is multiplied by scale, so the whole control grows or shrinks
    // together.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 16.dp * scale),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 上一页按钮
        IconButton(
            onClick = { 
                if (currentPage > 0) {
                    // Runs only when a previous page exists, so the callback never gets a negative
                    // index. The button is also disabled in that case.
                    onPageSelected(currentPage - 1)
                }
            },
            modifier = Modifier.size(32.dp * scale),
            enabled = currentPage > 0
        ) {
            // The arrow is drawn at half opacity on the first page to match the disabled button.
            Icon(
                painter = painterResource(Res.drawable.leftArrowIcon),
                contentDescription = "Previous",
                modifier = Modifier.size(16.dp * scale),
                tint = if (currentPage > 0) Color(0xFFFF9900) else Color(0xFFFF9900).copy(alpha = 0.5f)
            )
        }
        
        Spacer(modifier = Modifier.width(8.dp * scale))
        
        // 计算起始页码
        val startPage = max(0, min(currentPage - visiblePages / 2, totalPages - visiblePages))
        // startPage centers the window on currentPage, is pulled back so the window never runs
        // past the last page, and is clamped at zero. For totalPages 10 and currentPage 4, min(2,
        // 5) gives 2, so indices 2 to 6 show and endPage is 7. For currentPage 8, min(6, 5) gives
        // 5, so indices 5 to 9 show. With only 3 pages, startPage is 0 and endPage is capped at 3.
        val endPage = min(startPage + visiblePages, totalPages)
        
        // 第一页按钮（如果不在显示范围内）
        if (startPage > 0) {
            // The first-page shortcut appears only when index 0 is outside the window, so it never
            // duplicates a window button.
            Box(
                modifier = Modifier
                    .size(32.dp * scale)
                    .clip(CircleShape)
                    .clickable { onPageSelected(0) }
                    .padding(4.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "1",
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White.copy(alpha = 0.8f) else Color(0xFF333333),
                        fontSize = 14.sp * scale,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
        }
        
        // 省略号（如果需要）
        if (startPage > 1) {
            // An ellipsis is drawn only when at least one page lies between index 0 and the
            // window. With startPage 1, the "1" shortcut sits directly beside the window and no
            // ellipsis is shown.
            Box(
                modifier = Modifier
                    .size(32.dp * scale)
                    .padding(4.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "...",
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White.copy(alpha = 0.8f) else Color(0xFF333333),
                        fontSize = 14.sp * scale,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
        }
        
        // 页码按钮
        for (page in startPage until endPage) {
            // Only the current page gets the filled orange circle and a white label.
            val isSelected = page == currentPage
            // Each window button reports its own zero-based index, while its label adds one.
            Box(
                modifier = Modifier
                    .size(32.dp * scale)
                    .clip(CircleShape)
                    .background(if (isSelected) Color(0xFFFF9900) else Color.Transparent)
                    .clickable { onPageSelected(page) }
                    .padding(4.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = (page + 1).toString(),
                    style = TextStyle(
                        color = if (isSelected) Color.White 
                               else if (isDarkTheme) Color.White.copy(alpha = 0.8f) 
                               else Color(0xFF333333),
                        fontSize = 14.sp * scale,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
        }
        
        // 省略号（如果需要）
        if (endPage < totalPages) {
            // This mirrors the leading ellipsis. With totalPages 10 and endPage 9, the last
            // shortcut follows the window directly. With endPage 7, indices 7 and 8 are hidden and
            // "..." is drawn.
            if (endPage < totalPages - 1) {
                Box(
                    modifier = Modifier
                        .size(32.dp * scale)
                        .padding(4.dp * scale),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "...",
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White.copy(alpha = 0.8f) else Color(0xFF333333),
                            fontSize = 14.sp * scale,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    )
                }
            }
            
            // 最后一页按钮
            Box(
                modifier = Modifier
                    .size(32.dp * scale)
                    .clip(CircleShape)
                    .clickable { onPageSelected(totalPages - 1) }
                    .padding(4.dp * scale),
                contentAlignment = Alignment.Center
            ) {
                // The last-page shortcut is labeled totalPages because index totalPages - 1 is
                // shown one-based.
                Text(
                    text = totalPages.toString(),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White.copy(alpha = 0.8f) else Color(0xFF333333),
                        fontSize = 14.sp * scale,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }
        }
        
        Spacer(modifier = Modifier.width(8.dp * scale))
        
        // 下一页按钮
        IconButton(
            onClick = { 
                if (currentPage < totalPages - 1) {
                    // Guarded like the previous button, so the reported index never reaches
                    // totalPages.
                    onPageSelected(currentPage + 1)
                }
            },
            modifier = Modifier.size(32.dp * scale),
            enabled = currentPage < totalPages - 1
        ) {
            // Dimmed to half opacity on the last page, matching the disabled button.
            Icon(
                painter = painterResource(Res.drawable.ticketRight),
                contentDescription = "Next",
                modifier = Modifier.size(16.dp * scale),
                tint = if (currentPage < totalPages - 1) Color(0xFFFF9900) else Color(0xFFFF9900).copy(alpha = 0.5f)
            )
        }
    }
}
