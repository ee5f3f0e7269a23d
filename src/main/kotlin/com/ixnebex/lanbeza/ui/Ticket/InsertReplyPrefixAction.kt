/*
 * Inserts "displayText: " at the cursor, replacing any selected text, and places the cursor right
 * after the insertion.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class InsertReplyPrefixAction(
    private val displayText: String,
    private val messageTextState: MutableState<TextFieldValue>
) : () -> Unit {
    override fun invoke() {
        val current = messageTextState.value
        // Using min and max allows a backward selection; e.g. text "abcd" with 1..3 selected gives
        // "a" + prefix + "d", with the cursor at 1 + prefix length.
        val beforeCursor = current.text.take(current.selection.min)
        val afterCursor = current.text.substring(current.selection.max)
        val prefix = "$displayText: "
        val newText = beforeCursor + prefix + afterCursor
        val newCursor = beforeCursor.length + prefix.length
        messageTextState.value = TextFieldValue(newText, selection = TextRange(newCursor))
    }
}
