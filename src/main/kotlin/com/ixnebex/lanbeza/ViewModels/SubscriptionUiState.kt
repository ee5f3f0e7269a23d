/*
 * Immutable state for subscription selection: plans grouped by role string, an optional chosen
 * plan, and empty defaults.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.SubscriptionPlan

data class SubscriptionUiState(
    val selectedRoleIndex: Int = 0,
    val plansPerRole: Map<String, List<SubscriptionPlan>> = emptyMap(),
    val selectedPlan: SubscriptionPlan? = null,
    val availableRoles: List<String> = emptyList()
)
