/*
 * Hosts the split-tunnelling screen as a navigation destination. Unlike the Koin-backed routes,
 * both view models, the drawer state and the coroutine scope come in through the constructor and
 * are passed on unchanged.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.ixnebex.lanbeza.ViewModels.HomeViewModel
import com.ixnebex.lanbeza.ViewModels.SplitTunnelingViewModel
import com.ixnebex.lanbeza.ui.SplitTunneling.SpiltTunnelScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SplitTunnelRoute(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val isDarkTheme: Boolean,
    private val homeViewModel: HomeViewModel,
    private val splitTunnelingViewModel: SplitTunnelingViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        SpiltTunnelScreen(
            {
                coroutineScope.launch {
                    drawerState.open()
                }
            },
            drawerState,
            coroutineScope,
            isDarkTheme,
            homeViewModel,
            splitTunnelingViewModel
        )
    }
}
