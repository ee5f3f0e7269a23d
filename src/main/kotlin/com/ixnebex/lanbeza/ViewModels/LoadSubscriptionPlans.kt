package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.SubscriptionPlan
import com.ixnebex.lanbeza.Platform

/**
 * Loads the subscription plans for a language and keeps only plans with a
 * valid id and duration (at least 7 on iOS, at least 1 elsewhere).
 */
internal suspend fun loadSubscriptionPlans(
    viewModel: SubscriptionViewModel,
    language: String,
): List<SubscriptionPlan> {
    val plans = viewModel.apiService.getSubscriptionPlans(language) ?: emptyList()
    return plans.filter { plan ->
        val planIdValid = plan.planId != null && plan.planId != 0
        val minDuration = if (Platform.isIOS) 7 else 1
        // Missing duration counts as 0 and always fails; a 3-day plan passes elsewhere but is
        // dropped on iOS.
        val durationValid = (plan.duration ?: 0) >= minDuration
        planIdValid && durationValid
    }
}
