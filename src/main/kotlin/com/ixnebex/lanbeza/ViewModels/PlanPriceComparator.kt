package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.SubscriptionPlan

/**
 * Price-based comparator for sorting subscription plans; plans without a price sort last.
 */
internal class PlanPriceComparator : Comparator<SubscriptionPlan> {
    override fun compare(a: SubscriptionPlan, b: SubscriptionPlan): Int {
        // Missing prices map to Long.MAX_VALUE, so those plans tie with one another.
        return (a.price ?: Long.MAX_VALUE).compareTo(b.price ?: Long.MAX_VALUE)
    }
}
