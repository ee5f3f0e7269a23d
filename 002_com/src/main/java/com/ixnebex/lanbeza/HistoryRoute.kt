/*
 * Renders the history destination. The drawer state, scope and theme flag come from the
 * constructor, while HistoryViewModel is fetched through Koin during composition and passed to
 * HistoryScreen with them.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.ixnebex.lanbeza.ViewModels.HistoryViewModel
import com.ixnebex.lanbeza.ui.VPNHistory.HistoryScreen
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.viewmodel.koinViewModel

internal class HistoryRoute(
    private val drawerState: DrawerState,
    private val coroutineScope: CoroutineScope,
    private val isDarkTheme: Boolean,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        // koinViewModel scopes the instance to the current ViewModelStoreOwner, so recompositions
        // get the same view model back rather than a new one.
        val historyViewModel: HistoryViewModel = koinViewModel()
        HistoryScreen(drawerState, coroutineScope, isDarkTheme, historyViewModel)
    }
}
