/*
 * A pointer-input handler that calls clearFocus on the given FocusManager whenever a tap is
 * detected, so tapping the area removes focus from whichever element holds it.
 */
package com.ixnebex.lanbeza.ui.Announcement

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class TapClearFocusHandler(
    private val focusManager: FocusManager
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { focusManager.clearFocus() }
        )
    }
}
