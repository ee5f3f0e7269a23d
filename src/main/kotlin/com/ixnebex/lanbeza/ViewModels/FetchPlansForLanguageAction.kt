/*
 * Loads one language's subscription plans on the IO dispatcher, groups them by role, sorts the
 * roles and stores the bundle in the view model's EN or CN state. If that language is the current
 * one, the UI state's role data is refreshed too. Exceptions are logged by class name, and a
 * failure before storing leaves earlier state untouched.
 */
package com.ixnebex.lanbeza.ViewModels

import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

class FetchPlansForLanguageAction(
    private val language: String,
    private val viewModel: SubscriptionViewModel
) {
    suspend operator fun invoke() {
        // Any language other than EN, compared case-insensitively, is stored in the CN slot.
        val isEN = language.uppercase() == "EN"
        try {
            val plans = withContext(Dispatchers.IO) { loadSubscriptionPlans(viewModel, language) }
            val grouped = viewModel.groupPlansByRole(plans)
            val sortedRoles = viewModel.getSortedRoles(grouped.keys)
            val data = LanguageSubscriptionData(
                plans = plans,
                plansPerRole = grouped,
                availableRoles = sortedRoles
            )

            if (isEN) {
                viewModel._subscriptionDataEN.value = data
                Napier.i("[SubscriptionVM] EN plans loaded: ${plans.size} plans, ${sortedRoles.size} roles")
            } else {
                viewModel._subscriptionDataCN.value = data
                Napier.i("[SubscriptionVM] CN plans loaded: ${plans.size} plans, ${sortedRoles.size} roles")
            }

            // Keep UI shell aligned when active language data updates.
            if (language.uppercase() == viewModel.currentLanguage.uppercase()) {
                // Reached only for the active language, and the comparison above ignores case.
                viewModel._uiState.update {
                    it.copy(
                        plansPerRole = grouped,
                        availableRoles = sortedRoles
                    )
                }
            }
        } catch(e: Exception) {
            Napier.e("[SubscriptionVM] Failed to fetch $language plans: ${e::class.simpleName}")
        }
    }
}
