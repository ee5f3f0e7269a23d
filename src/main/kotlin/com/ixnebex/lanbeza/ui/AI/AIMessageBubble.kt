/*
 * Draws chat messages as bubbles. AIMessageBubble renders a stored message: images first, fetched
 * by uuid through the view model's download cache, then the text, which can be selected.
 * AIPendingMessageBubble renders the user's message while it is still being sent. It uses the raw
 * bytes the caller holds for each picked image and the per-uuid progress and failure sets of the
 * pending message. After a permanent failure it offers retry and dismiss, which call the view
 * model with no arguments. All sizes are multiplied by the given scale.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.AIChatMessage
import com.ixnebex.lanbeza.ViewModels.AIViewModel
import com.ixnebex.lanbeza.ViewModels.PendingMessage
import com.ixnebex.lanbeza.ui.loadImageBitmapFromByteArray
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

// Colours of the two bubble kinds; the user's bubble looks the same in both themes.
private val userBubbleColor = Color(0xFFFF6F00)
private val aiBubbleDark = Color(0xFF2E2723)
private val aiBubbleLight = Color.White

/**
 * One plain chat bubble: the user's on the right, the assistant's on the left. Images come first,
 * loaded by uuid through the view model's cache; a tap opens one full screen.
 */
@Composable
fun AIMessageBubble(
    message: AIChatMessage,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    aiViewModel: AIViewModel,
    onImageFullScreen: (String) -> Unit
) {
    // Only the exact string "USER" counts as the user; any other sender type, in any case, is
    // drawn as the assistant.
    val isUser = message.senderType == "USER"
    // Text on the user's bubble is white in both themes; only the assistant's text follows the
    // theme.
    val textColor = when {
        isUser -> Color.White
        isDarkTheme -> Color.White
        else -> Color(0xFF1A1A1A)
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isUser) Arrangement.End else Arrangement.Start
    ) {
        // Clip comes before background so the fill takes the rounded shape. The border is added
        // only on the assistant bubble, and the padding comes last so it sits inside the border.
        // At scale 1.5 the bubble is at most 450 dp wide.
        Column(
            modifier = Modifier
                .widthIn(max = (300 * scale).dp)
                .clip(RoundedCornerShape((14 * scale).dp))
                .background(if (isUser) userBubbleColor else if (isDarkTheme) aiBubbleDark else aiBubbleLight)
                .then(
                    if (isUser) Modifier else Modifier.border(
                        0.5.dp,
                        if (isDarkTheme) Color(0xFF453A34) else Color(0xFFE0E0E0),
                        RoundedCornerShape((14 * scale).dp)
                    )
                )
                .padding(horizontal = (12 * scale).dp, vertical = (10 * scale).dp),
            verticalArrangement = Arrangement.spacedBy((8 * scale).dp),
            horizontalAlignment = if (isUser) Alignment.End else Alignment.Start
        ) {
            message.images.forEach { uuid ->
                MessageImage(uuid = uuid, scale = scale, aiViewModel = aiViewModel, onClick = { onImageFullScreen(uuid) })
            }
            // A message with only images shows no empty text line.
            if (message.messageText.isNotBlank()) {
                SelectionContainer {
                    // The parsed text gets the theme and sender, so styling inside it can differ
                    // between the two bubble kinds.
                    Text(
                        text = parseMarkdownAndLinks(message.messageText, scale, isDarkTheme, isUser),
                        color = textColor,
                        fontSize = (15 * scale).sp,
                        lineHeight = (22 * scale).sp,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                }
            }
        }
    }
}

