/*
 * Describes one applied referral, pairing referrer and referee by ID and username with a
 * timestamp; the applied code may be null.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ReferralData(
    val referralId: Int,
    val appliedReferralCode: AppliedReferralCode?,
    val referrerUserId: String,  // 推荐人ID
    val refereeUserId: String,   // 被推荐人ID
    val referrerUsername: String,// 推荐人用户名
    val refereeUsername: String, // 被推荐人用户名
    val timeApplied: Long        // 时间戳
)
