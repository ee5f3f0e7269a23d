/*
 * Routes a page request from a chat message to an app screen. It first marks the message's
 * function as CALLED when a chat id is available, then maps the page name to a navigation route.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import io.github.aakira.napier.Napier

internal class ChatPanelPageNavigation(
    private val navController: NavController,
    private val currentChatId: State<Int?>,
    private val chatPanelViewModel: ChatPanelViewModel,
    private val message: ChatPanelMessage,
) {
    operator fun invoke(pageName: String) {
        // The status is updated even when the page name turns out to be unknown and no navigation
        // follows.
        getCurrentChatId(currentChatId)?.let { chatId ->
            chatPanelViewModel.updateFunctionStatus(chatId, message.ticketMessageId, "CALLED")
        }
        when (pageName) {
            "credit_point_redemption_page" -> {
                navController.navigate("creditSystemMainScreen")
            }
            "topup_page" -> {
                navController.navigate("subscriptionPlan")
            }
            "share_page" -> {
                navController.navigate("inviteAndEarn")
            }
            "ticket_page" -> {
                navController.navigate("supportCentre")
            }
            "change_password_page" -> {
                // Password change and email verification both lead to the same accountSettings
                // route.
                navController.navigate("accountSettings")
            }
            "verify_email_page" -> {
                navController.navigate("accountSettings")
            }
            "check_update_page" -> {
                navController.navigate("about")
            }
            else -> {
                // An unrecognised page name only logs a warning and leaves the back stack
                // unchanged.
                Napier.w("[ChatPanel] Unknown page: $pageName")
            }
        }
    }
}
