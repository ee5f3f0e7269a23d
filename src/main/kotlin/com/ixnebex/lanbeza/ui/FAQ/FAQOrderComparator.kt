/*
 * Orders AllFAQ items by their order values, smallest first, for sorting lists of them.
 */
package com.ixnebex.lanbeza.ui.FAQ

import com.ixnebex.lanbeza.Network.AllFAQ

import java.util.Comparator

import kotlin.comparisons.compareValues

class FAQOrderComparator : Comparator<AllFAQ> {
    override fun compare(a: AllFAQ, b: AllFAQ): Int = compareValues(a.order, b.order)
}
