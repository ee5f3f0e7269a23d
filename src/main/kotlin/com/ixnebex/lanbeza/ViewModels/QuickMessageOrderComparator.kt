/*
 * Orders quick messages by ascending quickMessageOrder; equal orders compare as 0, so a stable
 * sort keeps their input order.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.QuickMessage

class QuickMessageOrderComparator : Comparator<QuickMessage> {
    override fun compare(a: QuickMessage, b: QuickMessage): Int {
        val orderA = a.quickMessageOrder
        val orderB = b.quickMessageOrder
        return when {
            orderA < orderB -> -1
            orderA > orderB -> 1
            else -> 0
        }
    }
}
