package com.ixnebex.lanbeza.Repository

import kotlinx.coroutines.flow.FlowCollector

// Retries the pending eligible confirmation when completion is emitted
internal class CompletedCollector(private val repository: AppUpdateRepository) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False emissions do nothing; only true retries the pending confirmation.
        if (value) {
            repository.retryPendingEligibleConfirmation()
        }
    }
}
