/*
 * Renders the payment history destination. It fetches its view model through Koin and builds a
 * drawer-opening callback from the constructor's scope and drawer state, then passes both to
 * PaymentHistoryScreen.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.ixnebex.lanbeza.ViewModels.PaymentHistoryViewModel
import com.ixnebex.lanbeza.ui.PaymentHistory.PaymentHistoryScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

internal class PaymentHistoryRoute(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val isDarkTheme: Boolean,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        val viewModel: PaymentHistoryViewModel = koinViewModel()
        // Keyed on scope and drawer state, remember keeps one lambda across recompositions and
        // rebuilds it only when either key changes.
        val onOpenDrawer: () -> Unit = remember(coroutineScope, drawerState) {
            { coroutineScope.launch { drawerState.open() } }
        }
        PaymentHistoryScreen(onOpenDrawer, drawerState, coroutineScope, isDarkTheme, viewModel)
    }
}
