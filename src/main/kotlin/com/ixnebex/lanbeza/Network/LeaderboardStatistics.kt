/*
 * Holds one user's leaderboard rank and referral count, serializable with kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class LeaderboardStatistics (

    val userId: String,
    val username: String,
    val rank: Int,
    val referralCount: Int


)
