/*
 * Models which referral redemption dialog is shown: Hidden for none, four result dialogs that
 * carry the context they arose in, and a sign-up variant that carries its alert list. Being
 * sealed, a when over it covers every case.
 */
package com.ixnebex.lanbeza

import com.ixnebex.lanbeza.Network.ReferralAlerts

sealed class ReferralRedemptionDialogStates {
    object Hidden : ReferralRedemptionDialogStates()
    data class SuccessReferralRedemption(val context: ReferralRedeemContext) : ReferralRedemptionDialogStates()
    data class UsedReferralRedemption(val context: ReferralRedeemContext) : ReferralRedemptionDialogStates()
    data class SelfReferralRedemption(val context: ReferralRedeemContext) : ReferralRedemptionDialogStates()
    data class FailedReferralRedemption(val context: ReferralRedeemContext) : ReferralRedemptionDialogStates()
    data class ReferralRedemptionDuringSignUp(val alert: List<ReferralAlerts>) : ReferralRedemptionDialogStates()
}