// A message image fetched by uuid; a spinner holds its place while it loads.
@Composable
private fun MessageImage(uuid: String, scale: Float, aiViewModel: AIViewModel, onClick: () -> Unit) {
    // Keyed on uuid, so a new uuid resets the bitmap to null and the spinner shows again.
    var bitmap by remember(uuid) { mutableStateOf<ImageBitmap?>(null) }
    LaunchedEffect(uuid) {
        // The effect restarts and cancels the old load when the uuid changes. A null download
        // result leaves the bitmap null, so the box keeps its spinner and stays untappable.
        bitmap = aiViewModel.downloadAndCacheImage(uuid)?.let { loadImageBitmapFromByteArray(it) }
    }
    Box(
        modifier = Modifier
            .size((160 * scale).dp)
            .clip(RoundedCornerShape((10 * scale).dp))
            .background(Color(0x22000000))
            .clickable(enabled = bitmap != null, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Copied into a local because a delegated property cannot be smart-cast to non-null.
        val image = bitmap
        if (image != null) {
            Image(
                bitmap = image,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size((160 * scale).dp)
            )
        } else {
            LoadingAnimation(size = (24 * scale).dp, color = Color(0xFFFF6F00), strokeWidth = 2.dp)
        }
    }
}

/**
 * The user's message while it is on its way: text, the picked images with their upload progress,
 * and, once it failed for good, retry and dismiss.
 */
@Composable
fun AIPendingMessageBubble(
    pendingMessage: PendingMessage,
    dynamicScaleFactor: Float,
    currentLocale: String,
    temporaryImageData: Map<String, ByteArray>,
    aiViewModel: AIViewModel
) {
    val scale = dynamicScaleFactor
    // Only the exact code "en" gets English labels; every other locale gets the other set.
    val isEn = currentLocale == "en"
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.End,
        verticalArrangement = Arrangement.spacedBy((6 * scale).dp)
    ) {
        // A permanently failed message is drawn at half opacity, one still in flight at 0.8.
        Column(
            modifier = Modifier
                .widthIn(max = (300 * scale).dp)
                .clip(RoundedCornerShape((14 * scale).dp))
                .background(userBubbleColor.copy(alpha = if (pendingMessage.hasPermanentError) 0.5f else 0.8f))
                .padding(horizontal = (12 * scale).dp, vertical = (10 * scale).dp),
            verticalArrangement = Arrangement.spacedBy((8 * scale).dp),
            horizontalAlignment = Alignment.End
        ) {
            // A uuid with no bytes in temporaryImageData draws no picture, and one with no
            // progress entry counts as 0%, so its tile shows "0%".
            pendingMessage.imageUuids.forEach { uuid ->
                PendingImage(
                    bytes = temporaryImageData[uuid],
                    progress = pendingMessage.uploadProgress[uuid] ?: 0f,
                    failed = uuid in pendingMessage.failedUploads,
                    scale = scale
                )
            }
            if (pendingMessage.messageText.isNotBlank()) {
                Text(
                    text = pendingMessage.messageText,
                    color = Color.White,
                    fontSize = (15 * scale).sp,
                    fontFamily = getFontForLocale(currentLocale)
                )
            }
        }
        // The error row wins over the upload spinner; the spinner shows only while uploading with
        // no permanent error.
        if (pendingMessage.hasPermanentError) {
            Row(horizontalArrangement = Arrangement.spacedBy((12 * scale).dp)) {
                Text(
                    text = if (isEn) "Not sent" else "发送失败",
                    color = Color(0xFFE53935),
                    fontSize = (13 * scale).sp,
                    fontFamily = getFontForLocale(currentLocale)
                )
                Text(
                    text = if (isEn) "Retry" else "重试",
                    color = Color(0xFFFF6F00),
                    fontSize = (13 * scale).sp,
                    fontFamily = getFontForLocale(currentLocale),
                    modifier = Modifier.clickable { aiViewModel.retryPendingMessage() }
                )
                Text(
                    text = if (isEn) "Dismiss" else "删除",
                    color = Color(0xFF989898),
                    fontSize = (13 * scale).sp,
                    fontFamily = getFontForLocale(currentLocale),
                    modifier = Modifier.clickable { aiViewModel.dismissPendingMessage() }
                )
            }
        } else if (pendingMessage.isUploading) {
            LoadingAnimation(size = (16 * scale).dp, color = Color(0xFFFF6F00), strokeWidth = 2.dp)
        }
    }
}

// A picked image inside the pending bubble, dimmed until its upload finishes.
@Composable
private fun PendingImage(bytes: ByteArray?, progress: Float, failed: Boolean, scale: Float) {
    // remember compares arrays by identity, so a new array with the same content still reloads the
    // bitmap.
    var bitmap by remember(bytes) { mutableStateOf<ImageBitmap?>(null) }
    LaunchedEffect(bytes) {
        bitmap = bytes?.let { loadImageBitmapFromByteArray(it) }
    }
    Box(
        modifier = Modifier
            .size((120 * scale).dp)
            .clip(RoundedCornerShape((10 * scale).dp))
            .background(Color(0x33000000)),
        contentAlignment = Alignment.Center
    ) {
        // The picture is drawn first, so the failure mark or the progress overlay below sits on
        // top of it.
        bitmap?.let {
            Image(
                bitmap = it,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size((120 * scale).dp)
            )
        }
        // Failure takes precedence over progress. Otherwise the dark overlay stays until progress
        // reaches 1.
        if (failed) {
            Text("!", color = Color(0xFFE53935), fontSize = (22 * scale).sp)
        } else if (progress < 1f) {
            Box(
                modifier = Modifier.size((120 * scale).dp).background(Color(0x66000000)),
                contentAlignment = Alignment.Center
            ) {
                // The percentage is truncated, so 0.456 shows as "45%".
                Text("${(progress * 100).toInt()}%", color = Color.White, fontSize = (13 * scale).sp)
            }
        }
    }
}
