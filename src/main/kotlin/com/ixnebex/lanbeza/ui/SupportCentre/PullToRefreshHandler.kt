/*
 * Builds a pointer-input modifier that turns a downward vertical drag into at most one refresh per
 * gesture, setting both refreshing flags, waiting one second, then calling onRefresh.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun PullToRefreshHandler(
    dragTriggered: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    onRefresh: () -> Unit,
    faqIsRefreshing: MutableState<Boolean>,
    ticketIsRefreshing: MutableState<Boolean>
) = Modifier.pointerInput(Unit) {
    // Only drag events with a positive dragAmount above 1 pixel, meaning downward movement, can
    // start a refresh.
    detectVerticalDragGestures(
        onDragStart = {
            dragTriggered.value = false
        },
        onVerticalDrag = { _, dragAmount ->
            if (!dragTriggered.value && dragAmount > 1) {
                Napier.i("Swiped down - Triggering refresh")
                // Set before launching, so later drag events in the same gesture skip the branch;
                // onDragStart clears it again for the next gesture.
                dragTriggered.value = true
                coroutineScope.launch {
                    faqIsRefreshing.value = true
                    ticketIsRefreshing.value = true
                    // onRefresh runs after this fixed one-second wait; neither refreshing flag is
                    // cleared here.
                    delay(1000)
                    onRefresh()
                }
            }
        }
    )
}
