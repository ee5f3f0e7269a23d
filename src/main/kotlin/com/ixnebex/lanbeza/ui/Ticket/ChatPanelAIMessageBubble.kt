/*
 * Draws one incoming chat reply as a left-aligned column: an optional sender label, a grid of
 * image tiles, then a rounded text bubble whose web addresses are turned into tappable links. The
 * text is scanned once per message text with replyUrlPattern into an AnnotatedString whose link
 * spans carry a "URL" tag. A tap is mapped through the latest TextLayoutResult to a character
 * offset, and any tagged span at that offset is opened with the platform URI handler. A long press
 * instead copies the raw text and shows a toast.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Links in reply text (plain web addresses, with or without the scheme)
private val replyUrlPattern = Regex(
    "(?:https?://)?(?:www\\.)?(?:[a-zA-Z0-9](?:[a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}(?:/[a-zA-Z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]*)?(?<![.,;!?])",
    RegexOption.IGNORE_CASE
)

/**
 * A reply from the AI or an agent, on the left: images first (same tiles as the user's), then the
 * text with tappable links. The sender name shows on the first bubble of a group; the last one of
 * a group gets a little more space below. Long press copies the text.
 */
@Composable
fun ChatPanelAIMessageBubble(
    message: ChatPanelMessage,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    viewModel: ChatPanelViewModel,
    isLastInGroup: Boolean,
    isFirstInGroup: Boolean,
    onImagePreview: (ImageBitmap) -> Unit
) {
    // Both handlers are read from composition locals here because the gesture callbacks below run
    // outside composition, where these locals cannot be read.
    val clipboardManager = LocalClipboardManager.current
    val uriHandler = LocalUriHandler.current
    // The toast text is resolved once per composition, so a long press shows it in the locale that
    // was current when the bubble was last composed.
    val copiedText = Strings.copied(currentLocale)

    // Only the last bubble of a group gets bottom padding, e.g. 6dp at scale 1.0 or 9dp at scale
    // 1.5.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = if (isLastInGroup) 6.dp * scale else 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(horizontalAlignment = Alignment.Start) {
            // isNotBlank means a name made only of spaces shows no label at all, even on the first
            // bubble.
            if (isFirstInGroup && message.senderUsername.isNotBlank()) {
                Text(
                    text = message.senderUsername,
                    color = if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF868686),
                    fontSize = 12.sp * scale,
                    fontFamily = getFontForLocale(currentLocale),
                    modifier = Modifier.padding(start = 4.dp * scale, bottom = 4.dp * scale)
                )
            }

            if (message.images.isNotEmpty()) {
                // One image large, several as rows of up to three thumbnails
                val size = if (message.images.size == 1) 200.dp else 100.dp
                // chunked(3) splits, say, five images into a row of three and a row of two, all
                // 100dp tiles. A single image gets one 200dp tile instead.
                message.images.chunked(3).forEach { group ->
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp * scale)) {
                        group.forEach { imageUuid ->
                            ChatPanelUserMessageImageItem(
                                imageUuid = imageUuid,
                                chatPanelViewModel = viewModel,
                                scale = scale,
                                size = size,
                                onImageFullScreen = onImagePreview
                            )
                        }
                    }
                    // This spacer follows every row, including the last, so the image block always
                    // ends with a 4dp * scale gap before the text bubble.
                    Spacer(modifier = Modifier.height(4.dp * scale))
                }
            }

            if (message.messageText.isNotEmpty()) {
                // The layout stays null until the text is first laid out, so a tap that arrives
                // before then does nothing.
                var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
                // Keyed on the text alone, so the span list is rebuilt only when messageText
                // changes. The link colour does not follow the theme.
                val annotated = remember(message.messageText) {
                    buildAnnotatedString {
                        var lastIndex = 0
                        replyUrlPattern.findAll(message.messageText).forEach { match ->
                            if (match.range.first > lastIndex) {
                                append(message.messageText.substring(lastIndex, match.range.first))
                            }
                            // The tag must stay "URL" to match the lookup in the tap handler, and
                            // the annotation holds the matched text exactly as it was written.
                            pushStringAnnotation(tag = "URL", annotation = match.value)
                            withStyle(SpanStyle(color = Color(0xFF2196F3), textDecoration = TextDecoration.Underline)) {
                                append(match.value)
                            }
                            // pop closes the annotation. Without it, the URL tag would also cover
                            // every character appended after the link.
                            pop()
                            // range.last is inclusive. A match spanning offsets 4 to 12 therefore
                            // moves lastIndex to 13.
                            lastIndex = match.range.last + 1
                        }
                        // This appends any text after the last link. When there are no matches at
                        // all, lastIndex is still 0 and the whole message is appended here.
                        if (lastIndex < message.messageText.length) {
                            append(message.messageText.substring(lastIndex))
                        }
                    }
                }
                // maxWidth comes from the incoming constraints, so the bubble is capped at 80% of
                // the available width, e.g. 320dp out of 400dp.
                BoxWithConstraints {
                    // The background and border come before the padding in the modifier chain, so
                    // the 12dp * scale padding sits inside the drawn bubble.
                    Text(
                        text = annotated,
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 16.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        onTextLayout = { textLayoutResult = it },
                        modifier = Modifier
                            .widthIn(max = maxWidth * 0.8f)
                            .background(
                                if (isDarkTheme) Color(0xFF3F342F) else Color.White,
                                RoundedCornerShape(14.dp)
                            )
                            .border(
                                0.5.dp,
                                if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E6E6),
                                RoundedCornerShape(14.dp)
                            )
                            .padding(12.dp * scale)
                            .pointerInput(annotated) {
                                // Keying pointerInput on annotated restarts the gesture detector
                                // when the text changes, so the handlers never tap against stale
                                // spans.
                                detectTapGestures(
                                    onLongPress = {
                                        clipboardManager.setText(AnnotatedString(message.messageText))
                                        showToastMessage(copiedText)
                                    },
                                    onTap = { offset ->
                                        textLayoutResult?.let { layout ->
                                            val position = layout.getOffsetForPosition(offset)
                                            // Passing the same offset as start and end returns
                                            // only the spans that cover that character. A tap on
                                            // plain text returns an empty list, and nothing opens.
                                            annotated.getStringAnnotations("URL", position, position)
                                                .firstOrNull()?.let { link ->
                                                    val url = link.item
                                                    uriHandler.openUri(
                                                        if (url.startsWith("http://") || url.startsWith("https://")) url
                                                        else "https://$url"
                                                    )
                                                }
                                        }
                                    }
                                )
                            }
                    )
                }
            }
        }
    }
}
