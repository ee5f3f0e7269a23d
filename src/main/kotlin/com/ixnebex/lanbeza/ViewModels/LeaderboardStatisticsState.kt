/*
 * Sealed states for loading LeaderboardStatistics: idle, loading, a success list, or an error
 * message.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.LeaderboardStatistics

sealed class LeaderboardStatisticsState {
    /**
     * Idle and Loading are singletons, so every reference to each compares equal.
     */
    object Idle : LeaderboardStatisticsState()
    object Loading : LeaderboardStatisticsState()
    data class Success(val list: List<LeaderboardStatistics>) : LeaderboardStatisticsState()
    data class Error(val message: String) : LeaderboardStatisticsState()
}
