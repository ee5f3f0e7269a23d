package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Prevent clicks from propagating to parent components
 */
internal object ChatPanelTapHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Detecting taps consumes the pointer events, so parents never see the click even with an
        // empty callback.
        detectTapGestures {
            // Empty implementation, only consume events
        }
    }
}
