/*
 * Handles pointer input on a user's chat message bubble. A long press copies the message's raw
 * text to the clipboard and shows a toast with the given confirmation text. A tap opens the link
 * under the pointer. Link lookup reads a layout result from shared state, so taps do nothing until
 * that state holds a layout.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.showToastMessage

private class ChatPanelUserMessageBubbleTapHandler(
    private val clipboardManager: ClipboardManager,
    private val message: ChatPanelMessage,
    private val copiedText: String,
    private val annotated: androidx.compose.ui.text.AnnotatedString,
    private val uriHandler: UriHandler,
    private val textLayoutResultState: MutableState<androidx.compose.ui.text.TextLayoutResult?>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = {
                clipboardManager.setText(AnnotatedString(message.messageText))
                showToastMessage(copiedText)
            },
            onTap = { tapOffset ->
                val layoutResult = textLayoutResultState.value ?: return@detectTapGestures
                val offset = layoutResult.getOffsetForPosition(tapOffset)
                val annotations = annotated.getStringAnnotations(
                    tag = "URL",
                    start = offset,
                    end = offset
                )
                if (annotations.isNotEmpty()) {
                    // The tapped character offset is passed as both start and end, so only URL
                    // annotations covering that character match, and the first one wins where
                    // several overlap.
                    val url = annotations.first().item
                    val fullUrl = if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
                    uriHandler.openUri(fullUrl)
                }
            }
        )
    }
}
