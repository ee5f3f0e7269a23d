/*
 * Draws one chat row of a lazy list: the class holds the shared list data, theme, scale,
 * navigation objects and state holders, and invoke renders the entry at a given index. Each call
 * reads deletingChatId to flag the row, builds a remembered NavigateToChatAction and a
 * DeleteRequestAction, and hands both to ChatListItem. The delete action receives the chatToDelete
 * and showDeleteDialog holders, and the navigation action receives isNavigating.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ui.ResponsiveDimensions

/**
 * One row of the chat management list; a divider follows every chat except the last one.
 */
class ManageChatsItem(
    private val items: List<Any>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val aiSessionManager: AISessionManager,
    private val aiViewModel: AIViewModel,
    private val navController: NavController,
    private val responsivePadding: ResponsiveDimensions,
    private val chats: List<AIChat>,
    private val currentLocale: State<String>,
    private val deletingChatId: MutableState<Int?>,
    private val isNavigating: MutableState<Boolean>,
    private val chatToDelete: MutableState<AIChat?>,
    private val showDeleteDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The entry at index is cast to AIChat without a check, so index must point at an AIChat
        // in items or a ClassCastException is thrown.
        val chat = items[index] as AIChat
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // True only for the row whose chatId equals the id currently held in deletingChatId.
            val isDeleting = deletingChatId.value == chat.chatId

            // The action is rebuilt only when one of these four keys changes; isNavigating is not
            // a key, so the remembered action keeps the holder it was created with.
            val handleClick = remember(aiSessionManager, aiViewModel, chat, navController) {
                NavigateToChatAction(
                    aiSessionManager = aiSessionManager,
                    aiViewModel = aiViewModel,
                    chat = chat,
                    navController = navController,
                    isNavigating = isNavigating
                )
            }

            // Keyed on chat alone, so the chatToDelete and showDeleteDialog holders captured here
            // persist until the chat changes.
            val onDeleteClick = remember(chat) {
                DeleteRequestAction(
                    chat = chat,
                    chatToDelete = chatToDelete,
                    showDeleteDialog = showDeleteDialog
                )
            }

            // Reading currentLocale.value here makes a locale change recompose this row.
            ChatListItem(
                chat = chat,
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale.value,
                isDeleting = isDeleting,
                onClick = handleClick,
                onDeleteClick = onDeleteClick,
                horizontalPadding = responsivePadding.horizontalPadding
            )

            // The row is compared by equals with the last element of chats, not items;
            // chats.last() throws NoSuchElementException when chats is empty.
            if (chat != chats.last()) {
                // A full-width 1 dp divider whose colour follows isDarkTheme.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(if (isDarkTheme) Color(0xFF3C312B) else Color(0xFFE0E0E0))
                )
            }
        }
    }
}
