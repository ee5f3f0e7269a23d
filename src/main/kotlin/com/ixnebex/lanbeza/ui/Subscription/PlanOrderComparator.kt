/*
 * Orders subscription plans by ascending order; a null order counts as Int.MAX_VALUE, so 2, null,
 * 5 sorts to 2, 5, null.
 */
package com.ixnebex.lanbeza.ui.Subscription

import com.ixnebex.lanbeza.Network.SubscriptionPlan

class PlanOrderComparator : Comparator<SubscriptionPlan> {
    override fun compare(a: SubscriptionPlan, b: SubscriptionPlan): Int {
        return compareValues(a.order ?: Int.MAX_VALUE, b.order ?: Int.MAX_VALUE)
    }
}
