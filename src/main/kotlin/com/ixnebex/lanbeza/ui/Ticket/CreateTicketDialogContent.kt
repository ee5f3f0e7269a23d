/*
 * Renders the body of a ticket dialog as one of four panels: a loading spinner, a load-error
 * message with a retry button, a confirmation to cancel all ongoing tickets, or a form for
 * creating a new ticket from a typed title. The caller owns all state. Boolean flags pick the
 * panel, the title flows in through titleState and back out through onTitleChange, and the
 * isCreating and isCancellingAll states are only read here, to disable buttons and swap labels for
 * spinners. Two private helpers wrap a create or cancel-all callback so it runs in a coroutine
 * behind a busy flag. TitleInputField draws the form's text field and TicketItemContent draws one
 * row of the cancel list.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnebex.lanbeza.Network.CreateTicketResponse
import com.ixnebex.lanbeza.ui.theme.Strings
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.theme.redFF2D26
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.addTicket
import lanbeza.composeapp.generated.resources.arrow
import lanbeza.composeapp.generated.resources.cancelTicket
import org.jetbrains.compose.resources.painterResource

/**
 * Builds a lambda that does nothing while the creating flag reads true or while the title is empty
 * or only whitespace. Otherwise it raises the flag through setIsCreating before launching,
 * synchronously, so a repeated call made before the coroutine is scheduled is checked against the
 * raised flag. The flag is lowered only after onCreate returns inside the launched coroutine.
 */
private fun debouncedCreateAction( // 防抖执行 onCreate
    titleState: TextFieldValue,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    isCreatingState: androidx.compose.runtime.MutableState<Boolean>,
    onCreate: () -> Unit
): () -> Unit = {
    if (!isCreatingValue(isCreatingState) && !titleState.text.isBlank()) {
        setIsCreating(isCreatingState, true)
        coroutineScope.launch {
            onCreate()
            // onCreate is a plain, non-suspending lambda, so this line runs as soon as it returns.
            // Any asynchronous work that onCreate merely starts is not awaited before the flag
            // drops.
            setIsCreating(isCreatingState, false)
        }
    }
}

/**
 * Same pattern as debouncedCreateAction, using the cancel-all flag. The call is dropped while a
 * cancel is in flight or when hasActiveTickets is false. hasActiveTickets is captured when the
 * lambda is built, so it reflects the ticket list at that moment rather than at tap time.
 */
private fun debouncedCancelAllAction( // 防抖执行 onCancelAllActiveTickets
    hasActiveTickets: Boolean,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    isCancellingAllState: androidx.compose.runtime.MutableState<Boolean>,
    onCancelAllActiveTickets: () -> Unit
): () -> Unit = {
    if (!isCancellingAllValue(isCancellingAllState) && hasActiveTickets) {
        setIsCancellingAll(isCancellingAllState, true)
        coroutineScope.launch {
            onCancelAllActiveTickets()
            setIsCancellingAll(isCancellingAllState, false)
        }
    }
}

/**
 * Extension on LazyItemScope, so it can only be called inside a lazy list item. Every dimension
 * and font size is multiplied by scale; for example, scale 1.5 turns the 24.dp padding into 36.dp
 * and the 22.sp titles into 33.sp. cancelAllActive and debouncedCreate are invoked exactly as
 * given, so any guarding they need is the caller's. The buttons here still disable themselves
 * while the matching flag is true.
 */
