/*
 * Lazy-list item for the main control that passes the current isChecked and locale values, along
 * with its colors, scale and homeViewModel, to MainControlCard.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.ixnebex.lanbeza.ViewModels.HomeViewModel

@Composable
fun LazyItemScope.MainControlItem(
    cardColor: Color,
    textColor: Color,
    scale: Float,
    homeViewModel: HomeViewModel,
    isChecked: State<Boolean>,
    currentLocale: State<String>
) {
    // Reading both states here makes this item recompose whenever either of them changes.
    MainControlCard(
        isChecked = isChecked.value,
        cardColor = cardColor,
        textColor = textColor,
        scale = scale,
        currentLocale = currentLocale.value,
        homeViewModel = homeViewModel
    )
}
