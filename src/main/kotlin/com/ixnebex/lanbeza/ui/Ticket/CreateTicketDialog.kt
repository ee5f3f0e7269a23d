/*
 * Builds a modal dialog that first checks the caller's ticket list. It passes one of four states
 * down: a loading state, a load error with a retry callback, a cancel-all action when any ticket
 * has an active reply status, or a title input with a create action. CreateTicketDialog derives
 * these mutually exclusive flags and owns the two busy states, creating and cancelling, plus the
 * create button's interaction source. It hands all of this down through createTicketList, a lazy
 * column whose single item is CreateTicketDialogContent. The busy flags travel as MutableState
 * objects, so content further down reads and writes the same state the debounced lambdas check,
 * and the accessor functions at the end wrap those reads and writes.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties

import com.ixnebex.lanbeza.Network.CreateTicketResponse

import kotlinx.coroutines.launch
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.ixnebex.lanbeza.ui.theme.LightF5F5F5
import com.ixnebex.lanbeza.ui.theme.getFontForLocale
import com.ixnebex.lanbeza.ui.getCurrentTime
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Callers own the title text, the ticket list and the loading flags, while this function owns only
 * the busy flags, so recomposing with a new list or new loading flags switches the shown state
 * without resetting them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateTicketDialog(
    title: String,
    titleState: TextFieldValue,
    onTitleChange: (TextFieldValue) -> Unit,
    onDismiss: () -> Unit,
    onCreate: () -> Unit,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    allTickets: List<CreateTicketResponse> = emptyList(),
    onCancelAllActiveTickets: () -> Unit = {},
    isLoadingTickets: Boolean = false,
    hasLoadingError: Boolean = false,
    onRetryLoad: () -> Unit = {}
) {
    // This source is passed down to the create button, and its pressed and hovered states choose
    // the gradient computed below.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val isHovered by interactionSource.collectIsHoveredAsState()
    // These are kept as MutableState objects rather than plain values so they can be handed to the
    // content and still be read by the remembered lambdas, and remember keeps them across
    // recompositions.
    val isCreatingState = remember { mutableStateOf(false) }
    val isCancellingAllState = remember { mutableStateOf(false) }
    var isCreating by isCreatingState
    var isCancellingAll by isCancellingAllState
    // The scope is tied to this dialog's composition, so when the dialog leaves composition any
    // pending delay is cancelled together with the flag reset that follows it.
    val coroutineScope = rememberCoroutineScope()

    // 过滤出所有活动状态的工单
    val activeTickets = remember(allTickets) {
        // A ticket counts as active only for these four exact status strings, and any other value,
        // including a different letter case, is left out. The filter reruns only when the
        // allTickets reference changes.
        allTickets.filter {
            it.replyStatus == "REPLIED" ||
                    it.replyStatus == "UNREPLIED" ||
                    it.replyStatus == "AI_UNREPLIED" ||
                    it.replyStatus == "AI_REPLIED"
        }
    }
    val hasActiveTickets = activeTickets.isNotEmpty()
    // At most one of these three flags is true. With loading false, error false and two active
    // tickets, cancel is true and create and error are false, and while loading all three are
    // false.
    val shouldShowCancelDialog = !isLoadingTickets && !hasLoadingError && hasActiveTickets
    val shouldShowCreateDialog = !isLoadingTickets && !hasLoadingError && !hasActiveTickets
    val shouldShowErrorState = !isLoadingTickets && hasLoadingError


    // 防抖动的提交方法
    val debouncedCreate = remember(titleState, coroutineScope, onCreate) {
        {
            // The lambda is rebuilt whenever titleState changes, so the check sees the current
            // text. Only a trimmed length of 4 to 50 passes, so "  abc " trims to 3 and is ignored
            // while "abcd" is accepted. The isCreating test drops repeat taps while a submit is
            // running.
            if (!isCreating && titleState.text.trim().length in 4..50) {
                isCreating = true
                // Because onCreate is a plain function, it runs to completion inside this
                // coroutine. The finally block then waits 500 ms before clearing the flag, which
                // keeps the create state on for at least that long after onCreate returns.
                coroutineScope.launch {
                    try {
                        onCreate()
                    } finally {
                        // 确保按钮状态重置
                        kotlinx.coroutines.delay(500)
                        isCreating = false
                    }
                }
            }
        }
    }

    // 一键取消所有活动工单的方法
    val cancelAllActive = remember(hasActiveTickets, coroutineScope, onCancelAllActiveTickets) {
        {
            // Nothing happens when there are no active tickets or a cancel is already running. The
            // flag stays set for 1000 ms after onCancelAllActiveTickets returns, so quick repeat
            // taps are ignored.
            if (hasActiveTickets && !isCancellingAll) {
                isCancellingAll = true
                coroutineScope.launch {
                    try {
                        onCancelAllActiveTickets()
                    } finally {
                        kotlinx.coroutines.delay(1000)
                        isCancellingAll = false
                    }
                }
            }
        }
    }

    // The button is grey while creating, whatever the pointer does, and otherwise lighter orange
    // at rest and darker orange when pressed or hovered. The condition groups as (not pressed and
    // not hovered) or creating, so hovered while idle evaluates to false or false and takes the
    // darker branch.
    val gradient = if (!isPressed && !isHovered || isCreating) {
        if (isCreating) {
            Brush.horizontalGradient(
                listOf(
                    Color(0xFFCCCCCC),
                    Color(0xFFAAAAAA)
                )
            )
        } else {
            Brush.horizontalGradient(
                listOf(
                    Color(0xFFFF6F00),
                    Color(0xFFFF8C00)
                )
            )
        }
    } else {
        Brush.horizontalGradient(
            listOf(
                Color(0xFFF55701),
                Color(0xFFFF6F00)
            )
        )
    }

    // A back press and a tap outside both call onDismiss, and the busy flags do not block
    // dismissal.
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    )
    {
        // The width bounds follow the scale factor, so at scale 1.5 the surface can be 420 to 750
        // dp wide.
        Surface(
            modifier = Modifier.widthIn(
                max = (500 * scale).dp,
                min = (280 * scale).dp
            ),
            color = Color(0xFFF8F0E8),
            shape = RoundedCornerShape((9 * scale).dp),
            tonalElevation = 4.dp,
            shadowElevation = 8.dp,
        ) {
            // Branch order matters. isLoadingTickets is tested first, so a retry that sets loading
            // while hasLoadingError is still true shows the spinner instead of the error.
            // The four states (loading, load error, cancel-existing, create-new) are drawn by
            // CreateTicketDialogContent as the single item of a lazy column.
            createTicketList(
                scale = scale,
                isLoadingTickets = isLoadingTickets,
                shouldShowErrorState = shouldShowErrorState,
                currentLocale = currentLocale,
                isDarkTheme = isDarkTheme,
                onRetryLoad = onRetryLoad,
                shouldShowCancelDialog = shouldShowCancelDialog,
                activeTickets = activeTickets,
                hasActiveTickets = hasActiveTickets,
                cancelAllActive = cancelAllActive,
                shouldShowCreateDialog = shouldShowCreateDialog,
                titleState = titleState,
                onTitleChange = onTitleChange,
                debouncedCreate = debouncedCreate,
                gradient = gradient,
                interactionSource = interactionSource,
                isCancellingAll = isCancellingAllState,
                isCreating = isCreatingState
            )
        }
    }
}

// Title input: a tappable box that focuses the text field, plus a character counter.
@Composable
private fun TitleInputField(
    titleState: TextFieldValue,
    onTitleChange: (TextFieldValue) -> Unit,
    onCreate: () -> Unit,
    isDarkTheme: Boolean,
    scale: Float,
    currentLocale: String,
    isCreating: Boolean = false
) {
    // This lets a tap anywhere in the box move focus into the text field, which on its own covers
    // only the top of the box.
    val focusRequester = remember { FocusRequester() }
    // A separate source with no indication, so tapping the box shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    
    // Focus is not requested while creating, which matches the field being disabled in that state.
    val onClickBox: () -> Unit = {
        if (!isCreating) {
            focusRequester.requestFocus()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height((100f * scale).dp)
            .background(if (isDarkTheme) Color(0xFF2A2A2A) else LightF5F5F5, RoundedCornerShape((12f).dp))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClickBox)
            .padding((10f * scale).dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            horizontalAlignment = Alignment.Start
        ) {
            // Input is ignored while a ticket is being created
            val onValueChangeHandler: (TextFieldValue) -> Unit = if (isCreating) {
                { _ -> }
            } else { onTitleChange }
            
            // The font family follows the locale, so the placeholder, the input and the counter
            // use the same face.
            val textStyle = TextStyle(
                color = if (isDarkTheme) Color.White else Color.Black,
                fontSize = (16f * scale).sp,
                fontWeight = FontWeight.Normal,
                fontFamily = getFontForLocale(currentLocale)
            )
            
            // The keyboard shows a Send key instead of a newline.
            val keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Send,
                keyboardType = KeyboardType.Text
            )
            
            // Send calls the onCreate given to this function when the text is not blank and no
            // create is running, and any length rule is left to that callback.
            val keyboardActions = KeyboardActions(
                onSend = { if (!isCreating && titleState.text.isNotBlank()) onCreate() }
            )
            
            BasicTextField(
                value = titleState,
                onValueChange = onValueChangeHandler,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                enabled = !isCreating,
                textStyle = textStyle,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                cursorBrush = SolidColor(Color(0xFFFF6F00)),
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The placeholder shows only for a completely empty value, so a single
                        // space hides it. It is Chinese when currentLocale is exactly "zh" and
                        // English otherwise.
                        if (titleState.text.isEmpty()) {
                            Text(
                                text = if (currentLocale == "zh") "请输入您要提交的主题" else "Please enter the topic you want to submit",
                                color = Color.Gray,
                                fontSize = (16f * scale).sp,
                                fontFamily = getFontForLocale(currentLocale)
                            )
                        }
                        // The real field is drawn after the placeholder, so the cursor and typed
                        // text sit on top of it.
                        innerTextField()
                    }
                }
            )

            // The weighted spacer takes the leftover height of the fixed-height box, which pushes
            // the counter down to the bottom edge.
            Spacer(modifier = Modifier.weight(1f))

            // This shows the untrimmed character count, so spaces count too, and the figure after
            // the slash is fixed text.
            Text(
                text = "${titleState.text.length}/20",
                modifier = Modifier.align(Alignment.End),
                color = if (isDarkTheme) Color(0xFF999999) else Color.Gray,
                fontSize = (12f * scale).sp,
                fontFamily = getFontForLocale(currentLocale)
            )
        }
    }
}

// Draws a single ticket row: the creation time above a numbered title, sized by a
// scale factor and themed for light or dark mode.
@Composable
private fun TicketItem(
    scaleFactor: Float,
    ticket: CreateTicketResponse,
    currentLocale: String,
    isDarkTheme: Boolean
) {
    // All padding and font sizes are multiplied by scaleFactor, so at 1.25 the 12 dp padding
    // becomes 15 dp and the 16 sp title becomes 20 sp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp * scaleFactor),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The createdAt value is formatted by getCurrentTime for the given locale.
                Text(
                    text = getCurrentTime(ticket.createdAt, currentLocale),
                    style = TextStyle(
                        color = if (isDarkTheme) Color(0xFF999999) else Color(0xFF9BA8BA),
                        fontSize = 14.sp * scaleFactor,
                        fontWeight = FontWeight.Normal,
                        fontFamily = getFontForLocale(currentLocale)
                    )
                )
            }

            Spacer(modifier = Modifier.height(4.dp * scaleFactor))

            // Only the last three characters of the id are shown, so id 12345 renders as "#345
            // Title", and an id with fewer than three digits appears whole. Long titles are cut
            // off after two lines.
            Text(
                text = "#${ticket.ticketId.toString().takeLast(3)} ${ticket.ticketTitle}",
                maxLines = 2,
                style = TextStyle(
                    color = if (isDarkTheme) Color.White else Color.Black,
                    fontSize = 16.sp * scaleFactor,
                    fontWeight = FontWeight.Medium,
                    fontFamily = getFontForLocale(currentLocale)
                )
            )
        }
    }
}

// The whole dialog body is rendered as a single lazy list item.
private fun LazyListScope.createTicketDialogListContent(
    scale: Float,
    isLoadingTickets: Boolean,
    shouldShowErrorState: Boolean,
    currentLocale: String,
    isDarkTheme: Boolean,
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
    isCreating: MutableState<Boolean>
) {
    // There is exactly one item, and the LazyColumn lets that single body scroll when it is taller
    // than the dialog.
    item {
        CreateTicketDialogContent(
            scale = scale,
            isLoadingTickets = isLoadingTickets,
            shouldShowErrorState = shouldShowErrorState,
            currentLocale = currentLocale,
            isDarkTheme = isDarkTheme,
            onRetryLoad = onRetryLoad,
            shouldShowCancelDialog = shouldShowCancelDialog,
            hasActiveTickets = hasActiveTickets,
            cancelAllActive = cancelAllActive,
            shouldShowCreateDialog = shouldShowCreateDialog,
            titleState = titleState,
            onTitleChange = onTitleChange,
            debouncedCreate = debouncedCreate,
            gradient = gradient,
            interactionSource = interactionSource,
            activeTickets = activeTickets,
            isCancellingAll = isCancellingAll,
            isCreating = isCreating
        )
    }
}

/**
 * createTicketList has its own parameter order, with activeTickets coming earlier than in
 * createTicketDialogListContent. The call below passes arguments by position, so it must keep
 * following the extension's signature. Neighbours such as the two Booleans or the two MutableState
 * flags share a type, so a swap would still compile.
 */
