/*
 * Turns a vertical drag into one refresh request. The shared dragTriggered flag is cleared as each
 * drag starts and set on the first downward step larger than 1 pixel, so the rest of that drag is
 * ignored.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DragRefreshGesture(
    private val dragTriggered: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val onRefresh: () -> Unit
) {
    suspend operator fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragStart = { dragTriggered.value = false },
            onVerticalDrag = { _, dragAmount ->
                // Refresh once per downward drag
                if (!dragTriggered.value && dragAmount > 1f) {
                    Napier.i("Desktop drag refresh triggered")
                    dragTriggered.value = true
                    // onRefresh is launched in the given scope rather than run inside the drag
                    // callback.
                    coroutineScope.launch { onRefresh() }
                }
            }
        )
    }
}
