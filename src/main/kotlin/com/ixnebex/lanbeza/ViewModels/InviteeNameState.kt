/*
 * Holds one of four states for loading ReferralData: idle, loading, success carrying the data, or
 * an error message.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.ReferralData

sealed class InviteeNameState {
    data object Idle : InviteeNameState()
    data object Loading : InviteeNameState()
    data class Success(val data: ReferralData) : InviteeNameState()
    data class Error(val message: String) : InviteeNameState()
}
