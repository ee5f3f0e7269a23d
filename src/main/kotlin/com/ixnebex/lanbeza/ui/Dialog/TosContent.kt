/*
 * Pairs a dialog title with its ordered list of policy sections.
 */
package com.ixnebex.lanbeza.ui.Dialog

data class TosContent(
    val title: String,
    val sections: List<TosSection>
)
