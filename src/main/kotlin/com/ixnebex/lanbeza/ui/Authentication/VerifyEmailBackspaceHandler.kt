/*
 * Handles key events for one digit field in a row of fields, moving focus back and clearing the
 * previous digit through the view model when backspace is pressed on an empty field.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel

// Backspace on an empty digit field moves focus to the previous field and clears it.
class VerifyEmailBackspaceHandler(
    private val digit: String,
    private val index: Int,
    private val focusRequesters: List<FocusRequester>,
    private val viewModel: VerifyOtpViewModel,
    private val lastClearedIndex: MutableState<Int?>
) : (KeyEvent) -> Boolean {

    /**
     * Returns true only when it acts, so the event is consumed; otherwise false lets other
     * handling proceed.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Checking KeyDown keeps one press from acting twice, on down and up.
        return if (keyEvent.key == Key.Backspace && keyEvent.type == KeyEventType.KeyDown) {
            // The first field has no predecessor; for index 3, field 2 gets focus and is cleared.
            if (digit.isEmpty() && index > 0) {
                focusRequesters[index - 1].requestFocus()
                viewModel.updateDigit(index - 1, "")
                // Records the cleared position in shared state that other code can observe.
                lastClearedIndex.value = index - 1
                true
            } else false
        } else false
    }
}
