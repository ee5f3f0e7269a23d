/*
 * Builds a click callback that stores the given index as the selected category.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import androidx.compose.runtime.MutableState

internal fun selectCategoryAction(
    index: Int,
    selectedCategoryIndex: MutableState<Int>
): () -> Unit = {
    selectedCategoryIndex.value = index
}