@Composable
internal fun LazyItemScope.CreateTicketDialogContent(
    scale: Float,
    isLoadingTickets: Boolean,
    shouldShowErrorState: Boolean,
    currentLocale: String,
    onRetryLoad: () -> Unit,
    shouldShowCancelDialog: Boolean,
    hasActiveTickets: Boolean,
    cancelAllActive: () -> Unit,
    shouldShowCreateDialog: Boolean,
    titleState: TextFieldValue,
    onTitleChange: (TextFieldValue) -> Unit,
    debouncedCreate: () -> Unit,
    gradient: Brush,
    interactionSource: MutableInteractionSource,
    activeTickets: List<CreateTicketResponse>,
    isCancellingAll: MutableState<Boolean>,
    isCreating: MutableState<Boolean>,
    isDarkTheme: Boolean
) {
    // The outer column stacks the chosen panel from the top and centres each child horizontally.
    // Its padding scales like every other size here.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp * scale),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Branches are tested top to bottom, so loading wins over error, error over the cancel
        // dialog, and cancel over create. With all four flags false, the column renders nothing
        // but its padding.
        when {
            // 加载状态
            isLoadingTickets -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(40.dp * scale),
                    color = Color(0xFFFF6F00)
                )
            }
            // 错误状态：无法加载进行中的工单
            shouldShowErrorState -> {
                // Reuses the cancel-ticket icon, tinted red, as the error glyph.
                // contentDescription is null, so accessibility services treat it as decorative.
                Icon(
                    painter = painterResource(Res.drawable.cancelTicket),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp * scale),
                    tint = redFF2D26
                )
                Spacer(Modifier.height(14.dp * scale))
                // The error texts are inline literals chosen by currentLocale == "en". Every other
                // locale value gets the Chinese text, whereas the other panels take their text
                // from Strings.
                Text(
                    if (currentLocale == "en") "Unable to Load Tickets" else "无法加载工单",
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(16.dp * scale))
                Text(
                    if (currentLocale == "en") "Something went wrong while loading your tickets. Please try again later" else "加载工单时出现问题，请稍后重试",
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFBAB6B6) else Color(0xFF868686),
                        fontSize = 15.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp * scale),
                    textAlign = TextAlign.Center
                )
                // The retry button comes next. Its background is drawn with its own rounded shape,
                // and the clip placed after it rounds the press ripple that clickable draws. The
                // button is never disabled, so every tap reaches onRetryLoad directly.
                Spacer(Modifier.height(24.dp * scale))
                // 重试按钮
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp * scale)
                        .background(Color(0xFFFF6F00), RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onRetryLoad() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        if (currentLocale == "en") "Retry" else "重试",
                        color = Color.White,
                        fontSize = 18.sp * scale,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                }
            }
            // 取消工单弹窗
            shouldShowCancelDialog -> {
                // The cancel-all panel uses the same icon as the error state but tinted orange,
                // then a title, two explanatory texts, the list of tickets affected and a confirm
                // button.
                Icon(
                    painter = painterResource(Res.drawable.cancelTicket),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp * scale),
                    tint = Color(0xFFFF6F00)
                )
                Spacer(Modifier.height(14.dp * scale))
                Text(
                    Strings.cancelOngoingTicket(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(20.dp * scale))
                Text(
                    Strings.createTicketHelp2(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFBAB6B6) else Color(0xFF868686),
                        fontSize = 15.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp * scale),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(20.dp * scale))
                // In dark theme this second text uses a dimmer grey than the help text above. In
                // light theme both use the same grey.
                Text(
                    Strings.trackTicketAfterSubmit2(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF999999) else Color(0xFF868686),
                        fontSize = 15.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp * scale),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(20.dp * scale))
                // The inner column aligns rows to the start and spaces them 8.dp × scale apart,
                // which is 12.dp at scale 1.5.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp * scale),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Composes one elevated surface per ticket, in activeTickets order. This is a
                    // plain forEach rather than a lazy list, so every ticket is composed at once.
                    // An empty list leaves only the surrounding spacers.
                    activeTickets.forEach { ticket ->
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                            color = if (isDarkTheme) Color(0xFF2A2A2A) else Color(0xFFF9F9F9),
                            tonalElevation = 4.dp,
                            shadowElevation = 4.dp
                        ) {
                            TicketItemContent(
                                scale = scale,
                                ticket = ticket,
                                currentLocale = currentLocale,
                                isDarkTheme = isDarkTheme
                            )
                        }
                    }
                }
                // The confirm button follows. Clicks are disabled while isCancellingAll is true or
                // when hasActiveTickets is false, but its red background does not change with
                // either state. Only the spinner marks the busy case.
                Spacer(Modifier.height(20.dp * scale))
                // 确认取消按钮
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp * scale)
                        .background(redFF2D26, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(
                            enabled = !isCancellingAll.value && hasActiveTickets
                        ) {
                            cancelAllActive()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Replaces the label with a small white spinner while the cancel runs. The box
                    // height is fixed at 48.dp × scale, so the swap does not shift the layout.
                    if (isCancellingAll.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp * scale),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(
                            Strings.confirm2(currentLocale),
                            color = Color.White,
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    }
                }
            }
            // 创建工单弹窗
            shouldShowCreateDialog -> {
                // The create panel shows an add icon, a title and two help texts, followed by the
                // title field and the gradient create button.
                Icon(
                    painter = painterResource(Res.drawable.addTicket),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp * scale),
                    tint = Color(0xFFFF6F00)
                )
                Spacer(Modifier.height(14.dp * scale))
                Text(
                    Strings.createNewTicket(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 22.sp * scale,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(16.dp * scale))
                Text(
                    Strings.createTicketHelp(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFFBAB6B6) else Color(0xFF868686),
                        fontSize = 15.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp * scale),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(20.dp * scale))
                Text(
                    Strings.trackTicketAfterSubmit(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF999999) else Color(0xFF868686),
                        fontSize = 15.sp * scale,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    ),
                    modifier = Modifier.padding(horizontal = 8.dp * scale),
                    textAlign = TextAlign.Center
                )
                // The field receives debouncedCreate, so the keyboard's Done action takes the same
                // route as the create button. It also receives isCreating.value, which makes the
                // field read-only while a create is running.
                Spacer(Modifier.height(24.dp * scale))
                // 输入框
                TitleInputField(
                    titleState,
                    onTitleChange,
                    debouncedCreate,
                    isDarkTheme,
                    scale,
                    currentLocale,
                    isCreating = isCreating.value
                )
                // The create button uses the caller's interactionSource with indication = null, so
                // no ripple is drawn here. It is enabled only when no create is running and the
                // title contains a non-whitespace character; a title of three spaces keeps it
                // disabled.
                Spacer(Modifier.height(16.dp * scale))
                // 创建按钮
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(58.dp * scale)
                        .background(gradient, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            enabled = !isCreating.value && titleState.text.isNotBlank()
                        ) {
                            debouncedCreate()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Same spinner swap as the cancel button. The fixed 58.dp × scale height keeps
                    // the button the same size while busy.
                    if (isCreating.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp * scale),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        // The label is grey while the title is blank and white once it has
                        // content, following the blank half of the enabled condition above.
                        Text(
                            text = Strings.create(currentLocale),
                            color = if (titleState.text.isNotBlank()) Color.White else Color(
                                0xFFCCCCCC
                            ),
                            fontSize = 18.sp * scale,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getFontForLocale(currentLocale)
                        )
                    }
                }
            }
        }
    }
}

