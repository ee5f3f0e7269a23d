/*
 * Gives a click action that reports index to onSelect, then flips the captured expanded value.
 */
package com.ixnebex.lanbeza.ui.Setting

internal fun TermsHeaderSelectAction(
    onSelect: (Int) -> Unit,
    index: Int,
    onExpandedChange: (Boolean) -> Unit,
    expanded: Boolean
): () -> Unit = {
    onSelect(index)
    onExpandedChange(!expanded)
}
