/*
 * Maps each index to null, after reading items, which throws if out of range.
 */
package com.ixnebex.lanbeza.ui.Setting

fun TermsHeaderContentType(
    items: List<Any?>
): (Int) -> Any? = {
    items[it]
    null
}
