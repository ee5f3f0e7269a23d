/*
 * Records which chat the user asked to delete and raises the flag that shows the confirmation
 * dialog.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState

import com.ixnebex.lanbeza.Network.AIChat

class DeleteRequestAction(
    private val chat: AIChat,
    private val chatToDelete: MutableState<AIChat?>,
    private val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        // chatToDelete is set before the flag, so the chat is already stored when showDeleteDialog
        // turns true.
        chatToDelete.value = chat
        showDeleteDialog.value = true
    }
}
