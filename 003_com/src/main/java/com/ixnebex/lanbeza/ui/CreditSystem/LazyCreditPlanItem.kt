/*
 * Renders one credit plan row of a lazy list by passing the plan at the given index to
 * CreditPlanItems, with a purchase flag and a remembered tap handler. When the network state reads
 * false at tap time, the handler shows the no-network dialog. Otherwise it stores the plan in the
 * shared selectedPlan state and only then asks CreditViewModel for the confirmation dialog, so
 * that dialog sees the chosen plan.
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

class LazyCreditPlanItem(
    private val items: List<CreditPlans>,
    private val isDarkTheme: Boolean,
    private val scale: Float,
    private val currentBalance: Long?,
    private val isNetworkConnected: State<Boolean>,
    private val globalDialogViewModel: GlobalDialogViewModel,
    private val creditViewModel: CreditViewModel,
    private val currentLocale: State<String>,
    private val selectedPlan: MutableState<CreditPlans?>
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        val cachedCreditPlan = items[index]
        // canPurchase treats a null balance as 0. With pointsRequired 50, a null balance gives
        // false and a balance of 50 gives true.
        CreditPlanItems(
            plan = cachedCreditPlan,
            isDarkTheme = isDarkTheme,
            currentLocale = currentLocale.value,
            scale = scale,
            canPurchase = (currentBalance ?: 0L) >= cachedCreditPlan.pointsRequired,
            onSelect = remember(isNetworkConnected, globalDialogViewModel, cachedCreditPlan, creditViewModel) {
                {
                    if (!isNetworkConnected.value) {
                        globalDialogViewModel.showNoNetwork()
                    } else {
                        selectedPlan.value = cachedCreditPlan
                        creditViewModel.showConfirmationDialog()
                    }
                }
            }
        )
    }
}
