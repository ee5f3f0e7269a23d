/*
 * Turns an (index, FAQ) key function into an index-only one by looking up items[index] first.
 */
package com.ixnebex.lanbeza.ui.SupportCentre

import com.ixnebex.lanbeza.Network.AllFAQ

class FaqItemKey(
    private val key: Function2<Int, AllFAQ, Any?>,
    private val items: List<AllFAQ>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(index, items[index])
    }
}