@Composable
private fun createTicketList(
    scale: Float,
    isLoadingTickets: Boolean,
    shouldShowErrorState: Boolean,
    currentLocale: String,
    isDarkTheme: Boolean,
    onRetryLoad: () -> Unit,
    shouldShowCancelDialog: Boolean,
    activeTickets: List<CreateTicketResponse>,
    hasActiveTickets: Boolean,
    cancelAllActive: () -> Unit,
    shouldShowCreateDialog: Boolean,
    titleState: TextFieldValue,
    onTitleChange: (TextFieldValue) -> Unit,
    debouncedCreate: () -> Unit,
    gradient: Brush,
    interactionSource: MutableInteractionSource,
    isCancellingAll: MutableState<Boolean>,
    isCreating: MutableState<Boolean>
) {
    // The content lambda runs in LazyListScope, which is why the body is written as an extension
    // on that scope rather than called as a composable here.
    LazyColumn(content = {
        createTicketDialogListContent(
            scale,
            isLoadingTickets,
            shouldShowErrorState,
            currentLocale,
            isDarkTheme,
            onRetryLoad,
            shouldShowCancelDialog,
            hasActiveTickets,
            cancelAllActive,
            shouldShowCreateDialog,
            titleState,
            onTitleChange,
            debouncedCreate,
            gradient,
            interactionSource,
            activeTickets,
            isCancellingAll,
            isCreating
        )
    })
}

/**
 * These are plain reads of a State's current value, which register the read when called during
 * composition.
 */
private fun isPressedValue(isPressed: State<Boolean>): Boolean = isPressed.value

private fun isHoveredValue(isHovered: State<Boolean>): Boolean = isHovered.value

/**
 * These read and write a busy flag. When given the state objects passed down from
 * CreateTicketDialog, the writes are seen by its debounced lambdas and by the gradient choice.
 */
internal fun isCreatingValue(isCreating: MutableState<Boolean>): Boolean = isCreating.value

fun setIsCreating(isCreating: MutableState<Boolean>, value: Boolean) {
    isCreating.value = value
}

/**
 * This pair is the same read and write for the cancel flag. A write of true here makes
 * cancelAllActive ignore taps until something writes false again.
 */
internal fun isCancellingAllValue(isCancellingAll: MutableState<Boolean>): Boolean = isCancellingAll.value

fun setIsCancellingAll(isCancellingAll: MutableState<Boolean>, value: Boolean) {
    isCancellingAll.value = value
}
