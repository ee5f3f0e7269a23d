/*
 * A private record that ties a history state flow to its accumulated records, the last id and
 * whether more remain.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.TierInvitationHistory
import kotlinx.coroutines.flow.MutableStateFlow

private data class InvitationHistoryData(
    val state: MutableStateFlow<InvitationHistoryRecordsState>,
    val accumulated: MutableList<TierInvitationHistory>,
    val lastId: String?,
    val hasMore: Boolean
)
