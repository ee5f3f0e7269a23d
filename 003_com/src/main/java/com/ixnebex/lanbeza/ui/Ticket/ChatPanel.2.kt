package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.showToastMessage
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.chatRoomStack
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource

// Top bar of the chat panel: the back button, the ticket title,
// the copyable ticket id, and the stack-trace controls.
@Composable
private fun TopBar(
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    ticketId: String,
    ticketTitle: String,
    onBackClick: () -> Unit,
    horizontalPadding: Dp,
    showPopOutIcon: Boolean,
    showStackTraceButton: Boolean,
    onSendStackTrace: () -> Unit
) {
    val clipboardManager = LocalClipboardManager.current
    val holdProgress = remember { mutableStateOf(false) }
    val showHoldContent = remember { mutableStateOf(false) }

    // Show the press-hold animation once a press lasts longer than 100 ms; hide it when released
    LaunchedEffect(holdProgress.value) {
        // LaunchedEffect restarts whenever holdProgress changes, so a release within 100 ms
        // cancels this wait and the pop-out never appears on a quick tap.
        if (holdProgress.value) {
            delay(100L)
            // Checked again after the delay so the pop-out only shows if the press is still held.
            if (holdProgress.value) {
                showHoldContent.value = true
            }
        } else {
            // Release hides the pop-out at once, with no delay.
            showHoldContent.value = false
        }
    }

    // copy ticket id to clipboard
    val onCopy = remember(currentLocale, clipboardManager, ticketId) {
        {
            // The toast is shown before the copy. Only the bare id goes to the clipboard, without
            // the "ID: " label shown on screen.
            showToastMessage(Strings.copyTicketIdtoClipboard(currentLocale))
            clipboardManager.setText(AnnotatedString(ticketId))
        }
    }

    // Top Bar
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = horizontalPadding, vertical = 20.dp * scale),
        contentAlignment = Alignment.TopStart
    ) {
        // The title column takes whatever width is left. When the stack-trace controls show, 170
        // dp × scale (50 spacer + 120 box) is taken from it and the title ellipsizes sooner.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // back button
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(36.dp * scale)
                    .offset(x = -6.dp * scale)
            ) {
                // The IconButton is shifted 6 dp × scale to the left so the arrow lines up with
                // the padded edge.
                BackIcon(isDarkTheme, scale)
            }

            Spacer(modifier = Modifier.width(10.dp * scale))

            // column of ticket title and ticket id
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // ticket title
                Text(
                    text = ticketTitle,
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                        fontSize = 20.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(modifier = Modifier.height(2.dp * scale))

                // The id text fills half of this row's width, which also caps the tap-to-copy area
                // at that half.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // ticket id
                    Text(
                        text = "ID: $ticketId",
                        modifier = Modifier
                            .fillMaxWidth(fraction = 0.5f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = onCopy
                            ),
                        style = TextStyle(
                            color = if (isDarkTheme) Color.White else Color(0xFF1A1A1A),
                            fontSize = 14.sp * scale,
                            fontWeight = FontWeight.Normal,
                            fontFamily = getFontForLocale(currentLocale)
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    Spacer(modifier = Modifier.width(12.dp * scale))
                }
            }

            // stack trace buttons
            if (showStackTraceButton) {
                Spacer(modifier = Modifier.width(50.dp * scale))
                // The 120 dp box leaves room for the pop-out to slide in to the left of the 40 dp
                // icon. It is aligned to the bottom of the row.
                Box(
                    modifier = Modifier
                        .width(120.dp * scale)
                        .align(Alignment.Bottom)
                ) {
                    // pointerInput is keyed on Unit, so the detector is set up once and not
                    // restarted on recomposition.
                    Box(
                        modifier = Modifier
                            .size(40.dp * scale)
                            .align(Alignment.BottomEnd)
                            .pointerInput(Unit) {
                                // tryAwaitRelease returns false when the gesture is cancelled, so
                                // only a real lift sends the trace. A short tap and a long hold
                                // both send on release. holdProgress is cleared before the check,
                                // so the pop-out hides either way.
                                detectTapGestures(
                                    onPress = {
                                        holdProgress.value = true
                                        val released = tryAwaitRelease()
                                        holdProgress.value = false
                                        if (released) {
                                            onSendStackTrace()
                                        }
                                    }
                                )
                            }
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.chatRoomStack),
                            contentDescription = "Send stack trace",
                            modifier = Modifier.size(40.dp * scale),
                            tint = if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
                        )
                    }

                    // showPopOutIcon keeps the pop-out visible even when no press is active.
                    val isHoldActive = showPopOutIcon || showHoldContent.value

                    // Enters from one full width to the right with an underdamped spring (ratio
                    // 0.5), so it overshoots slightly. Exits with a plain 300 ms tween and no
                    // bounce.
                    AnimatedVisibility(
                        visible = isHoldActive,
                        enter = slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = spring(
                                dampingRatio = 0.5f,
                                stiffness = 1500f
                            )
                        ) + fadeIn(animationSpec = tween(300)),
                        exit = slideOutHorizontally(
                            targetOffsetX = { it },
                            animationSpec = tween(300)
                        ) + fadeOut(animationSpec = tween(300)),
                        modifier = Modifier
                            .offset(x = -34.dp * scale)
                            .align(Alignment.BottomEnd)
                    ) {
                        // Passes the AnimatedVisibility scope so the content can animate its own
                        // parts along with this transition.
                        PressHoldContent(
                            currentLocale = currentLocale,
                            isDarkTheme = isDarkTheme,
                            scale = scale,
                            scope = this
                        )
                    }
                }
            }
        }
    }
}
