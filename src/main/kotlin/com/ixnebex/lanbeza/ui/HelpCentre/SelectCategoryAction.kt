/*
 * A function object that, when invoked, stores its fixed category index into the shared
 * selected-category state.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.runtime.MutableState

class SelectCategoryAction(
    private val index: Int,
    private val selectedCategoryIndexState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        setSelectedCategoryIndex(selectedCategoryIndexState, index)
    }
}
