/*
 * Sets a shared category-index state to this action's fixed index when invoked as a callback.
 */
package com.ixnebex.lanbeza.ui.FAQ

import androidx.compose.runtime.MutableState

internal class CategorySelectAction(
    private val index: Int,
    private val selectedCategoryIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        selectedCategoryIndex.value = index
    }
}
