/*
 * Turns a chat-room back-stack entry into a ChatRoomScreen call, reading the ticket id and uuid
 * from the entry's arguments and getting a TicketViewModel from Koin.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixnebex.lanbeza.ViewModels.TicketViewModel
import com.ixnebex.lanbeza.ui.Ticket.ChatRoomScreen
import org.koin.compose.viewmodel.koinViewModel

class ChatRoomRoute(
    val innerNavController: NavHostController,
    val isDarkTheme: Boolean
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // If the arguments bundle or either key is absent, the value falls back to the literal
        // "Unknown", so ChatRoomScreen always gets non-null strings.
        val ticketId = backStackEntry.arguments?.getString("ticketId") ?: "Unknown"
        val uuid = backStackEntry.arguments?.getString("uuid") ?: "Unknown"
        val ticketViewModel: TicketViewModel = koinViewModel<TicketViewModel>()
        ChatRoomScreen(
            ticketId,
            uuid,
            innerNavController,
            ticketViewModel,
            isDarkTheme
        )
    }
}
