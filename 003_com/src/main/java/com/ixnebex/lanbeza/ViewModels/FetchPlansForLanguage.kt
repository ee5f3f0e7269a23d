/*
 * Loads one language's plans on the IO dispatcher, groups them by role and stores them in the EN
 * or CN slot; only the CN result also drives the shared plan list and UI state. Loading flags are
 * set first and cleared in finally.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * 按语言获取订阅计划
 */
internal suspend fun fetchPlansForLanguage(viewModel: SubscriptionViewModel, language: String) {
    // Any casing of "en" counts as EN; every other language takes the CN branch.
    val isEN = language.uppercase() == "EN"
    if (isEN) viewModel.updateIsLoadingEN(true) else viewModel.updateIsLoadingCN(true)
    viewModel.updateIsLoadingViewModel(true)
    try {
        val result = withContext(Dispatchers.IO) { loadSubscriptionPlans(viewModel, language) }

        val grouped = viewModel.groupPlansByRole(result)
        val availableRoles = viewModel.getSortedRoles(grouped.keys)
        val languageData = LanguageSubscriptionData(result, grouped, availableRoles)
        if (isEN) {
            viewModel.updateSubscriptionDataEN(languageData)
            Napier.i("[SubscriptionVM] EN plans loaded: ${result.size} plans")
        } else {
            viewModel.updateSubscriptionDataCN(languageData)
            Napier.i("[SubscriptionVM] CN plans loaded: ${result.size} plans")
            viewModel.updateSubscriptionPlans(result)
            viewModel.updateUiState { copy(groupedPlans = grouped, availableRoles = availableRoles) }
        }
    } catch (e: Exception) {
        // Errors are only logged, and stored data stays unchanged.
        Napier.e("[SubscriptionVM] Error fetching $language subscription plans: ${e.message}")
    } finally {
        if (isEN) viewModel.updateIsLoadingEN(false) else viewModel.updateIsLoadingCN(false)
        // The shared flag drops only once both language flags are clear.
        if (!viewModel.getIsLoadingEN() && !viewModel.getIsLoadingCN()) viewModel.updateIsLoadingViewModel(false)
    }
}
