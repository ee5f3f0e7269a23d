/*
 * Loads leaderboard statistics and the current user's rank statistics from the API service and
 * exposes them to the UI as read-only state flows, along with a refresh flag. The first load
 * starts when the post-auth initialization flow emits true. Each retrieve method launches its own
 * coroutine in viewModelScope. refreshAllData fetches both in parallel and skips the call while a
 * refresh is already marked in progress. Caught exceptions and null responses become an Error
 * state or a null rank instead of propagating.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.MyRankStatistics

import io.github.aakira.napier.Napier

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LeaderboardSystemViewModel(private val apiService: APIService): ViewModel() {
    /**
     * Starts Idle. Only retrieveLeaderboardStatistics sets Loading; refreshAllData goes straight
     * from the current value to Success or Error.
     */
    private val _leaderboardStatisticsState: MutableStateFlow<LeaderboardStatisticsState> =
        MutableStateFlow(LeaderboardStatisticsState.Idle)
    val leaderboardStatisticsState: StateFlow<LeaderboardStatisticsState> = _leaderboardStatisticsState.asStateFlow()
    
    /**
     * Null covers three cases that observers can't tell apart: not yet loaded, a null response,
     * and a failed call.
     */
    private val _myRankStatistics: MutableStateFlow<MyRankStatistics?> = MutableStateFlow(null)
    val myRankStatistics: StateFlow<MyRankStatistics?> = _myRankStatistics.asStateFlow()
    
    /**
     * Changed only inside refreshAllData's coroutine; the single-load methods never touch it.
     */
    private val _isRefreshing: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    init {
        // Listen for postAuthInit completion event
        viewModelScope.launch {
            // Runs for every emission, so each true value starts both loads again as two
            // independent coroutines.
            AppInitializationEvents.postAuthInitCompleted.collect { completed ->
                if (completed) {
                    retrieveLeaderboardStatistics()
                    retrieveMyRankStatistics()
                }
            }
        }
    }

    fun retrieveLeaderboardStatistics() {
        viewModelScope.launch {
            try {
                // Set before the call, so observers see Loading even when the request then fails
                // at once.
                _leaderboardStatisticsState.value = LeaderboardStatisticsState.Loading
                val leaderboardStatistics = apiService.retrieveLeaderboardStats()
                if (leaderboardStatistics != null) {
                    _leaderboardStatisticsState.value = LeaderboardStatisticsState.Success(leaderboardStatistics)
                    Napier.i("[LeaderboardSystemViewModel] - Leaderboard Statistics Retrieved: $leaderboardStatistics")
                } else {
                    _leaderboardStatisticsState.value = LeaderboardStatisticsState.Error("Failed to retrieve leaderboard data")
                    Napier.e("[LeaderboardSystemViewModel] - Failed to retrieve leaderboard data - null response")
                }
            } catch (e: Exception) {
                // An exception with no message falls back to "Unknown error".
                _leaderboardStatisticsState.value = LeaderboardStatisticsState.Error(e.message ?: "Unknown error")
                Napier.e("[LeaderboardSystemViewModel] - Error retrieving leaderboard data", e)
            }
        }
    }

    fun retrieveMyRankStatistics() {
        viewModelScope.launch {
            try {
                val myRankStats = apiService.retrieveMyRankStats()
                if (myRankStats != null) {
                    _myRankStatistics.value = myRankStats
                    Napier.i("[LeaderboardSystemViewModel] - My Rank Statistics Retrieved: $myRankStats")
                } else {
                    // Clears any earlier rank, so old data is not left showing after a failed
                    // load.
                    _myRankStatistics.value = null
                    Napier.e("[LeaderboardSystemViewModel] - Failed to retrieve my rank data - null response")
                }
            } catch (e: Exception) {
                _myRankStatistics.value = null
                Napier.e("[LeaderboardSystemViewModel] - Error retrieving my rank data", e)
            }
        }
    }

    fun refreshAllData() {
        // Returns without launching anything while an earlier refresh still has the flag set.
        if (_isRefreshing.value) {
            Napier.w("[LeaderboardSystemViewModel] - Already refreshing, skipping")
            return
        }
        
        viewModelScope.launch {
            try {
                _isRefreshing.value = true
                
                // Refresh both endpoints simultaneously
                val (leaderboardResult, myRankResult) = coroutineScope {
                    val leaderboardDeferred = async { apiService.retrieveLeaderboardStats() }
                    val myRankDeferred = async { apiService.retrieveMyRankStats() }
                    
                    // Wait for both results
                    val leaderboardResult = leaderboardDeferred.await()
                    val myRankResult = myRankDeferred.await()
                    leaderboardResult to myRankResult
                }
                
                // Update states based on results
                if (leaderboardResult != null) {
                    _leaderboardStatisticsState.value = LeaderboardStatisticsState.Success(leaderboardResult)
                } else {
                    _leaderboardStatisticsState.value = LeaderboardStatisticsState.Error("Failed to retrieve leaderboard data")
                }
                
                // Unlike the leaderboard, a null rank result is stored as is, with no separate
                // error state.
                _myRankStatistics.value = myRankResult
                
                Napier.i("[LeaderboardSystemViewModel] - Refresh completed successfully")
                
            } catch (e: Exception) {
                _leaderboardStatisticsState.value = LeaderboardStatisticsState.Error(e.message ?: "Unknown error")
                _myRankStatistics.value = null
                Napier.e("[LeaderboardSystemViewModel] - Error during refresh", e)
            } finally {
                // Runs after success, failure or cancellation alike, so a stuck flag can't block
                // later refreshes.
                _isRefreshing.value = false
            }
        }
    }

}
