/*
 * Renders one search-bar entry for a lazy list by passing the held query, change callback, theme
 * flag, scale and locale to AppSearchBar, then adding a gap beneath it.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * AppsExpandedContent 列表中的搜索栏条目
 */
internal class SplitTunnelScreenKtAppsExpandedContentSearchBar(
    private val appsSearchQuery: String,
    private val onSearchQueryChange: (String) -> Unit,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val currentLocale: String
) {

    /**
     * The bar and the spacer are emitted in that order. The gap uses the same scale factor as the
     * bar, so a scale of 1.5 gives a 24dp gap.
     */
    @Composable
    operator fun invoke(
        item: LazyItemScope // 扩展函数的接收器（LazyItemScope）会作为第一个参数
    ) {
            // 搜索栏
            AppSearchBar(
                searchQuery = appsSearchQuery,
                onSearchQueryChange = onSearchQueryChange,
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale
            )

            // 搜索栏下方空白
            Spacer(modifier = Modifier.height(16.dp * scale))

    }
}
