/*
 * On a true emission, clears the just-logged-in flag, then asks the repository for an update
 * check.
 */
package com.ixnebex.lanbeza.Repository

import com.ixnebex.lanbeza.Core.AppInitializationEvents
import kotlinx.coroutines.flow.FlowCollector

// Collects when JustLoggedIn is emitted
internal class JustLoggedInCollector(private val repository: AppUpdateRepository) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // The flag is reset before the check starts.
            AppInitializationEvents.setUserJustLoggedIn(false)
            repository.checkForUpdate()
        }
    }
}
