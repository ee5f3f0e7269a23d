/*
 * Logs the refresh, then asks the user view model to reload its data by calling refreshData with
 * true.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.UserViewModel
import io.github.aakira.napier.Napier

class RefreshDataOnReturn(
    private val userViewModel: UserViewModel
) {
    suspend operator fun invoke() {
        Napier.i("[MyAccountScreen] - Refreshing data returning from background")
        userViewModel.refreshData(true)
    }
}
