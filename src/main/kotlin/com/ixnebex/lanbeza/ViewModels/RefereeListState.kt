/*
 * Models a referral list load as exactly one of four states: idle, loading, success carrying the
 * items, or error carrying a message.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.ReferralList

sealed class RefereeListState {
    object Idle : RefereeListState()
    object Loading : RefereeListState()
    data class Success(val list: List<ReferralList>) : RefereeListState()
    data class Error(val message: String) : RefereeListState()
}
