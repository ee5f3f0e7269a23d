/*
 * Staggers a reveal: it waits index × 80 ms (index 3 waits 240 ms), then marks the item visible.
 */
package com.ixnebex.lanbeza.ui.AI

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun showPresetPromptAfterDelay(index: Int, itemVisible: MutableState<Boolean>) {
    delay(index * 80L)
    itemVisible.value = true
}
