/*
 * Keeps the node screen's state as StateFlows: the node list, favourites, regions, expanded region
 * names, the selected node and per-IP latency results. Node and favourite fetches from APIService
 * start on each AppInitializationEvents auth-init emission. The public fetch methods first check
 * that AuthenticationService reports a logged-in user, and a logged-out emission from the auth
 * observer wipes the node state. Latency probing cancels any earlier probe job and uses a
 * generation counter and a two-minute freshness window; each successful probe uploads its results
 * mapped back to node ids. Favourite changes are serialised by isFavoriteProcessing and then
 * trigger refetches.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.Network.FavNodes
import com.ixnebex.lanbeza.Network.NodeLatencyResults
import com.ixnebex.lanbeza.Network.NodeLatencyStatisticsRequest
import com.ixnebex.lanbeza.Network.NodesRegion
import com.ixnebex.lanbeza.Network.probeAllNodeLatencies
import com.ixnebex.lanbeza.auth.AuthenticationService

import io.github.aakira.napier.Napier

import java.util.concurrent.CancellationException

import kotlin.time.Duration.Companion.minutes
import kotlin.time.TimeMark
import kotlin.time.TimeSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Depends on ispViewModel so that node fetches also refresh the ISP details that feed userISPType.
 */
class NodeViewModel(
    private val apiService: APIService,
    private val authService: AuthenticationService,
    private val ispViewModel: ISPViewModel
) : ViewModel() {

    private val _allNodes = MutableStateFlow<List<AllNodes>>(emptyList())
    val allNodes: StateFlow<List<AllNodes>> = _allNodes

    private val _expandedNodes = MutableStateFlow<Set<String>>(emptySet())
    val expandedNodes: StateFlow<Set<String>> = _expandedNodes

    private val _favNodes = MutableStateFlow<List<FavNodes>>(emptyList())
    val favNodes: StateFlow<List<FavNodes>> = _favNodes

    private val _selectedNodeId = MutableStateFlow<Long?>(null)
    val selectedNodeId: StateFlow<Long?> = _selectedNodeId.asStateFlow()

    /**
     * Keyed by node IP, which uploadPingNodeStatistics matches against AllNodes.ip; values are
     * milliseconds, and a negative value is counted as unreachable in the logs and upload counts.
     */
    private val _latencyResults = MutableStateFlow<Map<String, Long>>(emptyMap())
    val latencyResults: StateFlow<Map<String, Long>> = _latencyResults

    private val _isPingingNodes = MutableStateFlow(false)
    val isPingingNodes: StateFlow<Boolean> = _isPingingNodes.asStateFlow()

    /**
     * Tells the UI that a probe finished or was skipped as fresh; only cancelLatencyProbe and
     * clearNodeData set it back to false.
     */
    private val _hasProbeAttempted = MutableStateFlow(false)
    val hasProbeAttempted: StateFlow<Boolean> = _hasProbeAttempted.asStateFlow()

    // Generation counter prevents a cancelled job's stale finally-block from
    // stomping on a newer job's state flags.
    private var probeJob: Job? = null
    /**
     * Example: probe A runs as generation 1. Starting probe B cancels A and makes the counter 2,
     * so A's finally sees 1 != 2 and leaves the flags to B.
     */
    private var probeGeneration: Int = 0

    // Monotonic timestamp of the last successful probe. Used to skip a
    // re-probe while the current results are still fresh.
    private var lastProbeMark: TimeMark? = null
    /**
     * With results 90 s old, a new startLatencyProbe returns early; at 130 s it probes again.
     */
    private val probeFreshness = 2.minutes

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _isFavoriteProcessing = MutableStateFlow(false)
    val isFavoriteProcessing: StateFlow<Boolean> = _isFavoriteProcessing.asStateFlow()

    private val _regionList = MutableStateFlow<List<NodesRegion>>(emptyList())
    val regionList: StateFlow<List<NodesRegion>> = _regionList.asStateFlow()

    private val _showUnauthorizedDialog = MutableStateFlow(false)
    val showUnauthorizedDialog: StateFlow<Boolean> = _showUnauthorizedDialog.asStateFlow()

    private var authStateObserverJob: Job? = null

    /**
     * Reactive ISP type derived from ISPViewModel's stateful ispDetails flow.
     */
    val userISPType: StateFlow<ISPType> = ispViewModel.ispDetails
        .map { detectISPDetails(it?.org) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ISPType.UNKNOWN)

    /**
     * Each postAuthInitCompleted emission refetches all nodes and favourites; this collector runs
     * for the ViewModel's lifetime.
     */
    init {
        startAuthStateObserver()
        viewModelScope.launch {
            AppInitializationEvents.postAuthInitCompleted.collect {
                getAllNode()
                getFavoriteNode()
            }
        }
    }

    // Function to detect ISP type from ISP details string
    fun detectISPDetails(details: String?): ISPType {
        // A null or blank org maps to UNKNOWN.
        if (details.isNullOrBlank()) return ISPType.UNKNOWN

        // The first match wins, so an org containing both "mobile" and "telecom" becomes
        // CHINA_MOBILE, and "unicom" is checked before both.
        return when {
            details.contains("unicom", ignoreCase = true) -> ISPType.CHINA_UNICOM
            details.contains("mobile", ignoreCase = true) -> ISPType.CHINA_MOBILE
            details.contains("telecom", ignoreCase = true) -> ISPType.CHINA_TELECOM
            else -> ISPType.OTHERS
        }
    }

    /**
     * Every false emission clears node state, including the current value if it is already false
     * when collection starts; true emissions do nothing here, because refetching is driven by
     * AppInitializationEvents.
     */
    private fun startAuthStateObserver() {
        authStateObserverJob = viewModelScope.launch {
            authService.isLoggedIn().collect { isLoggedIn ->
                if (!isLoggedIn) {
                    clearNodeData()
                }
            }
        }
    }

    fun startLatencyProbe(nodes: List<AllNodes>) {
        probeJob?.cancel()
        // Incremented before the launch, so the job cancelled on the previous line already holds a
        // stale generation when its finally runs.
        val generation = ++probeGeneration
        probeJob = viewModelScope.launch {
            // An empty list leaves hasProbeAttempted and the existing results unchanged.
            if (nodes.isEmpty()) {
                _isPingingNodes.value = false
                return@launch
            }
            // Skip re-probe if results are still fresh.
            val lastMark = lastProbeMark
            // All three conditions are needed: non-empty results, a recorded mark, and an age
            // under probeFreshness. Only a successful probe records a mark, so only a success
            // starts the window.
            if (_latencyResults.value.isNotEmpty() && lastMark != null &&
                lastMark.elapsedNow() < probeFreshness
            ) {
                Napier.d("[NodeViewModel] Latency probe skipped — results are ${lastMark.elapsedNow().inWholeSeconds}s old")
                _hasProbeAttempted.value = true
                return@launch
            }
            _isPingingNodes.value = true
            // Clearing before probing stops the UI from showing stale latencies while pinging, and
            // a failed probe leaves the map empty.
            _latencyResults.value = emptyMap()
            try {
                val results = probeAllNodeLatencies(nodes)
                _latencyResults.value = results
                // The mark is set only after results arrive, so a cancelled or failed probe never
                // makes old data look fresh.
                lastProbeMark = TimeSource.Monotonic.markNow()
                // Must run after the assignment above, because it reads _latencyResults as its
                // snapshot.
                uploadPingNodeStatistics()
                val reachable = results.values.count { it >= 0 }
                Napier.i("[NodeViewModel] Latency probe completed: $reachable/${results.size} reachable")
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from start, pause or clear is not logged as a
                // failure and the coroutine ends as cancelled; the finally still runs.
                throw e
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] Latency probe failed: ${e.message}")
            } finally {
                // Only the CURRENTLY active job may clear state flags. Without
                // this check, a cancelled previous probe's finally block can
                // wipe out the newly started probe's running state.
                if (generation == probeGeneration) {
                    _isPingingNodes.value = false
                    _hasProbeAttempted.value = true
                }
            }
        }
    }

    /**
     * Keeps the latency results and lastProbeMark, so a start within the freshness window may skip
     * probing. Bumping the generation stops the cancelled job's finally from touching the flags,
     * which is why _isPingingNodes is reset directly here.
     */
    fun pauseLatencyProbe() {
        probeJob?.cancel()
        probeJob = null
        probeGeneration++
        _isPingingNodes.value = false
    }

    /**
     * Unlike pause, it also drops the results and the freshness mark, so the next
     * startLatencyProbe always measures again.
     */
    fun cancelLatencyProbe() {
        pauseLatencyProbe()
        _hasProbeAttempted.value = false
        _latencyResults.value = emptyMap()
        lastProbeMark = null
    }

    /**
     * Runs on each logged-out emission. The generation bump keeps a cancelled probe's finally from
     * setting hasProbeAttempted back to true after this reset.
     */
    private fun clearNodeData() {
        Napier.i("[NodeViewModel] - Clearing node data due to logout")
        probeJob?.cancel()
        probeJob = null
        probeGeneration++
        lastProbeMark = null
        _allNodes.value = emptyList()
        _favNodes.value = emptyList()
        _selectedNodeId.value = null
        _latencyResults.value = emptyMap()
        _isPingingNodes.value = false
        _hasProbeAttempted.value = false
        _expandedNodes.value = emptySet()
        _isFavoriteProcessing.value = false
    }

    /**
     * Fetches run in a fixed order: ISP details, nodes, favourites, then regions. An exception
     * stops the chain, so lists fetched before it keep their new values and later ones keep their
     * old values; a null response becomes an empty list.
     */
    fun manualRefresh() {
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot refresh: User not logged in")
            return
        }

        // The fetches run in this coroutine, so the finally block waits for their results.
        viewModelScope.launch {
            try {
                _isRefreshing.value = true
                ispViewModel.retrieveISPDetails()
                _allNodes.value = apiService.retrieveAllNodes() ?: emptyList()
                _favNodes.value = apiService.retrieveFavoriteNode() ?: emptyList()
                _regionList.value = apiService.retrieveNodesRegion() ?: emptyList()
                Napier.i("[NodeViewModel] - Manual refresh completed")
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Manual refresh error: ${e.message}")
            } finally {
                _isRefreshing.value = false
            }
        }
    }

    /**
     * If retrieveISPDetails or the node request throws, the node list is emptied rather than kept.
     */
    fun getAllNode() {
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot get all nodes: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                ispViewModel.retrieveISPDetails()
                _allNodes.value = apiService.retrieveAllNodes() ?: emptyList()
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error retrieving all nodes: ${e.message}")
                _allNodes.value = emptyList()
            }
        }
    }

    /**
     * Suspends the caller until the node list is replaced, which refreshAllLatencies relies on
     * before probing. The favourites refetch is launched separately and is not awaited.
     */
    suspend fun refreshAllNodesSuspend() {
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot refresh nodes: User not logged in")
            return
        }

        try {
            _isRefreshing.value = true
            try {
                ispViewModel.retrieveISPDetails()
                // Only the node request moves to Dispatchers.IO; the flow updates happen back on
                // the caller's context.
                val nodes = withContext(Dispatchers.IO) {
                    apiService.retrieveAllNodes()
                } ?: emptyList()
                _allNodes.value = nodes
                getFavoriteNode()
                Napier.i("[NodeViewModel] - Successfully refreshed all nodes")
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled caller is not treated as a failed refresh that
                // empties the list.
                throw e
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error refreshing nodes: ${e.message}")
                _allNodes.value = emptyList()
            }
        } finally {
            // This outer finally clears isRefreshing on success, failure and cancellation alike.
            _isRefreshing.value = false
        }
    }

    /**
     * Fire-and-forget wrapper for callers outside a coroutine.
     */
    fun refreshAllNodes() {
        viewModelScope.launch {
            refreshAllNodesSuspend()
        }
    }

    private fun getFavoriteNode() {
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot get favorite nodes: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                _favNodes.value = apiService.retrieveFavoriteNode() ?: emptyList()
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error retrieving favorite nodes: ${e.message}")
                _favNodes.value = emptyList()
            }
        }
    }

    /**
     * Toggles set membership by region name: {"Asia"} toggled with "Asia" becomes empty, and
     * toggling again restores {"Asia"}.
     */
    fun toggleExpand(regionName: String) {
        _expandedNodes.value = if (_expandedNodes.value.contains(regionName)) {
            _expandedNodes.value - regionName
        } else {
            _expandedNodes.value + regionName
        }
    }

    fun toggleNodeFavorite(nodeId: Long) {
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot toggle favorite: User not logged in")
            return
        }

        // The flag stays set until the launched coroutine's finally, so a second call during a
        // running toggle or removal is dropped rather than queued.
        if (_isFavoriteProcessing.value) {
            Napier.i("[NodeViewModel] - Favorite toggle already in progress, ignoring request")
            return
        }

        viewModelScope.launch {
            try {
                _isFavoriteProcessing.value = true

                val response = apiService.updateFavoriteNode(nodeId)

                // A null response is logged as a failure and no lists are refetched. Both
                // refetches launch their own coroutines and are not awaited.
                if (response != null) {
                    getFavoriteNode()
                    getAllNode()

                    Napier.i("[NodeViewModel] - Successfully toggled favorite for node: $nodeId")
                } else {
                    Napier.i("[NodeViewModel] - Failed to toggle favorite for node: $nodeId")
                }

                // Holds the flag about 300 ms past the request, so taps in that window are
                // ignored.
                delay(300)

            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error toggling favorite: ${e.message}")
            } finally {
                _isFavoriteProcessing.value = false
            }
        }
    }

    /**
     * The result of removeFavoriteNode is not examined: any call that returns without throwing is
     * logged as a success and followed by a favourites refetch.
     */
    fun removeFavoriteNode(nodeId: Long) {
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot remove favorite: User not logged in")
            return
        }

        if (_isFavoriteProcessing.value) {
            Napier.i("[NodeViewModel] - Favorite removal already in progress, ignoring request")
            return
        }

        viewModelScope.launch {
            try {
                _isFavoriteProcessing.value = true

                apiService.removeFavoriteNode(nodeId)
                getFavoriteNode()

                Napier.i("[NodeViewModel] - Successfully removed favorite for node: $nodeId")

                delay(300)

            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error removing favorite: ${e.message}")
            } finally {
                _isFavoriteProcessing.value = false
            }
        }
    }

    /**
     * Adds the node to the favourites, or removes it when it is one already.
     */
    fun toggleFavorite(nodeId: Long) {
        // Decided from the locally held favourites. For example, node 7 present in favNodes goes
        // to removeFavoriteNode; otherwise it goes to toggleNodeFavorite.
        if (_favNodes.value.any { it.id == nodeId }) {
            removeFavoriteNode(nodeId)
        } else {
            toggleNodeFavorite(nodeId)
        }
    }

    /**
     * Reloads the nodes and measures every node's latency again, ignoring fresh results.
     */
    suspend fun refreshAllLatencies() {
        // Order matters: the refresh suspends until the new node list is in place. Cancelling then
        // drops the results and the freshness mark, so the skip in startLatencyProbe cannot apply,
        // and the probe runs on the fresh list.
        refreshAllNodesSuspend()
        cancelLatencyProbe()
        startLatencyProbe(_allNodes.value)
    }

    fun getRegionList() {
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot get region list: User not logged in")
            return
        }

        viewModelScope.launch {
            try {
                _regionList.value = apiService.retrieveNodesRegion() ?: emptyList()
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error retrieving nodes region: ${e.message}")
                _regionList.value = emptyList()
            }
        }
    }

    fun selectNode(nodeId: Long) {
        _selectedNodeId.value = nodeId
    }

    fun updateLatencyResults(results: Map<String, Long>) {
        // Replaces the whole map without touching lastProbeMark, so freshness still reflects the
        // last real probe.
        _latencyResults.value = results
    }

    fun clearLatencyResults() {
        _latencyResults.value = emptyMap()
    }

    fun showUnauthorizedDialog() {
        _showUnauthorizedDialog.value = true
    }

    fun hideUnauthorizedDialog() {
        _showUnauthorizedDialog.value = false
    }

    /**
     * Clears the selected node ID after an immediate terminate-node action.
     */
    fun clearSelectedNodeAfterImmediateTerminateNode() {
        _selectedNodeId.value = null
    }

    /**
     * Builds the upload synchronously from a snapshot; only the network call runs in a coroutine.
     */
    fun uploadPingNodeStatistics() {
        if (!authService.isLoggedIn().value) {
            Napier.i("[NodeViewModel] - Cannot upload ping statistics: User not logged in")
            return
        }

        val latencySnapshot = _latencyResults.value
        if (latencySnapshot.isEmpty()) {
            Napier.i("[NodeViewModel] - No latency results to upload")
            return
        }

        // If two nodes share an IP, associate keeps the last one's nodeId.
        val ipToNodeId = _allNodes.value.associate { it.ip to it.nodeId }
        // Latencies for IPs not in the current node list are dropped, and negative (unreachable)
        // entries are kept. Example: IP A at 40 ms and IP B at -1, both known, give two entries,
        // one reachable and one unreachable.
        val results = latencySnapshot.mapNotNull { (ip, latencyMs) ->
            val nodeId = ipToNodeId[ip] ?: return@mapNotNull null
            NodeLatencyResults(nodeId = nodeId, nodeIp = ip, latencyMs = latencyMs)
        }

        if (results.isEmpty()) {
            Napier.i("[NodeViewModel] - No reachable nodes to upload")
            return
        }

        viewModelScope.launch {
            try {
                val success = apiService.uploadNodeLatencyStatistics(
                    NodeLatencyStatisticsRequest(nodeLatencyStatisticsResult = results)
                )
                val reachable = results.count { it.latencyMs >= 0 }
                val unreachable = results.size - reachable
                // Only a result equal to true is logged as success.
                if (success == true) {
                    Napier.i("[NodeViewModel] - Successfully uploaded ping statistics: ${results.size} total, $reachable reachable, $unreachable unreachable")
                } else {
                    Napier.e("[NodeViewModel] - Failed to upload ping statistics: ${results.size} total, $reachable reachable, $unreachable unreachable")
                }
            } catch (e: Exception) {
                Napier.e("[NodeViewModel] - Error uploading ping statistics: ${e.message}")
            }
        }
    }

    /**
     * Cancels the auth observer and any running probe job, both launched in viewModelScope.
     */
    override fun onCleared() {
        super.onCleared()
        authStateObserverJob?.cancel()
        probeJob?.cancel()
    }
}
