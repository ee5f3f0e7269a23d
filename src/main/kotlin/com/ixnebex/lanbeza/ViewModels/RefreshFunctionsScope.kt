package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts five concurrent refreshes in the receiver scope without waiting for them.
 */
internal suspend fun CoroutineScope.refreshFunctionsScope(self: UserViewModel) = run {
    launch {refreshUserInfoUnlessSigningOut(self)}
    launch {refreshUserRoleUnlessSigningOut(self)}
    launch {refreshRemainingDaysUnlessSigningOut(self)}
    launch {refreshCreditPointBalanceUnlessSigningOut(self) }
    launch { self.retrieveDeviceList(false) }
}

// The four children, in the order launchRefreshJobs starts them; each skips while signing out.
internal suspend fun refreshUserInfoUnlessSigningOut(self: UserViewModel) {
    if (!self._isSigningOut.value) self.refreshUserInfo()
}

internal suspend fun refreshUserRoleUnlessSigningOut(self: UserViewModel) {
    if (!self._isSigningOut.value) self.refreshUserRole()
}

internal suspend fun refreshRemainingDaysUnlessSigningOut(self: UserViewModel) {
    if (!self._isSigningOut.value) self.refreshRemainingDays()
}

internal suspend fun refreshCreditPointBalanceUnlessSigningOut(self: UserViewModel) {
    if (!self._isSigningOut.value) self.refreshCreditPointBalance()
}
