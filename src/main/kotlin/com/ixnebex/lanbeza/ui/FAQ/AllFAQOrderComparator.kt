/*
 * Sorts FAQ entries by their order value, smallest first, via compareValues.
 */
package com.ixnebex.lanbeza.ui.FAQ

import com.ixnebex.lanbeza.Network.AllFAQ

internal class AllFAQOrderComparator : Comparator<AllFAQ> {
    override fun compare(a: AllFAQ, b: AllFAQ): Int = compareValues(a.order, b.order)
}