// Title input field component
@Composable
private fun TitleInputField(
    titleState: TextFieldValue,
    onTitleChange: (TextFieldValue) -> Unit,
    onCreate: () -> Unit,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    isCreating: Boolean
) {
    // The card supplies the rounded, flat, theme-tinted background. The TextField's own container
    // and indicator colours are transparent, so only the card's colour and shape show.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isDarkTheme) Color(0xFF262627) else Color(0xFFEEEEEE)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // An edit whose result exceeds 20 characters is dropped whole, not trimmed. Typing a 21st
        // character leaves the field unchanged, and pasting 25 characters into an empty field
        // inserts nothing. Length counts UTF-16 chars, so some emoji use two of the 20. Done on
        // the single-line keyboard calls onCreate unless isCreating is true; no blank-title check
        // is made here.
        TextField(
            value = titleState,
            onValueChange = { newValue ->
                if (newValue.text.length <= 20) {
                    onTitleChange(newValue)
                }
            },
            readOnly = isCreating,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent),
            placeholder = {
                Text(
                    text = Strings.enterTicketTitle(currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF555656) else Color(0xFFCCCCCC),
                        fontSize = 16.sp * scale,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            },
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                focusedTextColor = if (isDarkTheme) Color.White else Color.Black,
                unfocusedTextColor = if (isDarkTheme) Color.White else Color.Black,
                cursorColor = Color(0xFFFF4220)
            ),
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    if (!isCreating) onCreate()
                }
            )
        )
    }
}

// Ticket item component
@Composable
private fun TicketItemContent(
    scale: Float,
    ticket: CreateTicketResponse,
    currentLocale: String,
    isDarkTheme: Boolean
) {
    // The row holds the badge, the title and the arrow. The title's weight(1f) takes whatever
    // width remains, so a long title is held to one line while the arrow stays at the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp * scale),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ID badge
        Box(
            modifier = Modifier
                .size(20.dp * scale)
                .background(Color(0xFFFF6B35), RoundedCornerShape(50)),
            contentAlignment = Alignment.Center
        ) {
            // The badge shows only the last three characters of the id's string form. An id whose
            // text is 12345 shows "345" and one whose text is 7 shows "7", so different ids can
            // show the same badge.
            Text(
                ticket.ticketId.toString().takeLast(3),
                color = Color.White,
                fontSize = 14.sp * scale,
                textAlign = TextAlign.Center
            )
        }

        Spacer(Modifier.width(8.dp * scale))

        Text(
            ticket.ticketTitle,
            style = TextStyle(
                color = if (isDarkTheme) Color(0xFF9F9F9F) else Color(0xFF555656),
                fontSize = 15.sp * scale,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            ),
            maxLines = 1,
            modifier = Modifier.weight(1f)
        )

        Spacer(Modifier.width(8.dp * scale))

        // The arrow is decorative only. The row has no click handler of its own.
        Icon(
            painter = painterResource(Res.drawable.arrow),
            contentDescription = null,
            modifier = Modifier.size(18.dp * scale),
            tint = if (isDarkTheme) Color.White else Color.Black
        )
    }
}
