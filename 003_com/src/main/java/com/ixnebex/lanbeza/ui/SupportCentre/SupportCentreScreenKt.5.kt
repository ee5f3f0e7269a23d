package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.Locale

@Composable
internal fun LazyItemScope.leadingCategorySpacer(
    scale: Float
) {
    // The gap scales with the layout, so a scale of 1.5 gives 9.dp.
    Spacer(modifier = Modifier.width(6.dp * scale))
}

@Composable
internal fun LazyItemScope.trailingCategorySpacer(
    scale: Float
) {
    Spacer(modifier = Modifier.width(6.dp * scale))
}

/**
 * Emits categories.size + 2 items. Both spacers appear even when the list is empty, so the first
 * category sits at list position 1 while its index here stays 0.
 */
internal fun LazyListScope.categoryRow(
    categories: List<String>,
    scale: Float,
    selectedCategoryIndex: MutableState<Int>,
    isDarkTheme: Boolean,
    currentLocale: State<Locale>
) {
    // Leading spacer
    item {
        leadingCategorySpacer(scale = scale)
    }
    // Category list items
    itemsIndexed(categories) { index, category ->
        categoryItem(
            index = index,
            category = category,
            selectedCategoryIndex = selectedCategoryIndex,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale
        )
    }
    // Trailing spacer
    item {
        trailingCategorySpacer(scale = scale)
    }
}
