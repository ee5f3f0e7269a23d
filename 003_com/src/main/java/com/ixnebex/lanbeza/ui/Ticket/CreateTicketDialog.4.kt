package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.input.TextFieldValue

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
    activeTickets: List<*>,
    isCancellingAll: MutableState<Boolean>,
    isCreating: MutableState<Boolean>
) {
    // Passes the item's LazyItemScope on as the last argument. Because there is a single item, the
    // whole body is composed as one unit and scrolls as a block.
    item {
        createTicketDialogItemContent(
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
            isCreating,
            this
        )
    }
}

@Composable
private fun createTicketList(
    scale: Float,
    isLoadingTickets: Boolean,
    shouldShowErrorState: Boolean,
    currentLocale: String,
    isDarkTheme: Boolean,
    onRetryLoad: () -> Unit,
    shouldShowCancelDialog: Boolean,
    activeTickets: List<*>,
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
    // Arguments are positional, and activeTickets sits in a different slot here than in this
    // function's own parameters. Adjacent Booleans and the two MutableState<Boolean> flags would
    // still compile if swapped, so keep both parameter lists in step.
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
 * Reading .value while composing subscribes the calling scope, so it recomposes when this state
 * changes.
 */
private fun isPressedValue(isPressed: State<Boolean>): Boolean = isPressed.value

private fun isHoveredValue(isHovered: State<Boolean>): Boolean = isHovered.value

private fun isCreatingValue(isCreating: MutableState<Boolean>): Boolean = isCreating.value

/**
 * Any scope that read isCreating during composition recomposes after this write.
 */
fun setIsCreating(isCreating: MutableState<Boolean>, value: Boolean) {
    isCreating.value = value
}

private fun isCancellingAllValue(isCancellingAll: MutableState<Boolean>): Boolean = isCancellingAll.value

/**
 * Any scope that read isCancellingAll during composition recomposes after this write.
 */
fun setIsCancellingAll(isCancellingAll: MutableState<Boolean>, value: Boolean) {
    isCancellingAll.value = value
}
