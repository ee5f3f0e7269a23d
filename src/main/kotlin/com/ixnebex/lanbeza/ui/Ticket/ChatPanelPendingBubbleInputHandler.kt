/*
 * Builds the pointer handler for a pending chat bubble. A long press copies the message's plain
 * text and shows the copied toast. A tap maps the touch point to a character offset using the
 * layout stored in textLayout, then opens the URL annotation found there. Taps do nothing until
 * the bubble's Text has written its layout into that state.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import com.ixnebex.lanbeza.ViewModels.ChatPanelPendingMessage
import com.ixnebex.lanbeza.showToastMessage

/**
 * 构建聊天面板临时消息气泡的点击交互。
 */
fun pendingBubbleInputHandler(
    clipboardManager: ClipboardManager,
    chatPanelPendingMessage: ChatPanelPendingMessage,
    copied: String,
    annotatedText: AnnotatedString,
    uriHandler: UriHandler,
    textLayout: MutableState<TextLayoutResult?>
): PointerInputEventHandler {
    // 长按复制，点击打开网址
    return PointerInputEventHandler {
        // Only taps and long presses are detected here, so drags and other gestures are left to
        // other handlers.
        detectTapGestures(
            onLongPress = {
                // 复制聊天内容到剪贴板
                clipboardManager.setText(AnnotatedString(chatPanelPendingMessage.messageText))
                showToastMessage(copied)
            },
            onTap = { pressOffset ->
                // 找到 Text 的完整布局
                textLayout.value?.let { layout ->
                    val position = layout.getOffsetForPosition(pressOffset)

                    // 只接受 URL 标注
                    val links =
                        annotatedText.getStringAnnotations(
                            tag = "URL",
                            start = position,
                            end = position
                        )

                    // Passing the same start and end returns the annotations covering that one
                    // character. If several overlap, only the first is opened.
                    if (links.isNotEmpty()) {
                        val rawUrl = links[0].item
                        // 确保有协议前缀
                        val fullUrl =
                            if (rawUrl.startsWith("http://") || rawUrl.startsWith("https://")) {
                                rawUrl
                            } else {
                                "https://$rawUrl"
                            }
                        uriHandler.openUri(fullUrl)
                    }
                }
            }
        )
    }
}
