/*
 * Key function that ignores its argument and returns null for every item.
 */
package com.ixnebex.lanbeza.ui.AI

internal object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
return null
    }
}
