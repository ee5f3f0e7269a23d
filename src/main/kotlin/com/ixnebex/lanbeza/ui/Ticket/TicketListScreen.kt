/*
 * Shows the ticket list screen: a Scaffold whose floating button opens a ticket-creation dialog,
 * and whose body passes the view model's collected flows to MainContent. User actions go back to
 * TicketListViewModel. Deleting cancels a ticket in a coroutine. Creating waits for the view model
 * and then opens that ticket's chat panel. The dialog can also cancel all active tickets or retry
 * loading. Dialog visibility and the start-dialog flag survive recreation because both are
 * saveable.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.ViewModels.TicketListViewModel
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.Ticket.TicketListComponents.MainContent
import com.ixnebex.lanbeza.ui.theme.LocaleManager

import lanbeza.composeapp.generated.resources.AddTicket
import lanbeza.composeapp.generated.resources.Res

import io.github.aakira.napier.Napier

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

@Composable
fun TicketListScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    ticketListViewModel: TicketListViewModel,
    showDialogOnStart: Boolean = false
) {
    val localeManager = koinInject<LocaleManager>()
    // Collecting the locale recomposes the screen when it changes, and the value goes to both
    // MainContent and the dialog.
    val currentLocale by localeManager.currentLocale.collectAsState()
    val scale = LocalScaleFactor.current
    val coroutineScope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current

    // Saveable, so an open dialog stays open after a configuration change.
    var showTypeDialog by rememberSaveable { mutableStateOf(false) }
    
    // 追踪是否已经处理过启动对话框
    var hasProcessedStartDialog by rememberSaveable { mutableStateOf(false) }

    // Each collected flow triggers recomposition on change; these values are only read here to
    // hand down to children.
    val selectedFilter by ticketListViewModel.selectedFilter.collectAsState()
    val currentPage by ticketListViewModel.currentPage.collectAsState()
    val totalPages by ticketListViewModel.totalPages.collectAsState()
    val ticketList by ticketListViewModel.ticketList.collectAsState()
    val allTickets by ticketListViewModel.allTickets.collectAsState()
    val isLoading by ticketListViewModel.isLoading.collectAsState()
    val hasLoadingError by ticketListViewModel.hasLoadingError.collectAsState()
    // Read by property delegation instead of collectAsState, so isRefreshing must already be an
    // observable Compose value.
    val isRefreshing by ticketListViewModel.isRefreshing

    // The effect runs again whenever the screen re-enters composition, for example after
    // recreation. The saved flag stops a true showDialogOnStart from reopening a dialog the user
    // already dismissed.
    LaunchedEffect(showDialogOnStart) {
        if (showDialogOnStart && !hasProcessedStartDialog) {
            showTypeDialog = true
            hasProcessedStartDialog = true
        }
    }

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(
                onClick = { showTypeDialog = true },
                modifier = Modifier
                    .padding(end = 10.dp * scale, bottom = 10.dp * scale)
                    .size(60.dp * scale),
                shape = RoundedCornerShape(15.dp),
                containerColor = Color(0xFFFF6F00)
            ) {
                Icon(
                    painter = painterResource(Res.drawable.AddTicket),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp * scale),
                    tint = if (isDarkTheme) Color(0xFF24201B) else Color.White
                )
            }
        }
    ) { paddingValues ->
        MainContent(
            navController = navController,
            ticketListViewModel = ticketListViewModel,
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
            selectedFilter = selectedFilter,
            currentPage = currentPage,
            totalPages = totalPages,
            filteredTickets = ticketList,
            allTickets = allTickets,
            isLoading = isLoading,
            isRefreshing = isRefreshing,
            onDeleteClick = { ticket ->
                coroutineScope.launch {
                    // Runs in the screen's remembered scope, so the cancel call is cancelled if
                    // the screen leaves composition.
                    ticketListViewModel.cancelTicket(ticket.ticketId)
                }
            }
        )

    }


    if (showTypeDialog) {
        // Plain remember, not saveable, so the text lives only while the dialog is shown. Closing
        // and reopening it from the button starts with an empty field.
        var typeText by remember { mutableStateOf(TextFieldValue("")) }
        CreateTicketDialog(
            title = typeText.text,
            titleState = typeText,
            onTitleChange = { newValue ->
                // 限制输入长度不能超过20个字符
                if (newValue.text.length <= 20) {
                    // An edit that would exceed the limit is dropped whole rather than truncated.
                    // Pasting 25 characters into an empty field leaves it empty.
                    typeText = newValue
                }
            },
            onDismiss = { showTypeDialog = false },
            onCreate = {
                if (typeText.text.isNotBlank()) {
                    // Input that is only spaces does nothing, and the dialog stays open.
                    coroutineScope.launch {
                        val result = ticketListViewModel.createTicket(typeText.text)
                        // The dialog closes only after createTicket returns, and it closes even
                        // when the result is null.
                        showTypeDialog = false
                        typeText = TextFieldValue("") // 清空输入框
                        keyboardController?.hide()

                        // A null result means no ticket to open, so the user stays on this screen.
                        result?.let { createdTicket ->
                            navController.navigate("chatPanel/${createdTicket.ticketId}") {
                                // Pops chatBoxList and everything above it, so Back from the chat
                                // panel skips this list. launchSingleTop avoids stacking a second
                                // copy of the panel.
                                popUpTo("chatBoxList") { inclusive = true }
                                launchSingleTop = true
                            }
                        }
                    }
                }
            },
            isDarkTheme = isDarkTheme,
            scale = scale,
            currentLocale = currentLocale,
            allTickets = allTickets,
            onCancelAllActiveTickets = {
                ticketListViewModel.cancelAllActiveTicketsAsync { success ->
                    if (success) {
                        // The outcome is only logged, and no message is shown to the user.
                        Napier.i("Successfully cancelled all active tickets")
                    } else {
                        Napier.w("Some tickets may not have been cancelled successfully")
                    }
                }
            },
            isLoadingTickets = isLoading,
            hasLoadingError = hasLoadingError,
            onRetryLoad = {
                ticketListViewModel.retryLoadTickets()
            }
        )
    }
}
