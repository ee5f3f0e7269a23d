/*
 * Wraps MainControlCard as a composable function of LazyItemScope so it can serve as a lazy list
 * item, forwarding the captured colors, scale and home view model on each composition.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.ixnebex.lanbeza.ViewModels.HomeViewModel

class MainControlCardItem(
    private val cardColor: Long,
    private val textColor: Long,
    private val scale: Float,
    private val homeViewModel: HomeViewModel,
    private val isChecked: State<Boolean>,
    private val currentLocale: State<String>
) : @Composable ((LazyItemScope) -> Unit) {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // The checked flag and locale go through the same helpers that AppsCardItem uses, so both
        // cards read them the same way.
        MainControlCard(
            isChecked = SpiltTunnelScreenLambda1(isChecked),
            cardColor = cardColor,
            textColor = textColor,
            scale = scale,
            currentLocaleLambda = SpiltTunnelScreenLambda0(currentLocale),
            homeViewModel = homeViewModel
        )
    }
}
