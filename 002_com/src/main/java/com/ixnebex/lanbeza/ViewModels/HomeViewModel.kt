package com.ixnebex.lanbeza.ViewModels

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiUserConnectionHistory
import com.ixnebex.lanbeza.Network.ConnectionReportUiModel
import com.ixnebex.lanbeza.Network.PaymentEnabled
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.VPN.DataLimitListener
import com.ixnebex.lanbeza.VPN.TrafficStats
import com.ixnebex.lanbeza.VPN.VPNManager
import com.ixnebex.lanbeza.VPN.XrayConfigBuilder
import com.ixnebex.lanbeza.auth.AuthenticationService
import com.ixnebex.lanbeza.deviceInfo
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.Home.HistoryState
import com.ixnebex.lanbeza.ui.Home.LimitState
import com.ixnebex.lanbeza.ui.Home.VPNMode
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.datetime.Clock

/**
 * Coordinates connection state, node selection, traffic limits and connection history for the home
 * screen. It implements DataLimitListener so VPNManager can call onLimitReached.
 */
class HomeViewModel(
    private val preferencesStorage: PreferencesStorage,
    val nodeViewModel: NodeViewModel,
    private val userViewModel: UserViewModel,
    private val vpnManager: VPNManager,
    private val apiService: APIService,
    private val dbRepository: DatabaseRepository,
    private val referralViewModel: ReferralViewModel,
    private val posterViewModel: PosterViewModel,
    private val authService: AuthenticationService
) : BaseApiViewModel(apiService), DataLimitListener {

    //===== Service State =====//
    // Connection state
    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    private val _connectionTime = MutableStateFlow(0L)
    val connectionTime: StateFlow<Long> = _connectionTime.asStateFlow()

    // Selected node information
    private val _selectedProtocol = MutableStateFlow<String?>(null)
    val selectedProtocol: StateFlow<String?> = _selectedProtocol.asStateFlow()

    private val _selectedNodeStatus = MutableStateFlow<String?>(null)
    val selectedNodeStatus: StateFlow<String?> = _selectedNodeStatus

    private val _selectedServerRole = MutableStateFlow<String?>(null)
    val selectedServerRole: StateFlow<String?> = _selectedServerRole

    private val _selectedNodeServerId = MutableStateFlow<String?>(null)
    val selectedNodeServerId: StateFlow<String?> = _selectedNodeServerId.asStateFlow()

    private val _selectedNodeServerIp = MutableStateFlow<String?>(null)
    val selectedNodeServerIp: StateFlow<String?> = _selectedNodeServerIp.asStateFlow()

    private val _selectedNodeRegion = MutableStateFlow<String?>(null)
    val selectedNodeRegion: StateFlow<String?> = _selectedNodeRegion.asStateFlow()

    private val _selectedChineseNodeRegion = MutableStateFlow<String?>(null)
    val selectedChineseNodeRegion: StateFlow<String?> = _selectedChineseNodeRegion.asStateFlow()

    private val _selectedVPNMode = MutableStateFlow(VPNMode.GLOBAL)
    val selectedVPNMode: StateFlow<VPNMode> = _selectedVPNMode.asStateFlow()

    private val _selectedIndex = MutableStateFlow(0)
    val selectedIndex = _selectedIndex.asStateFlow()

    // UI dialog states
    private val _showDisconnectDialog = MutableStateFlow(false)
    val showDisconnectDialog: StateFlow<Boolean> = _showDisconnectDialog.asStateFlow()

    private val _showReachedLimitDialog = mutableStateOf(false)
    val showReachedLimitDialog: State<Boolean> = _showReachedLimitDialog

    private val _showDevMode = MutableStateFlow(false)
    val showDevMode: StateFlow<Boolean> = _showDevMode.asStateFlow()

    private val _showConnectionFailedDialog = mutableStateOf(false)
    val showConnectionFailedDialog: State<Boolean> = _showConnectionFailedDialog

    private val _showBlockedDialog = mutableStateOf(false)
    val showBlockedDialog: State<Boolean> = _showBlockedDialog

    // Configuration states
    private val _isBypassSwitchChecked = mutableStateOf(false)

    fun isBypassSwitchChecked(): androidx.compose.runtime.State<Boolean> = _isBypassSwitchChecked

    // Connection reporting
    private val _reportUiModel =
        MutableStateFlow(ConnectionReportUiModel("", "", "", 0L, 0.0, 0.0))

    val reportUiModel: StateFlow<ConnectionReportUiModel> = _reportUiModel.asStateFlow()
    private val _isDisconnecting = MutableStateFlow(false)
    val isDisconnecting: StateFlow<Boolean> = _isDisconnecting

    private val _disconnectSucess = MutableStateFlow(false)
    val disconnectSuccess: StateFlow<Boolean> = _disconnectSucess

    // Payment check status
    private val _enabledStatus = MutableStateFlow<PaymentEnabled?>(null)
    val enabledStatus: StateFlow<PaymentEnabled?> = _enabledStatus

    // TOS status
    private val _hasSeenTOS = MutableStateFlow<Boolean?>(null)
    val hasSeenTOS: StateFlow<Boolean?> = _hasSeenTOS

    //===== Dev Mode State =====//
    // Desktop TUN mode
    private val _desktopIsTunMode = MutableStateFlow(false)
    val desktopIsTunMode: StateFlow<Boolean> = _desktopIsTunMode.asStateFlow()

    // Traffic data
    private val _currentServerUsage = MutableStateFlow(0L)
    val currentServerUsage: StateFlow<Long> = _currentServerUsage.asStateFlow()

    private val _currentServerLimit = MutableStateFlow(0L)
    val currentServerLimit: StateFlow<Long> = _currentServerLimit.asStateFlow()

    private val _isServerUsageLimit = MutableStateFlow(LimitState.NONE)
    val isServerUsageLimit: StateFlow<LimitState> = _isServerUsageLimit.asStateFlow()

    private val _isDevConfig = MutableStateFlow(false)
    val isDevConfig: StateFlow<Boolean> = _isDevConfig.asStateFlow()

    private val _isDevListenMode = MutableStateFlow(false)
    val isDevListenMode = _isDevListenMode.asStateFlow()

    /**
     * Set by the dev config and listen-mode changes. vpnRestart reads it to do a full stop and a 2
     * s wait before restarting, and clears it only after that stop succeeds.
     */
    private val _needForceStop = MutableStateFlow(false)
    private val _devConfig = MutableStateFlow<String>("")


    private val _thisConnectionDetails = MutableStateFlow(
        UserConnectionHistory(
            userId = "",
            serverId = "",
            nodeName = "",
            regionName = "",
            timeConnected = 0L,
            timeDisconnected = 0L,
            connectionTime = 0L,
            status = HistoryState.Success
        )
    )
    val thisConnectionDetails: StateFlow<UserConnectionHistory> = _thisConnectionDetails.asStateFlow()

    // Connection history management
    private var recordHistoryJob: Job? = null
    /**
     * Epoch milliseconds of the last successful start. 0 means no start has been recorded by this
     * ViewModel, and onDisconnectConfirm checks for that.
     */
    private var connectionStartTime: Long = 0L
    private var connectionEndTime: Long = 0L
    private var isConnecting: Boolean = false
    private var userId: String = ""

    /**
     * Collection begins with the first subscriber. Until then, .value stays at TrafficStats(0.0,
     * 0.0), and that is what onDisconnectConfirm records as the final average speeds.
     */
    val trafficStats = vpnManager.trafficStats
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = TrafficStats(0.0, 0.0)
        )
    private val _finalAvgUploadSpeed = MutableStateFlow(0.0)
    private val _finalAvgDownloadSpeed = MutableStateFlow(0.0)

    //===== Database Repositories =====//
    private val bypassApps = dbRepository.bypassApps
    private val bypassWebsites = dbRepository.bypassWebsites
    private val dbHistory = dbRepository.connectionHistory

    // Config
    private val configBuilder = XrayConfigBuilder()

    //===== UI Constants =====//
    val roundedCornerShape = RoundedCornerShape(
        topStart = 16.dp,
        topEnd = 16.dp
    )

    //===== Init =====//
    init {
        Napier.i("[HomeViewModel] Initializing HomeViewModel")
        observeConnectionState()

        // Check if we have a previous setup
        viewModelScope.launch {
            recordHistoryJob?.cancel()
            // A temp history still stored at launch belongs to a session that never reached
            // onDisconnectConfirm. It is uploaded and cleared once here.
            checkIncompleteHistory()
            loadBypassSwitchState()

            // Initialize VPN manager
            vpnManager.setDataLimitListener(this@HomeViewModel)
            vpnManager.setVpnConflictCallback {
                handleVpnConflict()
            }

            _hasSeenTOS.value = preferencesStorage.hasSeenTOS()

            // allNodes is a StateFlow, so this collect never returns and this coroutine stays
            // suspended for the ViewModel's lifetime. Code placed after it in this block would
            // never run.
            nodeViewModel.allNodes.collect { nodes ->
                if (_connectionState.value == ConnectionState.CONNECTED && _selectedNodeStatus.value != null) {
                    updateSelectedNodeStatus()
                }
            }
        }
    }

    //===== API Service =====//

    override suspend fun initializeWithApi() {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] User not logged in, skipping API initialization")
            return
        }
        Napier.i("[HomeViewModel] Starting API initialization")
        try {
            // Both calls run before the selection is restored. getUserInfo sets userId, which
            // every history record and upload depends on.
            checkPaymentEnabled()
            getUserInfo()

            // Restore app state after network connection
            val userRole = userViewModel.currentUserRole
            val savedSelection = preferencesStorage.getSelection()
            // Positional destructuring. The order must match the components returned by
            // getSelection: protocol, IP, region, Chinese region, role. The server id is not
            // restored here, so _selectedNodeServerId stays null until onProtocolSelected runs.
            val (protocol, serverIp, serverRegion, serverChineseRegion, selectedNodeRole) = savedSelection

            // Restore VPN mode and settings
            val savedVpnMode = preferencesStorage.getVpnMode()
            val savedListenMode = preferencesStorage.getBroadcastSetting()
            val savedTunMode = preferencesStorage.getDesktopIsTunMode()

            savedVpnMode?.let {
                _selectedVPNMode.value = it
                // Keeps the selector index in step with the restored mode: GLOBAL 0, INTELLIGENT
                // 1, DIRECT 2.
                _selectedIndex.value = when (it) {
                    VPNMode.GLOBAL -> 0
                    VPNMode.INTELLIGENT -> 1
                    VPNMode.DIRECT -> 2
                }
            }

            savedListenMode?.let {
                _isDevListenMode.value = it
            }

            savedTunMode?.let {
                _desktopIsTunMode.value = it
            }

            // Check role match and restore node selection
            if (selectedNodeRole == null || selectedNodeRole == userRole) {
                protocol?.let { _selectedProtocol.value = it }
                serverIp?.let { _selectedNodeServerIp.value = it }
                serverRegion?.let { _selectedNodeRegion.value = it }
                serverChineseRegion?.let { _selectedChineseNodeRegion.value = it }
                selectedNodeRole?.let { _selectedServerRole.value = it }
            } else {
                Napier.i("[HomeViewModel] User role changed, clearing selection")
                preferencesStorage.clearSelection()
                clearSelected()
            }

            Napier.i("[HomeViewModel] API initialization completed")
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] API initialization failed: ${e.message}")
        }
    }

    private suspend fun getUserInfo() {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, skipping user info retrieval")
            // "Unknown User" is a sentinel. handleConnectionHistory neither stores nor uploads
            // anything while userId holds it.
            userId = "Unknown User"
            // Clear user-specific data in referral and poster view models
            referralViewModel.onUserLogout()
            posterViewModel.onUserLogout()
            return
        }
        try {
            Napier.i("retrieveUserInformation 3")
            val user = apiService.retrieveUserInformation()
            val newUserId = user?.id ?: "Unknown User"

            // Check if user changed
            val userChanged = userId != newUserId
            userId = newUserId

            // Notify referral and poster view models about user change
            dbRepository.setUserId(userId)
            // A null user maps to "Unknown User" and triggers neither onUserLogin nor
            // onUserLogout. The previous state of the referral and poster view models is left as
            // it was.
            if (userChanged && newUserId != "Unknown User") {
                referralViewModel.onUserLogin(newUserId)
                posterViewModel.onUserLogin(newUserId)
                Napier.i("[HomeViewModel] User updated: $newUserId")
            }

        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Failed to get user info: ${e.message}")
            userId = "Unknown User"
            // Clear user-specific data on error
            referralViewModel.onUserLogout()
            posterViewModel.onUserLogout()
        }
    }

    private suspend fun checkPaymentEnabled() {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, skipping payment status check")
            return
        }
        try {
            val response = apiService.getPlanEnabledStatus()

            if (response != null) {
                _enabledStatus.value = response
                Napier.i("[HomeViewModel] Payment status retrieved")
            }
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Failed to get payment status: ${e.message}")
        }
    }

    private suspend fun handleServerDataUsage() {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, skipping server usage check")
            return
        }
        try {
            // Record traffic usage on server
            val r = apiService.recordTrafficUsage(0L)
            val currentUsage = r?.currentUsage ?: 0L
            val maxUsage = r?.maxUsage ?: 0L
            val message = r?.message ?: "null"

            // Update usage status
            val isLimit = if (maxUsage > 0 && currentUsage >= maxUsage) {
                LimitState.LIMIT
            } else {
                LimitState.NONE
            }
            _isServerUsageLimit.value = isLimit
            _currentServerLimit.value = maxUsage
            _currentServerUsage.value = currentUsage

            Napier.i("[HomeViewModel] Server status: $message")
            Napier.i("[HomeViewModel] Server usage: $currentUsage/$maxUsage")
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Failed to get server usage: ${e.message}")
        }
    }

    /**
     * When connected, the tunnel is stopped first and the state becomes LIMIT_WHEN_CONNECTED. The
     * dialog is shown in both branches, after any disconnect has finished.
     */
    override suspend fun onLimitReached() {
        Napier.i("[HomeViewModel] Data limit reached")
        if (_connectionState.value == ConnectionState.CONNECTED) {
            _isServerUsageLimit.value = LimitState.LIMIT_WHEN_CONNECTED
            onDisconnectConfirm()
        } else {
            _isServerUsageLimit.value = LimitState.LIMIT
        }
        _showReachedLimitDialog.value = true
    }

    /**
     * Looks the node up by IP in the latest list. A node that has vanished keeps its last known
     * status.
     */
    private fun updateSelectedNodeStatus() {
        val currentNodeIp = _selectedNodeServerIp.value ?: return
        val latest = nodeViewModel.allNodes.value
        val currentNode = latest.firstOrNull { it.ip == currentNodeIp }
        if (currentNode != null) {
            val oldStatus = _selectedNodeStatus.value
            val newStatus = currentNode.status
            if (oldStatus != newStatus) {
                _selectedNodeStatus.value = newStatus
                Napier.i("[HomeViewModel] Node status updated: $currentNodeIp -> $newStatus")
            }
        } else {
            Napier.w("[HomeViewModel] Selected node not found: $currentNodeIp")
        }
    }

    //===== Node Management =====//
    fun onProtocolSelected(
        protocol: String,
        serverId: String,
        ip: String,
        status: String,
        region: String,
        chineseRegion: String,
        serverRole: String
    ) {
        // Update state
        _selectedProtocol.value = protocol
        _selectedNodeServerId.value = serverId
        _selectedNodeServerIp.value = ip
        _selectedNodeStatus.value = status
        _selectedNodeRegion.value = region
        _selectedServerRole.value = serverRole
        _selectedChineseNodeRegion.value = chineseRegion

        Napier.i("[HomeViewModel] Node selected: $region ($ip), Role: $serverRole")

        // Save to preferences
        viewModelScope.launch {
            // Saving runs in its own coroutine, separate from the restart below. The two are not
            // ordered against each other.
            preferencesStorage.saveSelection(
                selectedProtocol = protocol,
                selectedNodeServerId = serverId,
                selectedNodeServerIp = ip,
                selectedNodeServerRegion = region,
                selectedChineseNodeRegion = chineseRegion,
                selectedServerRole = serverRole
            )
        }

        // Restart if connected
        if (_connectionState.value == ConnectionState.CONNECTED) {
            viewModelScope.launch {
                // Closes any open disconnect dialog, since the tunnel is being replaced rather
                // than stopped.
                _showDisconnectDialog.value = false
                vpnRestart()
            }
        }
    }

    /**
     * Only protocol, IP, region and role are cleared. Server id, status and Chinese region keep
     * their values.
     */
    private fun clearSelected() {
        _selectedProtocol.value = null
        _selectedNodeServerIp.value = null
        _selectedNodeRegion.value = null
        _selectedServerRole.value = null
    }

    //===== Connection Management =====//
    fun onConnectButtonClick() {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, cannot connect")
            return
        }
        // Clears the per-session details on every tap, including the tap that only opens the
        // disconnect dialog.
        resetConnectionHistory()
        when (_connectionState.value) {
            ConnectionState.DISCONNECTED -> {
                isConnecting = true
                _connectionState.value = ConnectionState.CONNECTING
                viewModelScope.launch {
                    vpnStart()
                }
            }

            // Taps during an attempt are ignored, so a second start can't be launched.
            ConnectionState.CONNECTING -> {} // Do nothing
            ConnectionState.CONNECTED -> {
                _showDisconnectDialog.value = true
            }
        }
    }

    // Handles the actual connection logic
    private suspend fun vpnStart() {
        handleServerDataUsage() // Re-check traffic before starting
        // Only LIMIT blocks the start. handleServerDataUsage has just rewritten the state to LIMIT
        // or NONE, unless its request threw.
        if (_isServerUsageLimit.value != LimitState.LIMIT) {
            handleVPNAction(vpnOperation = { config ->
                vpnManager.startVPN(config)
            })
        } else {
            Napier.i("[HomeViewModel] Traffic limit exceeded: ${_currentServerUsage.value}/${_currentServerLimit.value}")
            // Set to DISCONNECTED before onLimitReached so that call takes its not-connected
            // branch and doesn't try to stop the tunnel.
            _connectionState.value = ConnectionState.DISCONNECTED
            onLimitReached()
        }
    }

    // Handles the actual restart logic
    private suspend fun vpnRestart() {
        // Check if we need to force stop VPN first
        if (_needForceStop.value) {
            // A failed stop leaves _needForceStop set, so the next restart attempts the full stop
            // again.
            val forceStopResult = vpnManager.stopVPN()
            if (!forceStopResult) {
                Napier.e("[HomeViewModel] Failed to force stop VPN during restart")
                _connectionState.value = ConnectionState.DISCONNECTED
                _showConnectionFailedDialog.value = true
                return
            }
            _needForceStop.value = false
            // Gives the stopped tunnel 2 s to clean up before the restart below.
            delay(2000) // Wait for cleanup after force stop
        }

        handleServerDataUsage() // Re-check traffic before restart
        if (_isServerUsageLimit.value != LimitState.LIMIT) {
            handleVPNAction(vpnOperation = { config ->
                vpnManager.restartVPN(config)
            })
        } else {
            Napier.i("[HomeViewModel] Traffic limit exceeded during restart ${_currentServerUsage.value}/${_currentServerLimit.value}")
            _connectionState.value = ConnectionState.DISCONNECTED
            onLimitReached()
        }
    }

    suspend fun onDisconnectConfirm() {
        // Leaving CONNECTED first ends the recordPrefConnectionHistory loop and freezes the timer.
        // The state is set back to CONNECTED if stopVPN fails.
        _connectionState.value = ConnectionState.DISCONNECTED
        _isDisconnecting.value = true
        try {
            // End time and average speeds are captured before stopVPN, while the session's stats
            // are still current.
            connectionEndTime = Clock.System.now().toEpochMilliseconds()
            _finalAvgUploadSpeed.value = trafficStats.value.avgUploadSpeed
            _finalAvgDownloadSpeed.value = trafficStats.value.avgDownloadSpeed
            Napier.i("[HomeViewModel] Stopping VPN")
            val state = vpnManager.stopVPN()
            if (state) {
                // Without a valid start time in memory, the temp history is used instead. Its
                // timeDisconnected is the last 30 s refresh, so the recorded duration can be up to
                // about 30 s shorter than the real one.
                if (connectionStartTime <= 0 || connectionEndTime <= connectionStartTime) {
                    Napier.i("[HomeViewModel] Invalid connection time, use unsaved history")
                    val unsavedHistory = preferencesStorage.getTempHistory()
                    if (unsavedHistory == null) {
                        Napier.i("[HomeViewModel] No unsaved history found")
                    } else {
                        _thisConnectionDetails.value = unsavedHistory
                        updateReportUiModel()
                        Napier.i("[HomeViewModel] Saving connection history: ${_thisConnectionDetails.value}")
                        handleConnectionHistory(_thisConnectionDetails.value)
                        // Cleared after handling so checkIncompleteHistory won't upload this
                        // session again at the next launch.
                        preferencesStorage.clearTempHistory()
                    }
                } else {
                    _thisConnectionDetails.value = UserConnectionHistory(
                        userId = userId,
                        serverId = _selectedNodeServerId.value ?: "Unknown SeverId",
                        nodeName = _selectedProtocol.value ?: "Unknown Node",
                        regionName = _selectedNodeRegion.value ?: "Unknown",
                        timeConnected = connectionStartTime,
                        timeDisconnected = connectionEndTime,
                        connectionTime = connectionEndTime - connectionStartTime,
                        status = HistoryState.Success,
                    )
                    // Must run before the finally block's resetConnectionHistory. The report keeps
                    // the copied values while _thisConnectionDetails is cleared.
                    updateReportUiModel()
                    Napier.i("[HomeViewModel] Saving connection history: ${_thisConnectionDetails.value}")
                    handleConnectionHistory(_thisConnectionDetails.value)
                    preferencesStorage.clearTempHistory()
                }
                // Stops the 30 s temp-history refresher once the history has been written.
                recordHistoryJob?.cancel()
                _disconnectSucess.value = true
                _showDisconnectDialog.value = false
                Napier.i("[HomeViewModel] VPN stopped successfully")
            } else {
                Napier.e("[HomeViewModel] Failed to stop VPN")
                _connectionState.value = ConnectionState.CONNECTED
                _isDisconnecting.value = false
                _disconnectSucess.value = false
                _showDisconnectDialog.value = false
            }
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Disconnect error: ${e.message}")
            _disconnectSucess.value = false
        } finally {
            // Runs on success, failure and exceptions alike. connectionStartTime is left unchanged
            // here.
            resetConnectionHistory()
            _isDisconnecting.value = false
            _connectionTime.value = 0L
        }
    }

    /**
     * vpnOperation is startVPN or restartVPN and receives the finished config. A false result is
     * handled as a connection failure.
     */
    private suspend fun handleVPNAction(vpnOperation: suspend (String) -> Boolean) {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, cannot perform VPN action")
            _connectionState.value = ConnectionState.DISCONNECTED
            return
        }
        Napier.i("[HomeViewModel] IsDevConfig: ${_isDevConfig.value}")
        // When the switch is off, empty lists are passed, so exclusions from an earlier session
        // are not carried over.
        val currentBypassApps = if (_isBypassSwitchChecked.value) bypassApps.value else emptyList()
        val currentBypassWebsites =
            if (_isBypassSwitchChecked.value) bypassWebsites.value else emptyList()

        vpnManager.setExcludeApps(currentBypassApps)
        Napier.i("[HomeViewModel] BypassButton: ${_isBypassSwitchChecked.value}")
        Napier.i("[HomeViewModel] Bypass Websites: ${currentBypassWebsites.joinToString { it.domainName }}")
        Napier.i("[HomeViewModel] Bypass Apps: ${currentBypassApps.joinToString { it.appName }}")

        val config = if (_isDevConfig.value) {
            val oriConfig = _devConfig.value
            Napier.i("[HomeViewModel] UseDevConfig:\n$oriConfig")
            oriConfig
        } else {
            try {
                Napier.i("[HomeViewModel] Fetching API outbound...")
                // The outbound fetch is limited to 10 s. TimeoutCancellationException is caught
                // before Exception so a timeout gets its own log line.
                val outbound = withTimeout(10000) {
                    // toString() turns a null result into the text "null", which the check below
                    // rejects.
                    apiService.retrieveConfigOutbound("${_selectedNodeServerIp.value}:7777").toString()
                }
                Napier.i("[HomeViewModel] Outbound: \n" + outbound.length)

                if (outbound.isNotEmpty() && outbound != "null") {
                    val oriConfig = configBuilder.buildConfig(
                        outbound = outbound,
                        bypassWebsites = currentBypassWebsites,
                        vpnMode = _selectedVPNMode.value,
                        listenIP = _isDevListenMode.value,
                    )
                    Napier.i("[HomeViewModel] Generated config:\n" + oriConfig.length)
                    oriConfig
                } else {
                    Napier.e("[HomeViewModel] Empty API outbound response")
                    "Invalid Config"
                }
            } catch (e: TimeoutCancellationException) {
                Napier.e("[HomeViewModel] Request timeout: ${e.message}")
                "Invalid Config"
            } catch (e: Exception) {
                Napier.e("[HomeViewModel] Config generation failed: ${e.message}")
                "Invalid Config"
            }
        }

        // "Invalid Config" is the sentinel produced by every failure branch above. An empty dev
        // config is rejected the same way.
        if (config == "Invalid Config" || config.isEmpty()) {
            handleConnectionFailure()
            isConnecting = false
            return
        }

        if (!vpnOperation(config)) {
            handleConnectionFailure()
            isConnecting = false
            return
        }

        // Successful connection
        connectionStartTime = Clock.System.now().toEpochMilliseconds()
        _connectionState.value = ConnectionState.CONNECTED

        // Start periodic connection history updates
        recordHistoryJob?.cancel()
        recordHistoryJob = viewModelScope.launch {
            recordPrefConnectionHistory()
        }

        // Save temporary connection data
        val tempHistory = UserConnectionHistory(
            userId = userId,
            serverId = _selectedNodeServerId.value ?: "Unknown ServerId",
            nodeName = _selectedProtocol.value ?: "Unknown Node",
            regionName = _selectedNodeRegion.value ?: "Unknown",
            timeConnected = connectionStartTime,
            timeDisconnected = connectionStartTime,
            connectionTime = 0,
            status = HistoryState.Success,
        )
        preferencesStorage.saveTempHistory(tempHistory)

        Napier.i("[HomeViewModel] VPN connected successfully")
        isConnecting = false
    }

    //===== Error Handling =====//
    private suspend fun handleConnectionFailure() {
        // The failure is recorded with Error status. handleConnectionHistory uploads it but never
        // stores non-Success rows locally.
        _connectionState.value = ConnectionState.DISCONNECTED
        val tempConnectionTime = Clock.System.now().toEpochMilliseconds()

        val connectionDetails = UserConnectionHistory(
            userId = userId,
            serverId = _selectedNodeServerId.value ?: "Unknown SeverId",
            nodeName = _selectedProtocol.value ?: "Unknown Node",
            regionName = _selectedNodeRegion.value ?: "Unknown",
            timeConnected = tempConnectionTime,
            timeDisconnected = tempConnectionTime,
            connectionTime = 0,
            status = HistoryState.Error
        )
        handleConnectionHistory(connectionDetails)
        preferencesStorage.clearTempHistory()
        _showConnectionFailedDialog.value = true

        // Tears down whatever the failed attempt left running. Its result is not checked.
        vpnManager.stopVPN()
        Napier.e("[HomeViewModel] VPN connection failed")
    }

    //===== History Management =====//
    private suspend fun checkIncompleteHistory() {
        val history = preferencesStorage.getTempHistory()
        if (history == null) {
            Napier.i("[HomeViewModel] Empty incomplete history")
            return
        }

        Napier.i("[HomeViewModel] Processing incomplete history $history")
        handleConnectionHistory(history)
        preferencesStorage.clearTempHistory()
    }

    private suspend fun recordPrefConnectionHistory() {
        // The loop ends on its next check after the state leaves CONNECTED. onDisconnectConfirm
        // also cancels the job directly.
        while (_connectionState.value == ConnectionState.CONNECTED) {
            try {
                val currentTime = Clock.System.now().toEpochMilliseconds()
                val tempConnection = preferencesStorage.getTempHistory()
                if (tempConnection == null) {
                    Napier.w("[HomeViewModel] No temp history found during backup - this shouldn't happen")
                } else {
                    val updatedConnection = tempConnection.copy(
                        timeDisconnected = currentTime,
                        connectionTime = currentTime - tempConnection.timeConnected
                    )
                    preferencesStorage.saveTempHistory(updatedConnection)
                    Napier.d("[HomeViewModel] Updated temp history: connection time ${updatedConnection.connectionTime}ms")
                }
            } catch (e: Exception) {
                Napier.e("[HomeViewModel] Failed to update temp history: ${e.message}")
            }
            // Refresh interval of 30 s. This bounds how much connection time can be lost if the
            // process ends while connected.
            delay(30000)
        }
    }

    private suspend fun handleConnectionHistory(connectionDetails: UserConnectionHistory) {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, skipping history upload")
            return
        }
        val newData = ApiUserConnectionHistory(
            connectionDetails.serverId,
            nodeName = connectionDetails.nodeName,
            regionName = connectionDetails.regionName,
            userDevice = deviceInfo.deviceOS,
            timeConnected = connectionDetails.timeConnected,
            timeDisconnected = connectionDetails.timeDisconnected,
            connectionTime = connectionDetails.connectionTime,
            status = connectionDetails.status
        )
        Napier.i("[HomeViewModel] Connection Details: $connectionDetails")
        // Nothing is stored or uploaded until getUserInfo has set a real id.
        if (userId == "Unknown User") {
            Napier.w("[HomeViewModel] Cannot save history for unknown user")
            return
        }
        // Only successful sessions go into the local database. Every record, including errors,
        // goes to the upload below.
        if (connectionDetails.status == HistoryState.Success) {
            dbRepository.dbConnectionHistoryDao.upsertHistory(connectionDetails)
        }
        try {
            val r = apiService.updateConnectionHistory(newData)
            Napier.i("[HomeViewModel] History uploaded successfully: $r")
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Failed to upload history: ${e.message}")
        }
    }

    /**
     * Keeps the current userId and clears all other per-session fields.
     */
    fun resetConnectionHistory() {
        _thisConnectionDetails.value = UserConnectionHistory(
            userId = userId,
            serverId = "",
            nodeName = "",
            regionName = "",
            timeConnected = 0L,
            timeDisconnected = 0L,
            connectionTime = 0L,
            status = HistoryState.Success
        )
    }

    //===== UI Helpers =====//
    private fun updateReportUiModel() {
        _reportUiModel.value = ConnectionReportUiModel(
            location = _thisConnectionDetails.value.regionName,
            node = _thisConnectionDetails.value.nodeName,
            ip = _selectedNodeServerIp.value ?: "Unknown IP",
            duration = _thisConnectionDetails.value.connectionTime,
            averageUploadSpeed = _finalAvgUploadSpeed.value,
            averageDownloadSpeed = _finalAvgDownloadSpeed.value
        )
    }

    // Updates the connection timer every second while connected
    private fun observeConnectionState() {
        viewModelScope.launch {
            // Elapsed time in milliseconds, refreshed every 1 s while connected. Example: start
            // 10_000, now 75_500, elapsed 65_500.
            while (true) { // This will automatically stop when viewModelScope is cancelled
                if (_connectionState.value == ConnectionState.CONNECTED) {
                    _connectionTime.value =
                        Clock.System.now().toEpochMilliseconds() - connectionStartTime
                }
                delay(1000)
            }
        }
    }

    suspend fun onVPNModeChange(selectedMode: VPNMode) {
        // Re-selecting the current mode still persists it but does not restart anything.
        if (_selectedVPNMode.value == selectedMode) {
            Napier.i("[HomeViewModel] VPN mode same: $selectedMode")
            preferencesStorage.storeVpnMode(selectedMode)
            return
        }
        _selectedVPNMode.value = selectedMode

        Napier.i("[HomeViewModel] VPN mode changed: $selectedMode")
        preferencesStorage.storeVpnMode(selectedMode)
        if (_connectionState.value == ConnectionState.CONNECTED) {
            // Unlike vpnRestart, this path skips the usage check and the dev config and takes its
            // config from getCurrentConfigForDev. connectionStartTime is kept, so the timer
            // continues from the original start.
            _connectionState.value = ConnectionState.CONNECTING
            viewModelScope.launch {
                if (!vpnManager.restartVPN(getCurrentConfigForDev())) {
                    handleConnectionFailure()
                    return@launch
                }
                _connectionState.value = ConnectionState.CONNECTED
            }
        }
    }

    //===== Preferences =====//
    private fun loadBypassSwitchState() {
        viewModelScope.launch {
            try {
                val savedState = preferencesStorage.getBypassSwitchEnabled()
                _isBypassSwitchChecked.value = savedState
                Napier.i("[HomeViewModel] Bypass switch loaded: $savedState")
            } catch (e: Exception) {
                Napier.e("[HomeViewModel] Failed to load bypass state: ${e.message}")
            }
        }
    }

    fun setSwitchState(enabled: Boolean) {
        viewModelScope.launch {
            try {
                _isBypassSwitchChecked.value = enabled
                preferencesStorage.setBypassSwitchEnabled(enabled)
                Napier.i("[HomeViewModel] Bypass switch updated: $enabled")
            } catch (e: Exception) {
                Napier.e("[HomeViewModel] Failed to save bypass state: ${e.message}")
                // If saving fails, the switch is flipped back to its previous value.
                _isBypassSwitchChecked.value = !enabled
            }
        }
    }

    fun onApplySettingsClick() {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, cannot apply settings")
            return
        }
        // Restart VPN to apply new settings
        Napier.i("[HomeViewModel] Applying split tunneling settings ${_isBypassSwitchChecked.value}")
        // Shows CONNECTING even when disconnected. vpnRestart sets the final state.
        isConnecting = true
        _connectionState.value = ConnectionState.CONNECTING
        viewModelScope.launch {
            vpnRestart()
        }
    }

    //===== Dev Options =====//
    suspend fun onChangeConfigApply(newConfig: String) {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, cannot apply dev config")
            return
        }
        // Sets _needForceStop, so a connected tunnel is fully stopped, followed by a 2 s wait,
        // before the dev config is applied.
        setUseDevConfig()
        _devConfig.value = newConfig
        if (connectionState.value == ConnectionState.CONNECTED) vpnRestart() else vpnStart()
    }

    fun setUseDevConfig() {
        _isDevConfig.value = true
        _needForceStop.value = true
    }

    suspend fun setUseOriConfig() {
        _isDevConfig.value = false
        if (connectionState.value == ConnectionState.CONNECTED) vpnRestart() else vpnStart()
    }

    suspend fun setListenModeChange() {
        // Changing the listen address also forces a full stop before the restart. The change is
        // applied immediately whether or not a tunnel is up.
        _needForceStop.value = true
        _isDevListenMode.value = !_isDevListenMode.value
        preferencesStorage.storeBroadcastSetting(_isDevListenMode.value)
        Napier.i("[HomeViewModel] Using 0.0.0.0: ${_isDevListenMode.value}")
        if (connectionState.value != ConnectionState.CONNECTED) {
            vpnStart()
        } else {
            vpnRestart()
        }
    }

    /**
     * Returns either a config or an error text starting with "[HomeViewModel]". API and build
     * failures never throw out of here. Unlike handleVPNAction, the outbound fetch has no timeout.
     */
    suspend fun getCurrentConfigForDev(): String {
        if (authService.isLoggedIn().value == false) {
            return "[HomeViewModel] Not logged in - cannot generate config"
        }
        val currentBypassWebsites =
            if (_isBypassSwitchChecked.value) bypassWebsites.value else emptyList()

        val outbound = try {
            val url = apiService.retrieveConfigOutbound("${_selectedNodeServerIp.value}:7777")
            val r = "$url"
            Napier.i("[HomeViewModel] API outbound retrieved: ${r.take(100)}...")
            r
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] API outbound retrieval failed: ${e.message}")
            return "[HomeViewModel] Invalid Config - API retrieval failed: ${e.message}"
        }

        return if (outbound.isNotEmpty() && outbound != "null") {
            try {
                val config = configBuilder.buildConfig(
                    outbound = outbound,
                    bypassWebsites = currentBypassWebsites,
                    vpnMode = selectedVPNMode.value,
                    listenIP = isDevListenMode.value,
                )
                config
            } catch (e: Exception) {
                Napier.e("[HomeViewModel] Error building config: $e")
                "[HomeViewModel] Invalid Config - Config building failed: ${e.message}"
            }
        } else {
            Napier.w("[HomeViewModel] API outbound is empty or null")
            "[HomeViewModel] Invalid Config - Empty or null API response"
        }
    }

    fun onDevMode() {
        _showDevMode.value = true
    }

    fun onDevModeDismiss() {
        _showDevMode.value = false
    }

    fun onDisconnectDialogDismiss() {
        _showDisconnectDialog.value = false
    }

    fun onLimitDialogDismiss() {
        _showReachedLimitDialog.value = false
    }

    fun dismissConnectionFailedDialog() {
        _showConnectionFailedDialog.value = false
    }

    fun dismissBlockedDialog() {
        _showBlockedDialog.value = false
    }

    fun updateSelectedIndex(index: Int) {
        _selectedIndex.value = index
    }

    suspend fun setDesktopIsTunMode() {
        _desktopIsTunMode.value = !_desktopIsTunMode.value
        preferencesStorage.saveDesktopIsTunMode(_desktopIsTunMode.value)
    }
    //=== Vpn Conflict ===//
    private fun handleVpnConflict() {
        Napier.i("[HomeViewModel] VPN conflict detected")
        viewModelScope.launch {
            try {
                onDisconnectConfirm()
            } catch (e: Exception) {
                Napier.e("[HomeViewModel] Error handling VPN conflict: ${e.message}")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel() // Cancel all coroutines in this ViewModel scope
        // Detaches the listener so VPNManager no longer reaches this instance after it is cleared.
        vpnManager.setDataLimitListener(null)
    }
}
