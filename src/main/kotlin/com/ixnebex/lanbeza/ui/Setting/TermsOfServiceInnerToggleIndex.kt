/*
 * Adds or removes one index in a shared set of expanded indices, and can be passed directly as a
 * click callback.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.runtime.MutableState

class TermsOfServiceInnerToggleIndex(
    private val index: Int,
    private val expandedFaqIndices: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() {
        val currentSet = expandedFaqIndices.value
        // Replaces the set instead of mutating it, so Compose sees the change; {1,3} toggled at
        // index 3 becomes {1}.
        expandedFaqIndices.value = if (currentSet.contains(index)) {
            currentSet - index
        } else {
            currentSet + index
        }
    }

}
