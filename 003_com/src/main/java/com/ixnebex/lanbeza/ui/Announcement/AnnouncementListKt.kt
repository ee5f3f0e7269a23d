package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ViewModels.AnnouncementListViewModel
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

object AnnouncementListKt {
    /**
     * 列表底部的加载更多项：加载中显示进度指示器，否则显示可点击的加载更多按钮。
     */
    @Composable
    private fun LazyItemScope.AnnouncementListLoadMoreItem(
        scale: Float,
        isDarkTheme: Boolean,
        announcementListViewModel: AnnouncementListViewModel,
        isLoadingMore: androidx.compose.runtime.State<Boolean>,
        currentLocale: androidx.compose.runtime.State<String>) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp * scale),
            contentAlignment = Alignment.Center
        ) {
            // While this reads true the button is not composed, so loadMore cannot be triggered
            // again from this item until it turns false.
            if (isLoadingMoreOf(isLoadingMore)) {
                // Size follows scale but the stroke stays a fixed 3.dp; at scale 1.5 the indicator
                // is 48.dp wide with the same stroke.
                CircularProgressIndicator(
                    modifier = Modifier.size(32.dp * scale),
                    color = Color(0xFFFFA500),
                    strokeWidth = 3.dp
                )
            } else {
                // Clip comes before background and clickable so the fill and the press ripple both
                // keep the rounded shape; padding comes after clickable so the padded area is
                // tappable too.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.dp * scale))
                        .background(
                            if (isDarkTheme) {
                                Color(0xFF3A342C)
                            } else {
                                Color(0xFFE8E8E8)
                            }
                        )
                        .clickable {
                            announcementListViewModel.loadMore()
                        }
                        .padding(horizontal = 24.dp * scale, vertical = 12.dp * scale),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Label text and font family are both chosen from the same locale value, so
                    // they change together.
                    Text(
                        text = Strings.announcementLoadMore(currentLocaleOf(currentLocale)),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocaleOf(currentLocale))
                        )
                    )
                }
            }
        }
    }

    /**
     * 列表末尾的留白。
     */
    @Composable
    private fun LazyItemScope.AnnouncementListBottomSpacerItem(scale: Float) {
        // Uses the same 16.dp * scale as the load-more item's vertical padding.
        Spacer(modifier = Modifier.height(16.dp * scale))
    }
}
