package com.ixnebex.lanbeza.Repository

import kotlinx.coroutines.flow.FlowCollector

// Checks for an update once the API is ready
internal class ApiReadyCollector(private val repository: AppUpdateRepository) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A false emission is ignored; only true starts an update check.
        if (value) {
            repository.checkForUpdate()
        }
    }
}
