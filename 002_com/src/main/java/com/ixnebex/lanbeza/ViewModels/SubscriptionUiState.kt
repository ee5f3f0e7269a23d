/*
 * Immutable tabbed plan-picker state: the selected tab index, plans keyed by integer category, the
 * chosen plan and the category list.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.SubscriptionPlan

data class SubscriptionUiState(
    val selectedIndex: Int = 0,                    // 当前选中Tab索引
    val plansPerCategory: Map<Int, List<SubscriptionPlan>> = emptyMap(), // 每个Tab的数据
    val selectedPlan: SubscriptionPlan? = null,
    val availableCategories: List<Int> = emptyList() // 动态Tab列表

)
