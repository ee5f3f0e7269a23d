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
