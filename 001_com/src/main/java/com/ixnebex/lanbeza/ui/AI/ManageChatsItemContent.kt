/*
 * Renders one row of a chat management list: the chat at the given index, with a 1.dp divider
 * below it unless it is the last chat. A click selects the chat in the view model and navigates to
 * the chat screen. The shared isNavigating flag blocks repeat clicks. Delete only records the chat
 * and raises showDeleteDialog for whatever observes those states.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ui.ResponsiveDimensions

/** 会话管理列表中的单个会话条目，非最后一项下方带分隔线。 */
class ManageChatsItemContent(
    private val items: List<AIChat>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val aiViewModel: AIViewModel,
    private val navController: NavController,
    private val responsivePadding: ResponsiveDimensions,
    private val chats: List<AIChat>,
    private val currentLocale: State<String>,
    private val deletingChatId: MutableState<Int?>,
    private val isNavigating: MutableState<Boolean>,
    private val chatToDelete: MutableState<AIChat?>,
    private val showDeleteDialog: MutableState<Boolean>
) {
    /**
     * Called once per index inside a lazy list, and an index outside items throws.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val chat = items[index]
        Column {
            ChatListItem(
                chat = chat,
                isDarkTheme = isDarkTheme,
                scale = scale,
                currentLocale = currentLocale.value,
                isDeleting = deletingChatId.value == chat.chatId,
                onClick = remember(aiViewModel, chat, navController) {
                    {
                        // The flag is read when the click fires, not when the lambda is
                        // remembered. Nothing here resets it, so later clicks do nothing until
                        // something sets it back to false.
                        if (!isNavigating.value) {
                            isNavigating.value = true
                            // The chat is selected before navigating, and its id also travels in
                            // the route's query.
                            aiViewModel.selectChat(chat.chatId)
                            navController.navigate("huoAI?chatId=${chat.chatId}")
                        }
                    }
                },
                onDelete = remember(chat) {
                    {
                        // The chat is stored before the flag is raised, so the dialog can read
                        // which chat to delete.
                        chatToDelete.value = chat
                        showDeleteDialog.value = true
                    }
                },
                horizontalPadding = responsivePadding.horizontalPadding
            )
            // This compares against chats, not items. With three chats, index 2 gets no divider,
            // and an empty chats list makes last() throw.
            if (chat != chats.last()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(
                            if (isDarkTheme) Color(0xFF3C312B)
                            else Color(0xFFe0e0e0)
                        )
                )
            }
        }
    }
}
