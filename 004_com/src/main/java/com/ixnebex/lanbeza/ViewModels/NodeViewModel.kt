package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.FavNodes
import com.ixnebex.lanbeza.auth.AuthenticationService
import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds node lists, favourites, selection, latency and expansion state; the background refresh
 * loop follows login state from authService.
 */
class NodeViewModel(
    private val apiService: APIService,
    private val authService: AuthenticationService
) : BaseApiViewModel(apiService) {

    // Core data
    private val _allNodes = MutableStateFlow<List<AllNodes>>(emptyList())
    val allNodes: StateFlow<List<AllNodes>> = _allNodes
    /**
     * Keys are the region names passed to toggleExpand.
     */
    private val _expandedNodes = MutableStateFlow<Set<String>>(emptySet())

    // UI state
    val expandedNodes: StateFlow<Set<String>> get() = _expandedNodes
    private val _favNodes = MutableStateFlow<List<FavNodes>>(emptyList())
    val favNodes: StateFlow<List<FavNodes>> = _favNodes

    private val _selectedNodeId = MutableStateFlow<String?>(null)
    val selectedNodeId: StateFlow<String?> = _selectedNodeId.asStateFlow()

    private val _latencyResults = MutableStateFlow<Map<String, Long>>(emptyMap())
    val latencyResults: StateFlow<Map<String, Long>> = _latencyResults

    // Refresh state
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    // Background refresh control
    private val _backgroundRefreshEnabled = MutableStateFlow(true)
    val backgroundRefreshEnabled: StateFlow<Boolean> = _backgroundRefreshEnabled.asStateFlow()

    private var backgroundRefreshJob: Job? = null
    private var authStateObserverJob: Job? = null

    /**
     * Both values are in milliseconds for delay().
     */
    private val refreshInterval = 30000L // 30 seconds for background refresh
    private val activeRefreshInterval = 30000L // 30 seconds when app is in foreground
    private val _isAppActive = MutableStateFlow(true)

    init {
        startAuthStateObserver()
        // Don't start background refresh here - wait for auth state to confirm user is logged in
    }

    private fun startAuthStateObserver() {
        authStateObserverJob = viewModelScope.launch {
            // Each true emission restarts the refresh loop, and each false one stops it and wipes
            // all per-user state.
            authService.isLoggedIn().collect { isLoggedIn ->
                Napier.i("[NodeViewModel] - Auth state changed: isLoggedIn = $isLoggedIn")
                if (isLoggedIn) {
                    // User logged in - start background refresh
                    if (_backgroundRefreshEnabled.value) {
                        startBackgroundRefresh()
                    }
                } else {
                    // User logged out - stop background refresh and clear data
                    stopBackgroundRefresh()
                    clearNodeData()
                }
            }
        }
    }

    /**
     * Resets every flow to its initial value, including selection, latency and expansion.
     */
    private fun clearNodeData() {
        Napier.i("[NodeViewModel] - Clearing node data due to logout")
        _allNodes.value = emptyList()
        _favNodes.value = emptyList()
        _selectedNodeId.value = null
        _latencyResults.value = emptyMap()
        _expandedNodes.value = emptySet()
    }

    /**
     * Goes through manualRefresh, so nothing loads unless the user is logged in; the periodic loop
     * is started only by the auth observer.
     */
    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [NodeViewModel] - CALLED")
        // Initial load
        manualRefresh()
    }

    // Manual refresh function that shows loading state
    fun manualRefresh() {
        // Check if user is logged in before making API calls
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot refresh: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                _isRefreshing.value = true
                // Fetch data from API
                _allNodes.value = apiService.retrieveAllNodes() ?: emptyList()
                _favNodes.value = apiService.retrieveFavoriteNode() ?: emptyList()
                Napier.i("[NodeViewModel] - Manual refresh completed")
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Manual refresh error: ${e.message}")
            } finally {
                _isRefreshing.value = false
            }
        }
    }

    // Background refresh function that runs silently
    private fun startBackgroundRefresh() {
        // Check if user is logged in before starting background refresh
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot start background refresh: User not logged in")
            return
        }

        // Cancelling first keeps repeated login emissions from running two loops at once.
        backgroundRefreshJob?.cancel()

        backgroundRefreshJob = viewModelScope.launch {
            try {
                // Both flags are re-read only once per pass, so turning refresh off or logging out
                // ends the loop after the current delay.
                while (_backgroundRefreshEnabled.value && authService.isLoggedIn().value) {
                    // Use active interval if app is in foreground, otherwise use default interval
                    val currentInterval = if (_isAppActive.value) activeRefreshInterval else refreshInterval
                    // Both intervals are 30000 ms, so each pass waits 30 s either way, and the
                    // first background refresh comes 30 s after start rather than at once.
                    delay(currentInterval)

                    // A pass that finds a manual refresh running is skipped, and the loop waits
                    // for the next one.
                    if (_backgroundRefreshEnabled.value && !_isRefreshing.value && authService.isLoggedIn().value) {
                        Napier.i("[NodeViewModel] - Background refresh triggered")
                        silentRefreshNodes()
                    } else if (!authService.isLoggedIn().value) {
                        Napier.i("[NodeViewModel] - Stopping background refresh: User logged out")
                        break
                    }
                }
            } catch (e: CancellationException) {
                Napier.i("[NodeViewModel] - Background refresh cancelled")
                throw e
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Background refresh error: ${e.message}")
            }
        }
    }

    private fun stopBackgroundRefresh() {
        backgroundRefreshJob?.cancel()
        backgroundRefreshJob = null
        Napier.i("[NodeViewModel] - Background refresh stopped")
    }

    private suspend fun silentRefreshNodes() {
        // Double-check authentication before making API calls
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Skipping silent refresh: User not logged in")
            return
        }

        try {
            // Silent background refresh - only update if data has changed
            val newNodes = apiService.retrieveAllNodes() ?: emptyList()
            val newFavNodes = apiService.retrieveFavoriteNode() ?: emptyList()

            // Only update if there are actual changes to avoid unnecessary UI updates
            if (_allNodes.value != newNodes) {
                _allNodes.value = newNodes
                Napier.i("[NodeViewModel] - Background refresh: Updated nodes data")
            }

            if (_favNodes.value != newFavNodes) {
                _favNodes.value = newFavNodes
                Napier.i("[NodeViewModel] - Background refresh: Updated favorite nodes data")
            }

        } catch (e: CancellationException) {
            // Don't log cancellation as error - it's expected behavior
            throw e
        } catch (e: Exception) {
            Napier.e("[NodeViewModel] - Silent refresh error: ${e.message}")
            // Don't show error to user for background refresh failures
        }
    }

    fun getAllNode() {
        // Check if user is logged in before making API calls
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot get all nodes: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                val result = apiService.retrieveAllNodes()
                // Ensure we always have a non-null list
                _allNodes.value = result ?: emptyList()
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error retrieving all nodes: ${e.message}")
                // Set empty list on error
                _allNodes.value = emptyList()
            }
        }
    }

    fun refreshAllNodes() {
        // Check if user is logged in before making API calls
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot refresh nodes: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                _isRefreshing.value = true
                val result = apiService.retrieveAllNodes()
                _allNodes.value = result ?: emptyList()

                // Also refresh favorite nodes
                getFavoriteNode()

                Napier.i("[NodeViewModel] - Successfully refreshed all nodes")
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error refreshing nodes: ${e.message}")
                // When retrieveAllNodes throws, the favourites fetch above is never reached, and
                // only the node list is cleared.
                _allNodes.value = emptyList()
            } finally {
                _isRefreshing.value = false
            }
        }
    }

    private fun getFavoriteNode() {
        // Check if user is logged in before making API calls
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot get favorite nodes: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                val result = apiService.retrieveFavoriteNode()
                // Ensure we always have a non-null list
                _favNodes.value = result ?: emptyList()
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error retrieving favorite nodes: ${e.message}")
                // Set empty list on error
                _favNodes.value = emptyList()
            }
        }
    }

    fun toggleExpand(regionName: String) {
        // Adds the name if it is absent and removes it if present, always assigning a new set so
        // collectors see the change.
        _expandedNodes.value = if (_expandedNodes.value.contains(regionName)) {
            _expandedNodes.value - regionName
        } else {
            _expandedNodes.value + regionName
        }
    }

    fun toggleNodeFavorite(nodeId: String) {
        // Check if user is logged in before making API calls
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot toggle favorite: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                // A null result counts as failure and triggers no reload; a non-null one reloads
                // both lists in separate coroutines that may finish in either order.
                val result = apiService.updateFavoriteNode(nodeId)
                // Only update if we received a valid result
                if (result != null) {
                    // Refresh both lists since favorite status changed
                    getFavoriteNode()
                    getAllNode()
                    Napier.i("[NodeViewModel] - Successfully toggled favorite for node: $nodeId")
                } else {
                    Napier.i("[NodeViewModel] - Failed to toggle favorite for node: $nodeId")
                }
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error toggling favorite: ${e.message}")
            }
        }
    }

    fun removeFavoriteNode(nodeId: String) {
        // Check if user is logged in before making API calls
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot remove favorite: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                // The return value is ignored; favourites reload whenever this call does not
                // throw.
                apiService.removeFavoriteNode(nodeId)
                // Refresh favorite nodes after removal
                getFavoriteNode()
                Napier.i("[NodeViewModel] - Successfully removed favorite for node: $nodeId")
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error removing favorite: ${e.message}")
            }
        }
    }

    fun selectNode(nodeId: String) {
        _selectedNodeId.value = nodeId
    }

    fun updateLatencyResults(results: Map<String, Long>) {
        _latencyResults.value = results
    }

    override fun onCleared() {
        super.onCleared()
        authStateObserverJob?.cancel()
        backgroundRefreshJob?.cancel()
        // Cancelling the scope also stops any fetch coroutines still started by the methods above.
        viewModelScope.cancel()
    }
}
