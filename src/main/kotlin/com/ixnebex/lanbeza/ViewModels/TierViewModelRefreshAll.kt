/*
 * Starts six independent coroutines in the caller's scope, one per tier history reload, each
 * reading the selected range as it starts.
 */
package com.ixnebex.lanbeza.ViewModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun TierViewModel.refreshAllDataJobs(scope: CoroutineScope): Job {
    // Launch all six refresh operations concurrently; the last job is returned
    scope.launch { retrieveTierOneInvitationHistoryRecords(filterStateManager.selectedRange.value, 10) }
    scope.launch { retrieveTierTwoInvitationHistoryRecords(filterStateManager.selectedRange.value, 10) }
    scope.launch { retrieveTierThreeInvitationHistoryRecords(filterStateManager.selectedRange.value, 10) }
    scope.launch { retrieveTierOneEarningsHistoryRecords(filterStateManager.selectedRange.value, 10) }
    scope.launch { retrieveTierTwoEarningsHistoryRecords(filterStateManager.selectedRange.value, 10) }
    // Joining or cancelling the returned job affects only the tier-three earnings reload, while
    // the other five run on regardless.
    return scope.launch { retrieveTierThreeEarningsHistoryRecords(filterStateManager.selectedRange.value, 10) }
}
