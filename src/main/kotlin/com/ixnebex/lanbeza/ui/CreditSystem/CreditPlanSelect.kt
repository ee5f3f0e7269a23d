/*
 * Same behaviour as the click handler. Offline taps show the no-network dialog. Online taps store
 * creditPlan in the shared selectedPlan state and then ask CreditViewModel to open the
 * confirmation dialog.
 */
package com.ixnebex.lanbeza.ui.CreditSystem

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.CreditPlans
import com.ixnebex.lanbeza.ViewModels.CreditViewModel
import com.ixnebex.lanbeza.ViewModels.GlobalDialogViewModel

internal class CreditPlanSelect(
    private val globalDialogViewModel: GlobalDialogViewModel,
    private val creditPlan: CreditPlans,
    private val creditViewModel: CreditViewModel,
    private val isNetworkConnected: State<Boolean>,
    private val selectedPlan: MutableState<CreditPlans?>
) : () -> Unit {
    override fun invoke() {
        if (!isNetworkConnected.value) {
            globalDialogViewModel.showNoNetwork()
        } else {
            // Set before the dialog call so the dialog finds the plan.
            selectedPlan.value = creditPlan
            creditViewModel.showConfirmationDialog()
        }
    }

}
