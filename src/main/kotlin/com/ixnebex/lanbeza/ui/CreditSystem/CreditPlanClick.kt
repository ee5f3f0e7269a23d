/*
 * Tap handler as a function object. When isNetworkConnected reads false at call time, it shows the
 * no-network dialog. Otherwise it writes the plan into selectedPlan before requesting the
 * confirmation dialog.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.CreditPlans
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel

internal class CreditPlanClick(
    private val globalDialogViewModel: GlobalDialogViewModel,
    private val cachedCreditPlan: CreditPlans,
    private val creditViewModel: CreditViewModel,
    private val isNetworkConnected: State<Boolean>,
    private val selectedPlan: MutableState<CreditPlans?>
) : () -> Unit {
    override fun invoke() {
        if (!isNetworkConnected.value) {
            globalDialogViewModel.showNoNetwork()
        } else {
            // This assignment comes first so the dialog opened next can read the selected plan.
            selectedPlan.value = cachedCreditPlan
            creditViewModel.showConfirmationDialog()
        }
    }

}
