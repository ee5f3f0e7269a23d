/*
 * Renders one message sent by the user as a right-aligned bubble: attached images come first, then
 * the text. A single image gets one large tile, and several images are laid out in rows of up to
 * three small tiles. Text that begins with a fixed marker is drawn as an error-report card; in
 * development mode, tapping the card opens a dialog that lists the raw lines and offers a copy
 * button. Any other text becomes an orange bubble in which detected links open on tap and a long
 * press copies the whole text. Each image tile loads its own bitmap through the view model off the
 * main thread and hands it to the caller's full-screen callback when tapped.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel
import com.ixnebex.lanbeza.ui.theme.LightF5F5F5
import com.ixnebex.lanbeza.ui.theme.LoadingAnimation
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale

import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.contentCopy
import lanbeza.composeapp.generated.resources.error
import lanbeza.composeapp.generated.resources.ticketStackError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jetbrains.compose.resources.painterResource

/**
 * Every size in the bubble is multiplied by scale, so at a scale of 1.5 a 4.dp gap becomes 6.dp
 * and 16.sp text becomes 24.sp. The view model is passed only to the image tiles, which use it to
 * load bitmaps by id, and onImageFullScreen is called with the loaded bitmap.
 */
@Composable
fun ChatPanelUserMessageBubble(
    message: ChatPanelMessage,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    chatPanelViewModel: ChatPanelViewModel,
    onImageFullScreen: (ImageBitmap) -> Unit
) {
    // The clipboard is read once here and shared by two actions: the long press on the text bubble
    // and the copy button in the stack trace dialog.
    val clipboardManager = LocalClipboardManager.current

    // Arrangement.End pushes the whole bubble to the right edge of the chat, which places the
    // user's own messages on that side.
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // With End alignment, the image grid and the text bubble line up on their right edges,
        // even when one is narrower than the other.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // Display images if present
            if (message.images.isNotEmpty()) {
                // A lone image gets a 200.dp tile. Two or more images switch to the 100.dp grid
                // below.
                if (message.images.size == 1) {
                    // Single image
                    ChatPanelUserMessageImageItem(
                        imageUuid = message.images[0],
                        chatPanelViewModel = chatPanelViewModel,
                        scale = scale,
                        size = 200.dp,
                        onImageFullScreen = onImageFullScreen
                    )
                } else {
                    // Multiple images - grid
                    val imageGroups = message.images.chunked(3) // Max 3 images per row
                    // The images are split into rows of three. For example, five images give
                    // chunks of sizes [3, 2], which become two rows, and the shorter row sits
                    // flush right because of the End alignment.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(4.dp * scale),
                        horizontalAlignment = Alignment.End
                    ) {
                        // Each chunk becomes one Row. The last row holds whatever is left over,
                        // from one to three images.
                        imageGroups.forEach { group ->
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp * scale),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Each tile loads its bitmap on its own, so the tiles in a row can
                                // finish loading in any order.
                                group.forEach { imageUuid ->
                                    ChatPanelUserMessageImageItem(
                                        imageUuid = imageUuid,
                                        chatPanelViewModel = chatPanelViewModel,
                                        scale = scale,
                                        size = 100.dp, // Fixed size
                                        onImageFullScreen = onImageFullScreen
                                    )
                                }
                            }
                        }
                    }
                }

                // This gap is added only when images are present, so a message with text alone has
                // no empty space above the bubble.
                Spacer(modifier = Modifier.height(4.dp * scale))
            }

            // Display message text if present
            if (message.messageText.isNotEmpty()) {
                // The choice between the report card and the normal bubble rests only on this
                // exact, case-sensitive prefix of the raw text.
                val isStackTrace = message.messageText.startsWith("Stack Trace Report")
                // Whether the dialog is open is kept per message in remembered state, so it stays
                // open across recompositions until it is dismissed.
                var showDialog by remember { mutableStateOf(false) }

                if (isStackTrace) {
                    // Elevation is set to zero on the Card itself; the rounded shadow comes from
                    // the shadow modifier, which runs before the clip so that the shadow can draw
                    // outside the rounded shape.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth(0.8f)
                            .shadow(
                                elevation = 2.dp,
                                shape = RoundedCornerShape(14.dp),
                                ambientColor = Color.Black.copy(alpha = 0.4f),
                                spotColor = Color.Black.copy(alpha = 0.5f)
                            )
                            .then(
                                if (AppInitializer.DEVELOPMENT_MODE == 1) {
                                    // Only when DEVELOPMENT_MODE equals 1 does the card become
                                    // clickable and able to open the details dialog. The clip
                                    // comes before clickable, so the press ripple stays inside the
                                    // rounded corners.
                                    Modifier
                                        .clip(RoundedCornerShape(14.dp))
                                        .border(
                                            1.dp,
                                            if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E6E6),
                                            RoundedCornerShape(14.dp)
                                        )
                                        .clickable { showDialog = true }
                                } else {
                                    // This branch has the same clip and border as the
                                    // development-mode branch but no click handler, so the report
                                    // card cannot be opened here.
                                    Modifier
                                        .clip(RoundedCornerShape(14.dp))
                                        .border(
                                            1.dp,
                                            if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E6E6),
                                            RoundedCornerShape(14.dp)
                                        )
                                }
                            ),
                        shape = RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = if (isDarkTheme) Color(0xFF3F342F) else Color.White
                        ),
                        elevation = CardDefaults.cardElevation(
                            defaultElevation = 0.dp
                        )
                    ) {
                        // The padding is scaled, so the icon, spacer and text block keep their
                        // proportions as the scale changes.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp * scale),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // Error icon
                            Icon(
                                painter = painterResource(Res.drawable.ticketStackError),
                                contentDescription = "Error Report",
                                modifier = Modifier.size(40.dp * scale),
                                tint = Color.Unspecified
                            )

                            // This scaled gap separates the 40.dp error icon from the two lines of
                            // text.
                            Spacer(modifier = Modifier.width(12.dp * scale))

                            // Because of weight(1f), the text column takes the width left after
                            // the icon and spacer, so long localized strings wrap inside the card
                            // instead of pushing it wider.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The card never shows the raw stack trace; it shows two localized
                                // summary lines. The full text is reached only through the dialog.
                                Text(
                                    text = Strings.errorReportSent(currentLocale),
                                    style = TextStyle(
                                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                                        fontSize = (16 * scale).sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = getFontForLocale(currentLocale),
                                    )
                                )

                                // A small scaled gap separates the bold title from the grey
                                // subtitle.
                                Spacer(modifier = Modifier.height(2.dp * scale))

                                // The subtitle uses a fixed grey in both themes; only the title's
                                // color changes with isDarkTheme.
                                Text(
                                    text = Strings.technicalDetailsShared(currentLocale),
                                    style = TextStyle(
                                        color = Color(0xFF989898),
                                        fontSize = (16 * scale).sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = getFontForLocale(currentLocale),
                                    )
                                )
                            }
                        }
                    }

                    // Dialog for stack trace
                    if (showDialog) {
                        // Dismissing the dialog, whether by tapping outside, pressing back or
                        // using the close button, resets showDialog to false, which takes the
                        // dialog out of composition.
                        AlertDialog(
                            onDismissRequest = { showDialog = false },
                            confirmButton = {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(8.dp * scale),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The copy button places the full, unsplit message text on the
                                    // clipboard and leaves the dialog open.
                                    TextButton(
                                        onClick = {
                                            clipboardManager.setText(AnnotatedString(message.messageText))
                                        },
                                        shape = RoundedCornerShape(8.dp),
                                        colors = ButtonDefaults.textButtonColors(
                                            contentColor = if (isDarkTheme) Color(0xFFFF6F00) else Color(0xFFCC5500)
                                        )
                                    ) {
                                        // With no content description, the copy icon is not
                                        // announced separately from the button label next to it.
                                        Icon(
                                            painter = painterResource(Res.drawable.contentCopy),
                                            contentDescription = null,
                                            modifier = Modifier.size(16.dp * scale)
                                        )
                                        // A scaled gap keeps the icon apart from the localized
                                        // label.
                                        Spacer(modifier = Modifier.width(6.dp * scale))
                                        // The label text is scaled by the same factor as the rest
                                        // of the dialog.
                                        Text(
                                            text = Strings.copyReport(currentLocale),
                                            fontSize = (14 * scale).sp,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    }

                                    // The close button only hides the dialog; it changes nothing
                                    // in the message.
                                    TextButton(
                                        onClick = { showDialog = false },
                                        shape = RoundedCornerShape(8.dp),
                                        colors = ButtonDefaults.textButtonColors(
                                            contentColor = if (isDarkTheme) Color.White.copy(alpha = 0.87f) else Color(
                                                0xFF424242
                                            )
                                        )
                                    ) {
                                        // The label is localized and uses the font chosen for the
                                        // current locale.
                                        Text(
                                            text = Strings.close(currentLocale),
                                            fontSize = (14 * scale).sp,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = getFontForLocale(currentLocale)
                                        )
                                    }
                                }
                            },
                            title = {
                                Text(
                                    text = Strings.errorReportDetails(currentLocale),
                                    style = TextStyle(
                                        color = if (isDarkTheme) Color.White else Color(0xFF1E1E1E),
                                        fontSize = (20 * scale).sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = getFontForLocale(currentLocale),
                                    )
                                )
                            },
                            text = {
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // A fixed height of 350.dp times scale keeps the dialog a
                                    // steady size; longer traces scroll inside the LazyColumn
                                    // instead of growing the dialog.
                                    Card(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(350.dp * scale),
                                        shape = RoundedCornerShape(12.dp),
                                        colors = CardDefaults.cardColors(
                                            containerColor = if (isDarkTheme) Color(0xFF2A2A2A) else LightF5F5F5
                                        ),
                                        elevation = CardDefaults.cardElevation(
                                            defaultElevation = 2.dp
                                        )
                                    ) {
                                        // LazyColumn composes only the lines that are visible, so
                                        // a very long trace does not compose every line at once.
                                        LazyColumn(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .padding(16.dp * scale),
                                            verticalArrangement = Arrangement.spacedBy(4.dp * scale)
                                        ) {
                                            // Parse stack trace lines
                                            val lines = message.messageText.split("\n")
                                            // Every piece of the text split on newline characters
                                            // becomes one monospaced item, and empty pieces still
                                            // render as blank rows. For example, the text "A\n\nB"
                                            // gives three items: "A", "", "B".
                                            items(lines) { line ->
                                                Text(
                                                    text = line,
                                                    style = TextStyle(
                                                        color = if (isDarkTheme) Color.White else Color.Black,
                                                        fontSize = (12 * scale).sp,
                                                        fontFamily = FontFamily.Monospace
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            },
                            shape = RoundedCornerShape(20.dp),
                            containerColor = if (isDarkTheme) Color(0xFF1E1E1E) else Color(0xFFFAFAFA),
                            tonalElevation = 12.dp
                        )
                    }
                } else {
                    // URL pattern for detecting links in the message text
                    val uriHandler = LocalUriHandler.current
                    // The pattern matches an optional http or https scheme and an optional www
                    // prefix. These are followed by either dotted host labels ending in a
                    // top-level part of two or more letters, or four dot-separated groups of one
                    // to three digits, then an optional path and query. The final negative
                    // lookbehind makes the engine back off trailing punctuation, so in "see
                    // a.io/page." the match is "a.io/page" without the period. Matching ignores
                    // case.
                    val urlPattern =
                        Regex(
                            "(?:https?://)?(?:www\\.)?(?:(?:[a-zA-Z0-9](?:[a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}|(?:\\d{1,3}\\.){3}\\d{1,3})(?:/[a-zA-Z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]*)?(?:\\?[a-zA-Z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]*=[a-zA-Z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]*)?(?<![.,;!?])",
                            RegexOption.IGNORE_CASE
                        )
                    // The tap handler needs the latest text layout to turn a tap position into a
                    // character offset. It stays null until the first layout pass, and taps during
                    // that time do nothing.
                    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

                    // The styled string is rebuilt only when the message text changes, not on
                    // every recomposition.
                    val annotated = remember(message.messageText) {
                        // The built string has exactly the same characters as messageText. Plain
                        // gaps, links and the remaining tail are appended in order, so character
                        // offsets in the layout map directly onto the annotations.
                        buildAnnotatedString {
                            // lastIndex marks the first character that has not yet been copied
                            // into the builder.
                            var lastIndex = 0
                            // findAll returns matches in order and without overlaps, which keeps
                            // lastIndex rising and ensures no character is appended twice.
                            urlPattern.findAll(message.messageText).forEach { matchResult ->
                                val start = matchResult.range.first
                                // range.last is inclusive, so one is added to get an exclusive
                                // end. In "go to a.io now" the match covers 6..9, so start is 6
                                // and end is 10.
                                val end = matchResult.range.last + 1
                                // If two links sit next to each other, or a link starts the text,
                                // there is no plain gap and nothing is appended here.
                                if (start > lastIndex) {
                                    // This copies the plain text between the previous link and
                                    // this one. In the example above, it appends "go to ".
                                    append(message.messageText.substring(lastIndex, start))
                                }
                                // The raw matched text is stored, with or without a scheme; the
                                // scheme is added only when the link is opened.
                                val url = matchResult.value
                                // The "URL" tag is the key the tap handler searches for, so the
                                // two strings must stay the same.
                                pushStringAnnotation(tag = "URL", annotation = url)
                                // withStyle pushes and pops its own span, so the blue underline
                                // covers only the link characters.
                                withStyle(
                                    style = SpanStyle(
                                        color = Color(0xFF2196F3),
                                        textDecoration = TextDecoration.Underline
                                    )
                                ) {
                                    // The link characters are added once and fall under both the
                                    // annotation and the style.
                                    append(url)
                                }
                                // pop closes the URL annotation; without it, all the text after
                                // the first link would also be tagged as a link.
                                pop()
                                // In the example, lastIndex becomes 10, so the next append starts
                                // at the space before "now".
                                lastIndex = end
                            }
                            // This adds the tail after the last link, or the whole text when
                            // nothing matched.
                            if (lastIndex < message.messageText.length) {
                                // In the example, this appends " now", which makes the styled
                                // string equal in length to the original.
                                append(message.messageText.substring(lastIndex))
                            }
                        }
                    }

                    val copiedText = Strings.copied(currentLocale)

                    // BoxWithConstraints provides maxWidth, which is used below to cap the bubble
                    // at 80% of the space available.
                    BoxWithConstraints {
                        // The font comes from the locale, so scripts that need a different
                        // typeface still render in the bubble.
                        val fontFamily = getFontForLocale(currentLocale)
                        // The text is white on the orange background in both themes; only the link
                        // spans change color, to blue.
                        val textStyle = TextStyle(
                            color = Color.White,
                            fontSize = (16 * scale).sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = fontFamily
                        )

                        // The order of modifiers matters here. The shadow and background are drawn
                        // before the padding, so the padding falls inside the orange shape.
                        // pointerInput comes after the padding, so tap offsets share their origin
                        // with the text layout that onTextLayout reports.
                        Text(
                            text = annotated,
                            style = textStyle,
                            modifier = Modifier
                                .widthIn(max = maxWidth * 0.8f)
                                .shadow(
                                    elevation = 2.dp,
                                    shape = RoundedCornerShape(14.dp),
                                    ambientColor = Color.Black.copy(alpha = 0.4f),
                                    spotColor = Color.Black.copy(alpha = 0.5f)
                                )
                                .background(
                                    Color(0xFFFF8C00),
                                    RoundedCornerShape(14.dp)
                                )
                                .padding(12.dp * scale)
                                .pointerInput(annotated) {
                                    // pointerInput is keyed on annotated, so the gesture detector
                                    // restarts with the new string whenever the text changes. A
                                    // long press copies the raw message text, not the styled
                                    // string.
                                    detectTapGestures(
                                        onLongPress = {
                                            clipboardManager.setText(AnnotatedString(message.messageText))
                                        },
                                        onTap = { offset ->
                                            // Open the link under the tap position, if any
                                            textLayoutResult?.let { layoutResult ->
                                                val position = layoutResult.getOffsetForPosition(offset)
                                                // getOffsetForPosition gives the character nearest
                                                // the tap. Asking for annotations with the same
                                                // start and end returns those whose range covers
                                                // that single character, and only the first is used.
                                                annotated.getStringAnnotations(
                                                    tag = "URL",
                                                    start = position,
                                                    end = position
                                                ).firstOrNull()?.let { annotation ->
                                                    val link = annotation.item
                                                    val hasScheme = link.startsWith("http://", ignoreCase = true) ||
                                                        link.startsWith("https://", ignoreCase = true)
                                                    uriHandler.openUri(if (hasScheme) link else "https://$link")
                                                }
                                            }
                                        }
                                    )
                                },
                            onTextLayout = {
                                textLayoutResult = it
                            }
                        )
                    }
                }
            }
        }
    }

}

