/*
 * Models the invitation history load states: idle, first load, loaded with a more-data flag,
 * loading more while keeping the current records, and failed with a message.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.TierInvitationHistory

sealed class InvitationHistoryRecordsState {
    data object Idle: InvitationHistoryRecordsState()
    data object Loading: InvitationHistoryRecordsState()
    /**
     * The flag defaults to true, so a Success built without it reports that more data exists.
     */
    data class Success(val data: List<TierInvitationHistory>, val hasMoreHistoryData: Boolean = true): InvitationHistoryRecordsState()
    data class LoadingMoreInvitationHistoryRecords(val currentData: List<TierInvitationHistory>): InvitationHistoryRecordsState()
    data class Error(val message: String): InvitationHistoryRecordsState()
}
