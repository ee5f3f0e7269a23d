package com.ixnebex.lanbeza.ui.SupportCentre

import com.ixnebex.lanbeza.Network.AllFAQ

class FaqItemType(
    private val items: List<AllFAQ>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The lookup throws for an index outside items, as the key does.
        items[index]
        // All FAQ rows share the default content type.
        return null
    }
}
