/*
 * Toggles which list item is expanded: tapping the open item sets the state to null, and tapping
 * any other item opens it and launches the delayed scroll.
 */
package com.ixnebex.lanbeza.ui.HelpCentre

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToggleExpandAction(
    private val index: Int,
    private val scope: CoroutineScope,
    private val expandedIndexState: MutableState<Int?>,
    private val listState: LazyListState
) : () -> Unit {
    override fun invoke() {
        val expanded = getExpandedIndex(expandedIndexState)
        val wasExpanded = expanded == index
        setExpandedIndex(expandedIndexState, if (wasExpanded) null else index)

        // Scrolls only after opening, so collapsing leaves the list position unchanged; the launch
        // lets invoke return without suspending.
        if (!wasExpanded) {
            scope.launch {
                ScrollAfterExpandAction(listState, index).invoke()
            }
        }
    }
}
