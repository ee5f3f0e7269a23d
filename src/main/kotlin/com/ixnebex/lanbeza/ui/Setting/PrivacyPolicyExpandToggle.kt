/*
 * Flips one index in or out of the shared expanded set when invoked, assigning a new set so
 * Compose sees the state change.
 */
package com.ixnebex.lanbeza.ui.Setting

import androidx.compose.runtime.MutableState

/**
 * 展开 / 收起某一条条款内容。
 */
private class PrivacyPolicyExpandToggle(
    private val index: Int,
    private val expandedIndices: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() {
        expandedIndices.value = if (expandedIndices.value.contains(index)) {
            expandedIndices.value - index
        } else {
            expandedIndices.value + index
        }
    }
}
