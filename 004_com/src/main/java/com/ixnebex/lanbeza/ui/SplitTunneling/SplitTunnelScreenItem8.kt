/*
 * Renders the apply button as one lazy-list entry. It reads the connection state and locale from
 * State holders and passes them, with the fixed scale and view model, to ApplyButton.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ui.Home.ConnectionState

internal class SplitTunnelScreenItem8(
   private val scale: Float,
   private val homeViewModel: HomeViewModel,
   private val connectionStateState: State<ConnectionState>,
   private val currentLocaleState: State<String>,
) {
   @Composable
   operator fun invoke(item: LazyItemScope) {
                       // Reading .value here subscribes this item, so a change to either state
                       // recomposes the button.
                       ApplyButton(
                           connectionState = connectionStateState.value,
                           scale = scale,
                           currentLocale = currentLocaleState.value,
                           homeViewModel = homeViewModel
                       )
                   }
}
