package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts five concurrent refreshes in the receiver scope without waiting for them.
 */
internal suspend fun CoroutineScope.refreshFunctionsScope(self: UserViewModel) = run {
    launch {refreshFunctionsChild1(self)}
    launch {refreshFunctionsChild2(self)}
    launch {refreshFunctionsChild3(self)}
    launch {refreshFunctionsChild4(self) }
    launch { self.retrieveDeviceList(false) }
}

// The four children, in the order launchRefreshJobs starts them; each skips while signing out.
internal suspend fun refreshFunctionsChild1(self: UserViewModel) {
    if (!self._isSigningOut.value) self.refreshUserInfo()
}

internal suspend fun refreshFunctionsChild2(self: UserViewModel) {
    if (!self._isSigningOut.value) self.refreshUserRole()
}

internal suspend fun refreshFunctionsChild3(self: UserViewModel) {
    if (!self._isSigningOut.value) self.refreshRemainingDays()
}

internal suspend fun refreshFunctionsChild4(self: UserViewModel) {
    if (!self._isSigningOut.value) self.refreshCreditPointBalance()
}
