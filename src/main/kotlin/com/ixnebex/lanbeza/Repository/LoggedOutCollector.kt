/*
 * Resets the repository's version state whenever true is emitted; false emissions are ignored.
 */
package com.ixnebex.lanbeza.Repository

import kotlinx.coroutines.flow.FlowCollector

// Collects when LoggedOut is emitted
internal class LoggedOutCollector(private val repository: AppUpdateRepository) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            repository.resetVersionState()
        }
    }
}
