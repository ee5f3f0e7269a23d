package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.SubscriptionPlan

/**
 * Every field defaults to empty, so a state with no plans shows no roles.
 */
data class LanguageSubscriptionData(
    val plans: List<SubscriptionPlan> = emptyList(),
    // Plans grouped by role, and the roles that have plans
    val plansPerRole: Map<String, List<SubscriptionPlan>> = emptyMap(),
    val availableRoles: List<String> = emptyList()
)
