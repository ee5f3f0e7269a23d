/*
 * Wraps the ApplyButton composable as an object that a lazy list can invoke as an item body,
 * passing along the scale, view model and two state holders given at construction.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState

// 添加ApplyButton
class ApplyButtonItem(
    private val scale: Float,
    private val homeViewModel: HomeViewModel,
    private val connectionState: State<ConnectionState>,
    private val currentLocale: State<String>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {

        // Reading both State values here subscribes this item to them, so a new connection state
        // or locale recomposes it with fresh arguments.
        ApplyButton(
            isConnected = connectionState.value,
            scale = scale,
            currentLocale = currentLocale.value,
            homeViewModel = homeViewModel
        )
    }
}
