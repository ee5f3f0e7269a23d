/*
 * Key function that returns null for every item, whatever it is.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
