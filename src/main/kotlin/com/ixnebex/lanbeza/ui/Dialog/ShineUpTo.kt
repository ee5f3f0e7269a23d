package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Adds each star index below newRating to the shining set, one every 100 ms
 */
private suspend fun shineUpTo(newRating: Int, shiningIndices: MutableState<Set<Int>>) {
    // Zero or negative newRating adds nothing; indices already shining stay set.
    for (i in 0 until newRating) {
        shiningIndices.value = shiningIndices.value + i
        delay(100)
    }
}
