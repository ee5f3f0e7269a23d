/*
 * Starts five child coroutines in the caller's scope that refresh the user info, role, remaining
 * days, credit balance and device list at the same time. The function returns once they are
 * launched, and the caller's scope waits for them. The device list call has no sign-out check and
 * is passed false.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.refreshFunctionsScope(viewModel: UserViewModel) = run {
    launch {refreshUserInfoUnlessSigningOut(viewModel)}
    launch {refreshUserRoleUnlessSigningOut(viewModel)}
    launch {refreshRemainingDaysUnlessSigningOut(viewModel)}
    launch {refreshCreditPointBalanceUnlessSigningOut(viewModel) }
    launch { viewModel.retrieveDeviceList(false) }
}

// The four children, in the order launchRefreshJobs starts them; each skips while signing out.
internal suspend fun refreshUserInfoUnlessSigningOut(viewModel: UserViewModel) {
    // The flag is read once, when the child starts, so a sign-out that begins later does not stop
    // a refresh already under way.
    if (!viewModel._isSigningOut.value) viewModel.refreshUserInfo()
}

internal suspend fun refreshUserRoleUnlessSigningOut(viewModel: UserViewModel) {
    if (!viewModel._isSigningOut.value) viewModel.refreshUserRole()
}

internal suspend fun refreshRemainingDaysUnlessSigningOut(viewModel: UserViewModel) {
    if (!viewModel._isSigningOut.value) viewModel.refreshRemainingDays()
}

internal suspend fun refreshCreditPointBalanceUnlessSigningOut(viewModel: UserViewModel) {
    if (!viewModel._isSigningOut.value) viewModel.refreshCreditPointBalance()
}
