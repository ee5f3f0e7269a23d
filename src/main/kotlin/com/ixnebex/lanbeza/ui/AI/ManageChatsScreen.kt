/*
 * Shows a paged list of the user's AI chats that loads its first page on entry and asks the view
 * model for more as the end of the list nears. Row rendering is handed to ManageChatsItem together
 * with four mutable states owned here, so rows and the delete dialog at the bottom share them. The
 * dialog opens only when both chatToDelete and showDeleteDialog are set. Confirming a delete first
 * marks the chat in AISessionManager, then runs deleteChatAction in this screen's coroutine scope.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ui.LocalResponsiveDimensions
import com.ixnebex.lanbeza.ui.LocalScaleFactor
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.leftArrowIcon
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject

/**
 * The list of the user's AI chats (route "manageChats"): open one, delete one, or start a new
 * chat. Everything goes through AIViewModel; opening a chat selects it and returns to the chat
 * screen.
 */
@Composable
fun ManageChatsScreen(
    navController: NavController,
    isDarkTheme: Boolean,
    viewModel: AIViewModel
) {
    // The locale is collected as state, so every Strings lookup and font choice below recomposes
    // when the locale changes.
    val localeManager = koinInject<LocaleManager>()
    val currentLocale = localeManager.currentLocale.collectAsState()
    val aiSessionManager = koinInject<AISessionManager>()
    val scale = LocalScaleFactor.current
    val responsivePadding = LocalResponsiveDimensions.current
    val coroutineScope = rememberCoroutineScope()

    val chats by viewModel.chatsList.collectAsState()
    val isLoadingChats by viewModel.isLoadingChats.collectAsState()
    // Holds the id of the chat whose deletion is in flight. It is set in the confirm button just
    // before the coroutine starts, and it is passed both to the rows and to deleteChatAction.
    val deletingChatId = remember { mutableStateOf<Int?>(null) }
    // Once set to true by the new-chat action, this disables both the back arrow and the new-chat
    // link. A second tap before the pop finishes therefore cannot pop the back stack twice.
    val isNavigating = remember { mutableStateOf(false) }
    val chatToDelete = remember { mutableStateOf<AIChat?>(null) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // Only the exact tag "en" counts as English. Every other locale gets the Chinese literals used
    // for the empty text and the dialog body.
    val isEn = currentLocale.value == "en"
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)

    // The Unit key makes this run once per entry into composition, which fetches the first page.
    LaunchedEffect(Unit) {
        viewModel.loadChatsList()
    }
    // The list lives only while this screen does.
    DisposableEffect(Unit) {
        OnDisposeEffect(viewModel)
    }
    // Next page once the end of the list comes into view.
    LaunchedEffect(listState) {
        // The snapshot is true when at least one item exists and the last visible index is within
        // the final two items. For example, with 20 items and the last visible index at 18, 18 >=
        // 20 - 2 holds. The trailing spinner item counts in totalItemsCount while loading. An
        // empty list always gives false.
        snapshotFlow {
            val info = listState.layoutInfo
            val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            info.totalItemsCount > 0 && lastVisible >= info.totalItemsCount - 2
        }
            .distinctUntilChanged()
            .filter { it }
            .collect { viewModel.loadMoreChats() }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) Color(0xFF24201B) else Color(0xFFF5F5F5))
    ) {
        // This is drawn before the Column, so the content sits on top of the gradient.
        GradientBackground(isDarkTheme = isDarkTheme)
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = responsivePadding.horizontalPadding, vertical = (20 * scale).dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(Res.drawable.leftArrowIcon),
                    contentDescription = "Back",
                    tint = textColor,
                    modifier = Modifier
                        .size((24 * scale).dp)
                        .clickable(enabled = !isNavigating.value) { navController.popBackStack() }
                )
                Spacer(Modifier.width((10 * scale).dp))
                Text(
                    text = Strings.manageChats(currentLocale.value),
                    color = textColor,
                    fontSize = (22 * scale).sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = getFontForLocale(currentLocale.value)
                )
                Spacer(Modifier.weight(1f))
                Text(
                    text = Strings.newChat(currentLocale.value),
                    color = Color(0xFFFF6F00),
                    fontSize = (15 * scale).sp,
                    fontFamily = getFontForLocale(currentLocale.value),
                    modifier = Modifier.clickable(enabled = !isNavigating.value) {
                        // A fresh chat: the chat screen shows the preset prompts again.
                        isNavigating.value = true
                        // The order matters here: the session is cleared and the view model reset
                        // before popping. The chat screen underneath then recomposes with no
                        // active chat.
                        aiSessionManager.clearSession()
                        viewModel.resetChat()
                        navController.popBackStack()
                    }
                )
            }

            when {
                // The branch order decides what shows. A full-screen spinner appears only when
                // there are no chats yet and loading is running. An empty list with no load
                // running shows the placeholder text. Loading with existing chats falls through to
                // the list, which adds a footer spinner instead.
                chats.isEmpty() && isLoadingChats -> Box(
                    modifier = Modifier.fillMaxWidth().padding(top = (40 * scale).dp),
                    contentAlignment = Alignment.Center
                ) {
                    LoadingAnimation(size = (28 * scale).dp, color = Color(0xFFFF6F00), strokeWidth = 2.dp)
                }

                chats.isEmpty() -> Text(
                    text = if (isEn) "No chats yet" else "暂无对话",
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898),
                    fontSize = (15 * scale).sp,
                    fontFamily = getFontForLocale(currentLocale.value),
                    modifier = Modifier.fillMaxWidth().padding(top = (40 * scale).dp),
                )

                else -> {
                    // The row renderer is built once per recomposition, outside the LazyColumn,
                    // and is called per index below with the item scope. The same list is passed
                    // as both items and chats.
                    val chatItem = ManageChatsItem(
                        items = chats,
                        isDarkTheme = isDarkTheme,
                        scale = scale,
                        aiSessionManager = aiSessionManager,
                        aiViewModel = viewModel,
                        navController = navController,
                        responsivePadding = responsivePadding,
                        chats = chats,
                        currentLocale = currentLocale,
                        deletingChatId = deletingChatId,
                        isNavigating = isNavigating,
                        chatToDelete = chatToDelete,
                        showDeleteDialog = showDeleteDialog,
                    )
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        verticalArrangement = Arrangement.Top
                    ) {
                        items(
                            count = chats.size,
                            key = ItemKeyLookup({ (it as AIChat).chatId }, chats)
                        ) { index ->
                            chatItem(this, index)
                        }
                        // The footer spinner is an extra item. It raises totalItemsCount by one
                        // while a page loads, which shifts the threshold used by the pagination
                        // check.
                        if (isLoadingChats) {
                            item {
                                Box(
                                    modifier = Modifier.fillMaxWidth().padding((16 * scale).dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    LoadingAnimation(size = (22 * scale).dp, color = Color(0xFFFF6F00), strokeWidth = 2.dp)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The chat is copied into a local val so the null check smart-casts. The confirm lambda also
    // keeps a reference after it has cleared chatToDelete. Without this copy, pending.chatId would
    // be read from an already-nulled state.
    val pending = chatToDelete.value
    if (showDeleteDialog.value && pending != null) {
        // Dismissing, cancelling and confirming all reset both dialog states, so the dialog never
        // reopens for a stale chat.
        AlertDialog(
            onDismissRequest = {
                showDeleteDialog.value = false
                chatToDelete.value = null
            },
            title = { Text(Strings.delete(currentLocale.value)) },
            text = {
                Text(if (isEn) "Delete \"${pending.chatTitle}\"? Its messages are removed too." else "删除「${pending.chatTitle}」？其中的消息也会一并删除。")
            },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog.value = false
                    chatToDelete.value = null
                    deletingChatId.value = pending.chatId
                    // A deleted chat must not come back as the restored session.
                    aiSessionManager.markChatAsDeleted(pending.chatId)
                    coroutineScope.launch {
                        // The coroutine belongs to rememberCoroutineScope, so it is cancelled if
                        // this screen leaves composition before the delete finishes.
                        deleteChatAction(viewModel, pending, deletingChatId)
                    }
                }) {
                    // The confirm label reuses the title string and is shown in red to mark the
                    // action as destructive.
                    Text(Strings.delete(currentLocale.value), color = Color(0xFFE53935))
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showDeleteDialog.value = false
                    chatToDelete.value = null
                }) {
                    // Cancel only clears the dialog state. No deletion state is touched, and
                    // nothing is marked in the session manager.
                    Text(Strings.cancel(currentLocale.value))
                }
            }
        )
    }
}
