/*
 * Carries the name of a plan, compared by value as a data class.
 */
package com.ixnebex.lanbeza.ui.Subscription

data class PlanPurchaseInfo(val planName: String)
