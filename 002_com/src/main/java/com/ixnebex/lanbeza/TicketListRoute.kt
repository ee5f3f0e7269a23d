/*
 * Maps a ticket-list back-stack entry to TicketListScreen, using the optional showDialog argument
 * to open the new-ticket dialog right away.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.TicketViewModel
import com.ixnebex.lanbeza.ui.Ticket.TicketListScreen
import org.koin.compose.viewmodel.koinViewModel

class TicketListRoute(
    private val innerNavController: NavHostController,
    private val isDarkTheme: Boolean
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Bundle.getBoolean gives false for a missing key, and the elvis gives false for a missing
        // bundle, so the dialog opens only when true is passed explicitly.
        val showNewTicketDialog = backStackEntry.arguments?.getBoolean("showDialog") ?: false
        val ticketListViewModel: TicketViewModel = koinViewModel<TicketViewModel>()
        TicketListScreen(
            innerNavController,
            isDarkTheme,
            ticketListViewModel,
            showNewTicketDialog
        )
    }
}
