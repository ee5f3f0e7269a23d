package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * The referral code a user applied at sign-up.
 */
@Serializable
data class AppliedReferralCode(
    val referralCode: String
)