/**
 * This tile is a fixed square of size times scale, so a 100.dp tile at a scale of 2 is 200.dp
 * wide. It goes through three states in turn: loading, image or error.
 */
@Composable
fun ChatPanelUserMessageImageItem(
    imageUuid: String,
    chatPanelViewModel: ChatPanelViewModel,
    scale: Float,
    size: Dp,
    onImageFullScreen: (ImageBitmap) -> Unit
) {
    // The bitmap stays null until loading finishes, and it is still null afterwards if loadImage
    // returns null.
    var imageBitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    // This flag starts as true, so the spinner shows on first composition, before the effect has
    // run.
    var isLoading by remember { mutableStateOf(true) }

    // Load the image off the main thread
    LaunchedEffect(imageUuid) {
        // The lookup runs on Dispatchers.Default to keep decoding work off the UI thread.
        // LaunchedEffect is keyed on imageUuid, so a different id cancels the running load and
        // starts a new one.
        withContext(Dispatchers.Default) {
            // The result is written straight into Compose state, and the tile recomposes once the
            // write is applied.
            imageBitmap = chatPanelViewModel.loadImage(imageUuid)
        }
        // This line runs back on the effect's own context, only after withContext returns, so the
        // spinner gives way only after the load has ended.
        isLoading = false
    }

    // The clip, a faint grey fill and a white border frame the tile the same way in all three
    // states.
    Box(
        modifier = Modifier
            .size(size * scale)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.Gray.copy(alpha = 0.2f))
            .border(1.dp, Color.White, RoundedCornerShape(8.dp))
    ) {
        // The loading state comes first, so a null bitmap during loading shows the spinner, not
        // the error icon.
        if (isLoading) {
            // The spinner is centered within the full tile.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The spinner size depends on the unscaled size argument. Grid tiles of 100.dp get
                // 20.dp and every other size gets 25.dp, and both are then multiplied by scale.
                LoadingAnimation(
                    size = (if (size == 100.dp) 20.dp else 25.dp) * scale,
                    color = Color(0xFFFF6F00),
                    strokeWidth = 2.dp
                )
            }
        } else if (imageBitmap != null) {
            // The bitmap is a delegated state property, which cannot be smart-cast, so !! is used
            // after the null check. Crop fills the square tile and trims the parts that overflow,
            // keeping the aspect ratio.
            Image(
                bitmap = imageBitmap!!,
                contentDescription = "Message Image",
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onImageFullScreen(imageBitmap!!) },
                contentScale = ContentScale.Crop
            )
        } else {
            // Image could not be loaded
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // When loading has finished with no bitmap, a fixed 24.dp red error icon is shown.
                // Unlike the other sizes, this one is not scaled.
                Icon(
                    painter = painterResource(Res.drawable.error),
                    contentDescription = "Error",
                    modifier = Modifier.size(24.dp),
                    tint = Color.Red
                )
            }
        }
    }
}
