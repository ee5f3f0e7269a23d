/*
 * Draws the chat composer as a stateless view: the caller holds the text, the picked images and
 * the scroll state, and this code only reports changes through callbacks. Sending is allowed when
 * nothing is being sent and there is non-blank text or at least one image. A send passes the
 * trimmed text and the image uuids to onSend first, then clears the text and images through the
 * change callbacks. Picked images show in a horizontal preview row above the field. Each preview
 * can open full screen or be removed by index.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.ChatAddImage
import lanbeza.composeapp.generated.resources.ChatSendIcon
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.chatRemoveX
import org.jetbrains.compose.resources.painterResource

/**
 * Chat input: previews of the picked images above a text field with an image button and a send
 * button. The caller owns every value; a send hands over the trimmed text and the image uuids and
 * then clears the text and the picked images through the change callbacks.
 */
@Composable
fun ChatMessageInput(
    messageText: TextFieldValue,
    onMessageChange: (TextFieldValue) -> Unit,
    selectedImages: List<Pair<String, ImageBitmap>>,
    onImagesChange: (List<Pair<String, ImageBitmap>>) -> Unit,
    onImagePickerRequest: () -> Unit,
    onSend: (String, List<String>) -> Unit,
    isSending: Boolean,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    scrollState: ScrollState,
    onTextLayout: (TextLayoutResult) -> Unit,
    onRemoveImage: (index: Int) -> Unit,
    onImageFullScreen: (ImageBitmap) -> Unit
) {
    val textColor = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
    val hintColor = if (isDarkTheme) Color(0xFF8C8C8C) else Color(0xFFA5A5A5)
    // Blank text alone cannot be sent. With "  " and one image it can, and onSend then gets ""
    // plus that image's uuid.
    val canSend = !isSending && (messageText.text.isNotBlank() || selectedImages.isNotEmpty())
    // The check is repeated inside send so a stale tap cannot bypass canSend.
    val send = {
        if (canSend) {
            // The values are handed over before the clearing calls below, so onSend sees the text
            // and images as they were.
            onSend(messageText.text.trim(), selectedImages.map { it.first })
            onMessageChange(TextFieldValue(""))
            onImagesChange(emptyList())
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy((10 * scale).dp)
    ) {
        if (selectedImages.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy((8 * scale).dp)) {
                // The remove callback maps a uuid back to its current index in selectedImages. If
                // no image has that uuid, indexOfFirst gives -1 and onRemoveImage is not called.
                val previewItem = ImagePreviewItemContent(
                    items = selectedImages,
                    isDarkTheme = isDarkTheme,
                    scale = scale,
                    onRemoveImage = { uuid ->
                        selectedImages.indexOfFirst { it.first == uuid }.takeIf { it >= 0 }?.let(onRemoveImage)
                    },
                    onImageFullScreen = onImageFullScreen
                )
                // The key lambda takes the pair's first element, the uuid, and falls back to the
                // item itself if that is null.
                items(
                    count = selectedImages.size,
                    key = ImagePreviewItemKey({ (it as Pair<*, *>).first ?: it }, selectedImages),
                    contentType = ImagePreviewItemContentType(ImagePreviewDefaultContentType, selectedImages)
                ) { index -> previewItem(this, index) }
            }
        }
        // Bottom alignment keeps both buttons level with the last line as the field grows.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy((10 * scale).dp)
        ) {
            // The image picker cannot be opened while a send is in progress.
            Icon(
                painter = painterResource(Res.drawable.ChatAddImage),
                contentDescription = "Add image",
                tint = Color.Unspecified,
                modifier = Modifier
                    .size((32 * scale).dp)
                    .clip(CircleShape)
                    .clickable(enabled = !isSending) { onImagePickerRequest() }
            )
            // The field grows between 32 and 120 scaled dp and then scrolls through the caller's
            // scrollState. At scale 1 anything over 120 dp of text scrolls.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = (32 * scale).dp, max = (120 * scale).dp)
                    .verticalScroll(scrollState),
                contentAlignment = Alignment.CenterStart
            ) {
                // The hint shows only for an empty string, so a single space hides it. It is drawn
                // first, so it lies under the field.
                if (messageText.text.isEmpty()) {
                    Text(
                        text = Strings.aiTypeMessage(currentLocale),
                        color = hintColor,
                        fontSize = (15 * scale).sp,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                }
                BasicTextField(
                    value = messageText,
                    onValueChange = onMessageChange,
                    modifier = Modifier.fillMaxWidth().padding(vertical = (6 * scale).dp),
                    textStyle = TextStyle(
                        color = textColor,
                        fontSize = (15 * scale).sp,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    cursorBrush = SolidColor(Color(0xFFFF6F00)),
                    onTextLayout = onTextLayout
                )
            }
            // When sending is not allowed, the button is dimmed to 0.4 and its click is disabled.
            Icon(
                painter = painterResource(Res.drawable.ChatSendIcon),
                contentDescription = Strings.send(currentLocale),
                tint = Color.Unspecified,
                modifier = Modifier
                    .size((32 * scale).dp)
                    .alpha(if (canSend) 1f else 0.4f)
                    .clip(CircleShape)
                    .clickable(enabled = canSend) { send() }
            )
        }
    }
}

/**
 * One picked image in the input's preview row: a tap shows it full screen, the corner X removes it.
 */
@Composable
fun ImagePreviewItem(
    imageBmp: ImageBitmap,
    isDarkTheme: Boolean,
    scale: Float,
    onRemove: () -> Unit,
    onImageFullScreen: (ImageBitmap) -> Unit
) {
    // The remove button is a later sibling in this box, so it lies above the picture and takes
    // taps in its corner first.
    Box(modifier = Modifier.size((64 * scale).dp)) {
        Image(
            bitmap = imageBmp,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size((64 * scale).dp)
                .clip(RoundedCornerShape((8 * scale).dp))
                .background(if (isDarkTheme) Color(0xFF3C312B) else Color(0xFFF0F0F0))
                .clickable { onImageFullScreen(imageBmp) }
        )
        // Padding comes before size, so the X sits 2 scaled dp inside the top-right corner. The
        // circle clip rounds its touch feedback.
        Icon(
            painter = painterResource(Res.drawable.chatRemoveX),
            contentDescription = "Remove image",
            tint = Color.Unspecified,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding((2 * scale).dp)
                .size((18 * scale).dp)
                .clip(CircleShape)
                .clickable { onRemove() }
        )
    }
}
