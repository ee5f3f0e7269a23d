/*
 * Handles Backspace for one OTP digit box: on key down in an empty box after the first, it moves
 * focus to the previous box, clears that digit in the view model and records its index. Returning
 * true consumes the event; every other case returns false.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.ixnebex.lanbeza.ViewModels.VerifyOtpViewModel

/**
 * OTP输入框退格键处理器
 */
class OtpBackspaceHandler(
    private val digit: String,
    private val index: Int,
    private val focusRequesters: List<FocusRequester>,
    private val verifyOtpViewModel: VerifyOtpViewModel,
    private val lastClearedIndex: MutableState<Int>
) : (KeyEvent) -> Boolean {
    
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return if (keyEvent.key == Key.Backspace && keyEvent.type == KeyEventType.KeyDown) {
            // The first box has no predecessor, and a non-empty box is left to normal text
            // editing.
            if (digit.isEmpty() && index > 0) {
                // 当前框已空，继续删除前一个框
                focusRequesters[index - 1].requestFocus()
                verifyOtpViewModel.updateDigit(index - 1, "")
                lastClearedIndex.value = index - 1
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
