/*
 * A serializable wrapper that carries exactly one non-null referral code string.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PromoCode(
    val referralCode: String
)
