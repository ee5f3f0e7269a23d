/*
 * A key function that returns null for every item it is given.
 */
package com.ixnebex.lanbeza.ui.Ticket

internal object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
