/*
 * Holds node-screen state as flows: the full node list, favorite nodes, expanded region names, the
 * selected node id, latency results and a refreshing flag. An auth observer started in init clears
 * all of these whenever the login flow emits false. Network actions read the current login value,
 * return early when logged out, and otherwise launch coroutines in viewModelScope that call the
 * API service and write results into the private flows, turning null responses into empty
 * collections. Favorite changes trigger fresh fetches of the lists, and onCleared stops the
 * observer and the scope.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.FavNodes
import com.ixnebex.lanbeza.auth.AuthenticationService

import io.github.aakira.napier.Napier

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NodeViewModel(
    private val apiService: APIService,
    private val authService: AuthenticationService
) : BaseApiViewModel(apiService) {

    private val _allNodes = MutableStateFlow<List<AllNodes>>(emptyList())
    val allNodes: StateFlow<List<AllNodes>> = _allNodes

    /**
     * Region names currently expanded. As a Set it cannot hold duplicates, so toggleExpand only
     * ever adds or removes one entry.
     */
    private val _expandedNodes = MutableStateFlow<Set<String>>(emptySet())
    val expandedNodes: StateFlow<Set<String>> = _expandedNodes

    private val _favNodes = MutableStateFlow<List<FavNodes>>(emptyList())
    val favNodes: StateFlow<List<FavNodes>> = _favNodes

    private val _selectedNodeId = MutableStateFlow<String?>(null)
    val selectedNodeId: StateFlow<String?> = _selectedNodeId.asStateFlow()
    /**
     * Latency per key, supplied from outside through updateLatencyResults. Nothing in this class
     * measures it.
     */
    private val _latencyResults = MutableStateFlow<Map<String, Long>>(emptyMap())
    val latencyResults: StateFlow<Map<String, Long>> = _latencyResults

    /**
     * True only while manualRefresh or refreshAllNodes is running. getAllNode and the favorite
     * calls never change it.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * Kept so that onCleared can cancel the collection started in init.
     */
    private var authStateObserverJob: Job? = null

    init {
        // Start observing auth state changes
        startAuthStateObserver()
    }

    /**
     * Observe authentication state changes to clear data when user logs out
     */
    private fun startAuthStateObserver() {
        authStateObserverJob = viewModelScope.launch {
            authService.isLoggedIn().collect { isLoggedIn ->
                Napier.i("[NodeViewModel] - Auth state changed: isLoggedIn = $isLoggedIn")

                // Only logged-out emissions act. A later true value only logs, so data stays empty
                // until a refresh is called.
                if (!isLoggedIn) {
                    // User logged out - clear all node data
                    clearNodeData()
                }
            }
        }
    }

    /**
     * Clear all node-related data when user logs out
     */
    private fun clearNodeData() {
        // Resets every state flow except isRefreshing.
        Napier.i("[NodeViewModel] - Clearing node data due to logout")
        _allNodes.value = emptyList()
        _favNodes.value = emptyList()
        _selectedNodeId.value = null
        _latencyResults.value = emptyMap()
        _expandedNodes.value = emptySet()
    }

    /**
     * Because manualRefresh only launches a coroutine, this returns before any data has arrived.
     * It is skipped entirely when logged out.
     */
    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [NodeViewModel] - CALLED")
        manualRefresh()
    }


    fun manualRefresh() {
        // Early return if user not logged in
        if (!authService.isLoggedIn().value) {
        Napier.i("[NodeViewModel] - Cannot refresh: User not logged in")
        return
    }

    // Both fetches run one after the other in a single coroutine. If retrieveAllNodes throws,
    // favorites are not requested and both lists keep their previous values. The finally block
    // still clears the flag.
    viewModelScope.launch {
        _isRefreshing.value = true
        try {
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


    /**
     * Unlike manualRefresh, this leaves isRefreshing alone and empties the list when an error
     * occurs.
     */
    fun getAllNode() {
        if (!authService.isLoggedIn().value ) {
        Napier.i("[NodeViewModel] - Cannot get all nodes: User not logged in")
        return
    }

    viewModelScope.launch {
        try {
            val AllNode = apiService.retrieveAllNodes()
            _allNodes.value = AllNode ?: emptyList()
        } catch (e: Exception) {
            Napier.e("[NodeViewModel] - Error retrieving all nodes: ${e.message}")
            _allNodes.value = emptyList()
        }
    }
}

    fun refreshAllNodes() {
        // Early return if user not logged in
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot refresh nodes: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                _isRefreshing.value = true
                try {
                    val allNodesResponse = apiService.retrieveAllNodes()
                    _allNodes.value = allNodesResponse ?: emptyList()
                    // getFavoriteNode launches its own coroutine, so this returns at once.
                    // isRefreshing can become false before favorites arrive, and favorite errors
                    // are caught there, not here.
                    getFavoriteNode()
                    Napier.i("[NodeViewModel] - Successfully refreshed all nodes")
                } catch (e: Exception) {
                    Napier.e("[NodeViewModel] - Error refreshing nodes: ${e.message}")
                    _allNodes.value = emptyList()
                }
            } finally {
                _isRefreshing.value = false
            }
        }
    }

    /**
     * Called by refreshAllNodes, toggleNodeFavorite and removeFavoriteNode. Each call is an
     * independent coroutine, and on error it empties the favorites.
     */
    private fun getFavoriteNode() {
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot get favorite nodes: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                val favNodes = apiService.retrieveFavoriteNode()
                _favNodes.value = favNodes ?: emptyList()
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error retrieving favorite nodes: ${e.message}")
                _favNodes.value = emptyList()
            }
        }
    }

    fun toggleExpand(regionName: String) {
        // Example: with {"Asia"}, toggling "Asia" gives {} and toggling "Europe" gives {"Asia",
        // "Europe"}.
        _expandedNodes.value = if (_expandedNodes.value.contains(regionName)) {
            _expandedNodes.value - regionName
        } else {
            _expandedNodes.value + regionName
        }
    }

    fun toggleNodeFavorite(nodeId: String) {
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot toggle favorite: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                val response = apiService.updateFavoriteNode(nodeId)
                // A null response skips both reloads. On success the two reloads run as separate
                // coroutines with no fixed finishing order.
                if (response != null) {
                    // Refresh both lists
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
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot remove favorite: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                // The return value is ignored, and only favorites are reloaded afterward, not the
                // full node list.
                apiService.removeFavoriteNode(nodeId)
                getFavoriteNode()
                Napier.i("[NodeViewModel] - Successfully removed favorite for node: $nodeId")
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error removing favorite: ${e.message}")
            }
        }
    }

    /**
     * The id is stored as given, without checking that it exists in allNodes.
     */
    fun selectNode(nodeId: String) {
        _selectedNodeId.value = nodeId
    }

    /**
     * Replaces the whole map instead of merging, so keys missing from results are dropped.
     */
    fun updateLatencyResults(results: Map<String, Long>) {
        _latencyResults.value = results
    }

    /**
     * Clean up resources when ViewModel is destroyed
     */
    override fun onCleared() {
        super.onCleared()
        authStateObserverJob?.cancel()
        // Also cancels any fetch coroutines still running in the scope.
        viewModelScope.cancel()
    }
}
