/*
 * Supplies the content of each credit plan entry in a lazy list by looking up the plan by index
 * and delegating its drawing to CreditPlanItems. That call also receives a click action made by
 * CreditPlanClick and kept across recompositions.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.ixnebex.lanbeza.Network.CreditPlans
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel

/**
 * Implements the composable item-content function type, so an instance can be handed directly to a
 * lazy list.
 */
class CreditPlanItemContent(
    private val items: List<CreditPlans>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val currentBalance: Long?,
    private val isNetworkConnected: State<Boolean>,
    private val globalDialogViewModel: GlobalDialogViewModel,
    private val creditViewModel: CreditViewModel,
    private val currentLocale: State<String>,
    private val selectedPlan: MutableState<CreditPlans?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope, index: Int) {
        val creditPlan = items[index]
        run {
            // Reading currentLocale.value during composition makes this entry recompose when the
            // locale changes. canAfford compares the balance, or 0 if it is unknown, against
            // pointsRequired; for example, 300 against 500 gives false.
            CreditPlanItems(
                creditPlan = creditPlan,
                isDarkTheme = isDarkTheme,
                selectedLocale = currentLocale.value,
                scale = scale,
                canAfford = (currentBalance ?: 0L) >= creditPlan.pointsRequired,
                onPlanClick = remember(
                    isNetworkConnected,
                    globalDialogViewModel,
                    creditPlan,
                    creditViewModel
                ) {
                    CreditPlanClick(
                        globalDialogViewModel,
                        creditPlan,
                        creditViewModel,
                        isNetworkConnected,
                        selectedPlan
                    )
                }
            )
        }
    }
}
