/*
 * Runs the home screen's VPN session. It keeps the selected node, the mode and the settings as
 * observable state. A start or restart goes through vpnStart or vpnRestart, which first refresh
 * the server traffic figures and then pass a start or restart operation to runVPNAction.
 * runVPNAction fetches or takes the core config, runs the operation, and on success marks the
 * session CONNECTED and starts its history backup. connectionStartTime, userId and the temporary
 * history record in preferences are shared by these steps and by onDisconnectConfirm, which closes
 * the session record. Most network steps return early when the user is not logged in.
 */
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
import com.ixnebex.lanbeza.Network.AllNodes
import com.ixnebex.lanbeza.VPN.TimeProvider
import com.ixnebex.lanbeza.ui.AI.filterNodesByUserRole
import com.ixnebex.lanbeza.ui.Home.formatTime
import com.ixnebex.lanbeza.ui.NodeSystem.NodePreferenceSelection
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.datetime.Clock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import io.ktor.client.statement.bodyAsText
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Implements DataLimitListener, so VPNManager calls onLimitReached when usage runs out. The init
 * block registers this listener and onCleared removes it. getUserInfo sends login and logout
 * notices to the referral and poster view models passed in here.
 */
class HomeViewModel(
    val preferencesStorage: PreferencesStorage,
    val nodeViewModel: NodeViewModel,
    val userViewModel: UserViewModel,
    private val vpnManager: VPNManager,
    apiService: APIService,
    private val dbRepository: DatabaseRepository,
    private val referralViewModel: ReferralViewModel,
    private val posterViewModel: PosterViewModel,
    private val authService: AuthenticationService,
    private val globalDialogViewModel: GlobalDialogViewModel
) : BaseApiViewModel(apiService), DataLimitListener {

    //===== Service State =====//
    // Connection state
    val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    /**
     * This is the session's phase. The history backup loop and the daily restart loop end once
     * they see a value other than CONNECTED, and the timer stops advancing.
     */
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    /**
     * Holds the elapsed milliseconds of the running session, recomputed each second by
     * observeConnectionState. It returns to 0 when a disconnect finishes and when a restart closes
     * the previous record.
     */
    val _connectionTime = MutableStateFlow(0L)
    val connectionTime: StateFlow<Long> = _connectionTime.asStateFlow()

    // Selected node information
    val _selectedNodeEnglishName = MutableStateFlow<String?>(null)
    /**
     * onProtocolSelected writes all the selected node fields together, and initializeWithApi
     * restores them from preferences. The English name and region are what history records and
     * reports use.
     */
    val selectedNodeEnglishName: StateFlow<String?> = _selectedNodeEnglishName.asStateFlow()

    val _selectedNodeChineseName = MutableStateFlow<String?>(null)
    val selectedNodeChineseName: StateFlow<String?> = _selectedNodeChineseName.asStateFlow()

    private val _selectedNodeStatus = MutableStateFlow<String?>(null)
    /**
     * The status changes only through a selection or through updateSelectedNodeStatus.
     * initializeWithApi does not restore it, so after a restart of the app it stays null until a
     * node is chosen again.
     */
    val selectedNodeStatus: StateFlow<String?> = _selectedNodeStatus

    val _selectedNodeServerRole = MutableStateFlow<String?>(null)
    val selectedServerRole: StateFlow<String?> = _selectedNodeServerRole

    val _selectedNodeServerID = MutableStateFlow<Long?>(null)
    val selectedNodeServerID: StateFlow<Long?> = _selectedNodeServerID.asStateFlow()

    val _selectedNodeServerIP = MutableStateFlow<String?>(null)
    val selectedNodeServerIP: StateFlow<String?> = _selectedNodeServerIP.asStateFlow()

    val _selectedNodeEnglishRegion = MutableStateFlow<String?>(null)
    val selectedNodeEnglishRegion: StateFlow<String?> = _selectedNodeEnglishRegion.asStateFlow()

    val _selectedNodeChineseRegion = MutableStateFlow<String?>(null)
    val selectedNodeChineseRegion: StateFlow<String?> = _selectedNodeChineseRegion.asStateFlow()

    val _selectedVPNMode = MutableStateFlow(VPNMode.GLOBAL)
    val selectedVPNMode: StateFlow<VPNMode> = _selectedVPNMode.asStateFlow()

    /**
     * When a saved mode is restored, this index mirrors it as 0 for GLOBAL, 1 for INTELLIGENT and
     * 2 for DIRECT. onVPNModeChange leaves the index alone; updateSelectedIndex sets it directly.
     */
    private val _selectedIndex = MutableStateFlow(0)
    val selectedIndex = _selectedIndex.asStateFlow()

    // UI dialog states
    val _showDisconnectDialog = MutableStateFlow(false)
    val showDisconnectDialog: StateFlow<Boolean> = _showDisconnectDialog.asStateFlow()

    /**
     * This flag and the other mutableStateOf flags are Compose State values, read directly by
     * composables rather than collected like the StateFlows.
     */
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

    /**
     * When this is false, both bypass lists are ignored: empty lists go to the config builder and
     * to VPNManager.excludeApps, while the saved entries stay in the database.
     */
    val isBypassSwitchChecked: androidx.compose.runtime.State<Boolean> = _isBypassSwitchChecked

    // Connection reporting
    private val _reportUiModel =
        MutableStateFlow(ConnectionReportUiModel("", "", "", formatTime(0L), 0.0, 0.0))

    /**
     * updateReportUiModel rebuilds this from _thisConnectionDetails and the final average speeds
     * after a disconnect or a restart closes a session.
     */
    val reportUiModel: StateFlow<ConnectionReportUiModel> = _reportUiModel.asStateFlow()
    /**
     * This is true only while onDisconnectConfirm runs, and its finally block clears it on every
     * path.
     */
    private val _isDisconnecting = MutableStateFlow(false)
    val isDisconnecting: StateFlow<Boolean> = _isDisconnecting

    private val _disconnectSuccess = MutableStateFlow(false)
    val disconnectSuccess: StateFlow<Boolean> = _disconnectSuccess

    // Payment check status
    private val _enabledStatus = MutableStateFlow<PaymentEnabled?>(null)
    /**
     * Stays null until checkPaymentEnabled receives a non-null reply. A failed or null reply keeps
     * the last known status.
     */
    val enabledStatus: StateFlow<PaymentEnabled?> = _enabledStatus

    // TOS status
    private val _hasSeenTOS = MutableStateFlow<Boolean?>(null)
    /**
     * Stays null until preferences are read in init or in checkAndShowIosTosDialog.
     */
    val hasSeenTOS: StateFlow<Boolean?> = _hasSeenTOS

    //===== Dev Mode State =====//
    // Desktop TUN mode
    val _desktopIsTunMode = MutableStateFlow(false)
    val desktopIsTunMode: StateFlow<Boolean> = _desktopIsTunMode.asStateFlow()

    // Traffic data
    val _currentServerUsage = MutableStateFlow(0L)
    val currentServerUsage: StateFlow<Long> = _currentServerUsage.asStateFlow()

    val _currentServerLimit = MutableStateFlow(0L)
    val currentServerLimit: StateFlow<Long> = _currentServerLimit.asStateFlow()

    /**
     * NONE by default. LIMIT means usage reached a positive maximum. LIMIT_WHEN_CONNECTED means
     * onLimitReached interrupted a running session. vpnStart and vpnRestart refuse to connect only
     * on LIMIT.
     */
    private val _isServerUsageLimit = MutableStateFlow(LimitState.NONE)
    val isServerUsageLimit: StateFlow<LimitState> = _isServerUsageLimit.asStateFlow()

    val _isDevConfig = MutableStateFlow(false)
    val isDevConfig: StateFlow<Boolean> = _isDevConfig.asStateFlow()

    val _isDevListenMode = MutableStateFlow(false)
    val isDevListenMode = _isDevListenMode.asStateFlow()

    /**
     * Set by changes that alter how the core is started: the dev config, the listen mode, and TUN
     * mode while connected. Only vpnRestart acts on it, by stopping the core, waiting two seconds
     * and then clearing it.
     */
    private val _needForceStop = MutableStateFlow(false)
    /**
     * While _isDevConfig is true, runVPNAction uses this raw text as the config verbatim instead
     * of building one.
     */
    val _devConfig = MutableStateFlow<String>("")


    /**
     * Holds the record of the session that was last closed or started. resetConnectionHistory
     * blanks it before each connect click and after each disconnect.
     */
    val _thisConnectionDetails = MutableStateFlow(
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
    var recordHistoryJob: Job? = null
    /**
     * Holds the epoch milliseconds at which the current session started. 0 means no start time in
     * this run, which makes onDisconnectConfirm use the temporary history in preferences instead.
     */
    var connectionStartTime: Long = 0L
    var connectionEndTime: Long = 0L
    var isConnecting: Boolean = false
    /**
     * Empty until getUserInfo runs, then either the server's id or the sentinel Unknown User.
     * handleConnectionHistory refuses to save anything under the sentinel.
     */
    var userId: String = ""

    /**
     * Collected from the start, so .value holds the running session's figures, which
     * onDisconnectConfirm records as the final average speeds.
     */
    val trafficStats = vpnManager.trafficStats
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = TrafficStats(0.0, 0.0)
        )
    /**
     * onDisconnectConfirm takes this snapshot of the averages before stopVPN, so the report keeps
     * the figures read while the session was still up.
     */
    private val _finalAvgUploadSpeed = MutableStateFlow(0.0)
    private val _finalAvgDownloadSpeed = MutableStateFlow(0.0)

    //===== Database Repositories =====//
    val bypassApps = dbRepository.bypassApps
    val bypassWebsites = dbRepository.bypassWebsites
    private val dbHistory = dbRepository.connectionHistory

    // Config
    val configBuilder = XrayConfigBuilder()

    //===== UI Constants =====//
    val roundedCornerShape = RoundedCornerShape(
        topStart = 16.dp,
        topEnd = 16.dp
    )

    //===== Connect-panel state =====//
    val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    // True while a restart after a node or setting change is running.
    val _isReconnecting = MutableStateFlow(false)
    val isReconnecting: StateFlow<Boolean> = _isReconnecting.asStateFlow()

    private val _isSwitchingMode = MutableStateFlow(false)
    val isSwitchingMode: StateFlow<Boolean> = _isSwitchingMode.asStateFlow()

    val _isAdsBlock = MutableStateFlow(false)
    fun isAdsBlock(): StateFlow<Boolean> = _isAdsBlock.asStateFlow()

    private val _macSystemProxyMode = MutableStateFlow(false)
    val macSystemProxyMode: StateFlow<Boolean> = _macSystemProxyMode.asStateFlow()

    private val _noticeDontShowAgain = MutableStateFlow(false)
    val noticeDontShowAgain: StateFlow<Boolean> = _noticeDontShowAgain.asStateFlow()

    private val _androidIsServiceMode = MutableStateFlow(false)
    val androidIsServiceMode: StateFlow<Boolean> = _androidIsServiceMode.asStateFlow()

    // World map position, kept here so it survives leaving the home screen.
    private val _mapState = MutableStateFlow(MapState())
    val mapState: StateFlow<MapState> = _mapState.asStateFlow()

    // English country name of the user's own address, the map's home region.
    private val _userCountry = MutableStateFlow<String?>(null)
    val userCountry: StateFlow<String?> = _userCountry.asStateFlow()

    // Nodes that failed in the current reconnect round, skipped by the automatic choice.
    private val _failedNodeIds = MutableStateFlow<Set<Long>>(emptySet())
    /**
     * runVPNAction clears the set after each successful connection. addFailedNode adds ids, and an
     * id already present changes nothing because this is a set.
     */
    val failedNodeIds: StateFlow<Set<Long>> = _failedNodeIds.asStateFlow()

    /**
     * Kept so startDailyRestartTimer can cancel the previous loop before starting a new one.
     */
    private var dailyRestartJob: Job? = null

    //===== Init =====//
    init {
        Napier.i("[HomeViewModel] Initializing HomeViewModel")
        // Starts the once-a-second timer loop, which runs for the whole life of the scope whatever
        // the state.
        observeConnectionState()

        // Check if we have a previous setup
        viewModelScope.launch {
            recordHistoryJob?.cancel()
            // Uploads a temporary record left by an earlier session before a new connection saves
            // its own record over it.
            checkIncompleteHistory()
            loadBypassSwitchState()

            // Initialize VPN manager
            vpnManager.setDataLimitListener(this@HomeViewModel)
            vpnManager.setVpnConflictCallback {
                handleVpnConflict()
            }

            _hasSeenTOS.value = preferencesStorage.hasIosTosAlertConfirmed()

            // Anything placed after this collect would run only once the flow completes, so it
            // must stay the last step in this coroutine. The status is refreshed only while
            // connected and after a selection has set a status.
            nodeViewModel.allNodes.collect { nodes ->
                if (_connectionState.value == ConnectionState.CONNECTED && _selectedNodeStatus.value != null) {
                    updateSelectedNodeStatus()
                }
            }
        }
    }

    //===== API Service =====//

    override suspend fun initializeWithApi() {
        // Runs only for a logged-in user. An exception in any step below is logged and skips the
        // remaining restore steps.
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] User not logged in, skipping API initialization")
            return
        }
        Napier.i("[HomeViewModel] Starting API initialization")
        try {
            // getUserInfo sets userId and notifies the dependent view models before any settings
            // or selection are restored.
            checkPaymentEnabled()
            getUserInfo()

            // Restore app state after network connection
            val savedSelection = preferencesStorage.getNodeSelection()
                ?: NodePreferenceSelection(null, null, null, null, null, null, null)
            // Positional destructuring. The order must match the components of
            // NodePreferenceSelection: id, IP, Chinese region, region, Chinese name, name, level.
            val (nodeId, serverIp, serverChineseRegion, serverRegion, nameCn, protocol, selectedNodeRole) = savedSelection

            // Restore VPN mode and settings
            val savedVpnMode = preferencesStorage.getVpnMode()
            val savedListenMode = preferencesStorage.getBroadcastSetting()
            val savedTunMode = preferencesStorage.getDesktopIsTunMode()

            // A stored value replaces the default only when present; a null leaves the current
            // state as it is. The lines below restore the other toggles the same way.
            savedVpnMode?.let {
                _selectedVPNMode.value = it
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

            preferencesStorage.getIsAdsBlock()?.let { _isAdsBlock.value = it }
            preferencesStorage.getMacIsProxyMode()?.let { _macSystemProxyMode.value = it }
            preferencesStorage.getDontShowTunNotice()?.let { _noticeDontShowAgain.value = it }
            preferencesStorage.getAndroidIsServiceMode()?.let { _androidIsServiceMode.value = it }

            // Check role match and restore node selection, against the role once it has loaded
            val userRole = userViewModel.userRole.first { it != null }
            // The first call above suspends until the role is non-null, so the restore waits for
            // user data to load. A selection saved without a level, or with a level equal to the
            // current role, is restored. A different level clears both the stored and the
            // in-memory selection.
            if (selectedNodeRole == null || selectedNodeRole == userRole) {
                nodeId?.let { _selectedNodeServerID.value = it }
                protocol?.let { _selectedNodeEnglishName.value = it }
                nameCn?.let { _selectedNodeChineseName.value = it }
                serverIp?.let { _selectedNodeServerIP.value = it }
                serverRegion?.let { _selectedNodeEnglishRegion.value = it }
                serverChineseRegion?.let { _selectedNodeChineseRegion.value = it }
                selectedNodeRole?.let { _selectedNodeServerRole.value = it }
            } else {
                Napier.i("[HomeViewModel] User role changed, clearing selection")
                preferencesStorage.clearNodeSelection()
                clearSelected()
            }

            Napier.i("[HomeViewModel] API initialization completed")
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] API initialization failed: ${e.message}")
        }
    }

    /**
     * Keeps userId and the referral and poster view models in step with the server account, using
     * the sentinel Unknown User for no known account. Login notices go out only when the id
     * changes to a real one, such as from the initial empty string to a server id. Fetching the
     * same id again sends no notice. Every failure falls back to the sentinel and a logout notice.
     */
    suspend fun getUserInfo() {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, skipping user info retrieval")
            userId = "Unknown User"
            // Clear user-specific data in referral and poster view models
            referralViewModel.onUserLogout()
            posterViewModel.onUserLogout()
            return
        }
        try {
            Napier.i("retrieveUserInformation 3")
            val user = apiService.retrieveUserInformation()
            // A null user is treated like a failed fetch and gets the sentinel id.
            val newUserId = user?.id ?: "Unknown User"

            // Check if user changed
            val userChanged = userId != newUserId
            userId = newUserId

            // Notify referral and poster view models about user change
            dbRepository.setUserId(userId)
            // The repository receives the id even when it is the sentinel. The login notices
            // depend on both the change check and the sentinel test.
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

    suspend fun checkPaymentEnabled() {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, skipping payment status check")
            return
        }
        try {
            val response = apiService.getPlanEnabledStatus()

            // A null reply leaves the last known status in place.
            if (response != null) {
                _enabledStatus.value = response
                Napier.i("[HomeViewModel] Payment status retrieved")
            }
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Failed to get payment status: ${e.message}")
        }
    }

    /**
     * Calls recordTrafficUsage with 0, reads the current and maximum usage from the reply, and
     * derives the limit state. For example, a maximum of 10_000 and usage of 10_000 give LIMIT. A
     * maximum of 0 gives NONE whatever the usage, so a zero maximum never blocks. A failure or a
     * logout leaves the previous state, limit and usage unchanged.
     */
    private suspend fun handleServerDataUsage() {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, skipping server usage check")
            return
        }
        try {
            // Record traffic usage on server
            val dataUsage = apiService.recordTrafficUsage(0L)
            // A missing reply becomes 0 of 0, which yields NONE.
            val currentUsage = dataUsage?.currentUsage ?: 0L
            val maxUsage = dataUsage?.maxUsage ?: 0L
            val message = dataUsage?.message ?: "null"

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
     * VPNManager calls this through DataLimitListener, and vpnStart and vpnRestart call it too.
     * When connected, it records LIMIT_WHEN_CONNECTED and disconnects through onDisconnectConfirm,
     * which closes the session history. Otherwise it records LIMIT. The dialog opens in both
     * cases.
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
     * Finds the selected node by IP, not by id, in the latest node list. With no IP selected it
     * returns at once, and a node missing from the list keeps its old status. The flow is written
     * only when the status actually differs.
     */
    fun updateSelectedNodeStatus() {
        val currentNodeIp = _selectedNodeServerIP.value ?: return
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
        serverId: Long,
        ip: String,
        chineseRegion: String,
        region: String,
        chineseName: String,
        protocol: String,
        status: String,
        serverRole: String
    ) {
        // Update state
        _selectedNodeEnglishName.value = protocol
        // The in-memory selection is set synchronously, so a restart launched below, or a later
        // runVPNAction, reads the new node.
        _selectedNodeChineseName.value = chineseName
        _selectedNodeServerID.value = serverId
        _selectedNodeServerIP.value = ip
        _selectedNodeStatus.value = status
        _selectedNodeEnglishRegion.value = region
        _selectedNodeServerRole.value = serverRole
        _selectedNodeChineseRegion.value = chineseRegion

        Napier.i("[HomeViewModel] Node selected: $region ($ip), Role: $serverRole")

        // Save to preferences
        viewModelScope.launch {
            // Saving runs in its own coroutine. The role is stored as nodeLevel, and
            // initializeWithApi compares it with the user's role on the next start.
            preferencesStorage.saveNodeSelection(
                nodeId = serverId,
                nodeIp = ip,
                regionNameCn = chineseRegion,
                regionNameEn = region,
                nameCn = chineseName,
                nameEn = protocol,
                nodeLevel = serverRole
            )
        }

        // Restart if connected
        if (_connectionState.value == ConnectionState.CONNECTED) {
            // Only a connected session restarts; in any other state the new node is used by the
            // next start. vpnRestart re-checks traffic and then goes through runVPNAction.
            viewModelScope.launch {
                _showDisconnectDialog.value = false
                vpnRestart()
            }
        }
    }

    fun clearSelected() {
        _selectedNodeServerID.value = null
        _selectedNodeEnglishName.value = null
        _selectedNodeServerIP.value = null
        _selectedNodeEnglishRegion.value = null
        _selectedNodeServerRole.value = null
    }

    //===== Connection Management =====//
    fun onConnectButtonClick() {
        // After the login check, resetConnectionHistory runs on every click, including a click on
        // CONNECTED that only opens the disconnect dialog.
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, cannot connect")
            return
        }
        resetConnectionHistory()
        when (_connectionState.value) {
            ConnectionState.DISCONNECTED -> {
                isConnecting = true
                _isLoading.value = true
                _connectionState.value = ConnectionState.CONNECTING
                viewModelScope.launch {
                    vpnStart()
                }
            }

            // Clicks are ignored while an attempt is running, so only one start runs at a time.
            ConnectionState.CONNECTING -> {} // Do nothing
            ConnectionState.CONNECTED -> {
                _showDisconnectDialog.value = true
            }
            // connect() sets DISCONNECTED and calls back into this method, so the second pass
            // takes the DISCONNECTED branch and starts a connection.
            ConnectionState.ERROR -> connect()
        }
    }

    // Handles the actual connection logic
    private suspend fun vpnStart() {
        // Traffic is read again first because startVpnWith passes the fresh limit and usage to
        // VPNManager. On LIMIT, the state becomes DISCONNECTED before onLimitReached runs, so that
        // call records LIMIT instead of LIMIT_WHEN_CONNECTED and attempts no disconnect.
        handleServerDataUsage() // Re-check traffic before starting
        if (_isServerUsageLimit.value != LimitState.LIMIT) {
            runVPNAction(vpnOperation = { config ->
                startVpnWith(config)
            })
        } else {
            Napier.i("[HomeViewModel] Traffic limit exceeded: ${_currentServerUsage.value}/${_currentServerLimit.value}")
            _connectionState.value = ConnectionState.DISCONNECTED
            _isLoading.value = false
            onLimitReached()
        }
    }

    // Handles the actual restart logic
    suspend fun vpnRestart() {
        // Check if we need to force stop VPN first
        if (_needForceStop.value) {
            // If the stop fails, the restart ends with DISCONNECTED and the failure dialog.
            // _needForceStop stays set, so the next restart tries the stop again.
            val forceStopResult = vpnManager.stopVPN()
            if (!forceStopResult) {
                Napier.e("[HomeViewModel] Failed to force stop VPN during restart")
                _connectionState.value = ConnectionState.DISCONNECTED
                _showConnectionFailedDialog.value = true
                return
            }
            _needForceStop.value = false
            delay(2000) // Wait for cleanup after force stop
        }

        handleServerDataUsage() // Re-check traffic before restart
        if (_isServerUsageLimit.value != LimitState.LIMIT) {
            runVPNAction(vpnOperation = { config ->
                restartVpnWith(config)
            })
        } else {
            Napier.i("[HomeViewModel] Traffic limit exceeded during restart ${_currentServerUsage.value}/${_currentServerLimit.value}")
            // The core is stopped directly here rather than through onDisconnectConfirm. The state
            // is DISCONNECTED before onLimitReached runs, so it records LIMIT.
            vpnManager.stopVPN()
            _connectionState.value = ConnectionState.DISCONNECTED
            onLimitReached()
        }
    }

    /**
     * Leaving CONNECTED first stops the history backup loop and the daily restart loop and freezes
     * the timer before the core goes down. The average speeds are read before stopVPN. For
     * example, a start of 1_000_000 and an end of 1_060_000 give connectionTime 60_000 ms in the
     * saved record.
     */
    suspend fun onDisconnectConfirm() {
        _connectionState.value = ConnectionState.DISCONNECTED
        _isDisconnecting.value = true
        try {
            connectionEndTime = Clock.System.now().toEpochMilliseconds()
            _finalAvgUploadSpeed.value = trafficStats.value.avgUploadSpeed
            _finalAvgDownloadSpeed.value = trafficStats.value.avgDownloadSpeed
            Napier.i("[HomeViewModel] Stopping VPN")
            val state = vpnManager.stopVPN()
            if (state) {
                // Without a usable start time, such as 0 when this run never connected, no
                // duration can be computed here. The backed-up temporary record is used instead,
                // since the backup loop kept its duration current. If there is no such record,
                // nothing is saved.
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
                        preferencesStorage.clearTempHistory()
                    }
                } else {
                    _thisConnectionDetails.value = UserConnectionHistory(
                        userId = userId,
                        serverId = _selectedNodeServerID.value?.toString() ?: "Unknown SeverId",
                        nodeName = _selectedNodeEnglishName.value ?: "Unknown Node",
                        regionName = _selectedNodeEnglishRegion.value ?: "Unknown",
                        timeConnected = connectionStartTime,
                        timeDisconnected = connectionEndTime,
                        connectionTime = connectionEndTime - connectionStartTime,
                        status = HistoryState.Success,
                    )
                    updateReportUiModel()
                    Napier.i("[HomeViewModel] Saving connection history: ${_thisConnectionDetails.value}")
                    handleConnectionHistory(_thisConnectionDetails.value)
                    preferencesStorage.clearTempHistory()
                }
                recordHistoryJob?.cancel()
                _disconnectSuccess.value = true
                _showDisconnectDialog.value = false
                Napier.i("[HomeViewModel] VPN stopped successfully")
            } else {
                Napier.e("[HomeViewModel] Failed to stop VPN")
                // A false result from stopVPN means the core is still running, so CONNECTED is
                // restored and no history is written.
                _connectionState.value = ConnectionState.CONNECTED
                _isDisconnecting.value = false
                _disconnectSuccess.value = false
                _showDisconnectDialog.value = false
            }
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Disconnect error: ${e.message}")
            _disconnectSuccess.value = false
        } finally {
            // Runs on every path, including a failed stop and an exception, so the disconnecting
            // flag never stays set.
            resetConnectionHistory()
            _isDisconnecting.value = false
            _connectionTime.value = 0L
        }
    }

    private suspend fun handleVPNAction(vpnOperation: suspend (String) -> Boolean) {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, cannot perform VPN action")
            _connectionState.value = ConnectionState.DISCONNECTED
            return
        }
        Napier.i("[HomeViewModel] IsDevConfig: ${_isDevConfig.value}")
        val currentBypassApps = if (_isBypassSwitchChecked.value) bypassApps.value else emptyList()
        val currentBypassWebsites =
            if (_isBypassSwitchChecked.value) bypassWebsites.value else emptyList()

        vpnManager.excludeApps = currentBypassApps.orEmpty()
        Napier.i("[HomeViewModel] BypassButton: ${_isBypassSwitchChecked.value}")
        Napier.i("[HomeViewModel] Bypass Websites: ${currentBypassWebsites.joinToString { it.domainName }}")
        Napier.i("[HomeViewModel] Bypass Apps: ${currentBypassApps.joinToString { it.appName }}")

        val config = if (_isDevConfig.value) {
            val devConfig = _devConfig.value
            Napier.i("[HomeViewModel] UseDevConfig:\n$devConfig")
            devConfig
        } else {
            try {
                Napier.i("[HomeViewModel] Fetching API outbound...")
                val outbound = withTimeout(10000) {
                    retrieveOutboundConfig()
                }
                Napier.i("[HomeViewModel] Outbound: \n" + outbound.length)

                if (outbound.isNotEmpty() && outbound != "null") {
                    val oriConfig = configBuilder.buildConfig(
                        outbound,
                        currentBypassApps.orEmpty(),
                        currentBypassWebsites.orEmpty(),
                        _selectedVPNMode.value,
                        _isDevListenMode.value,
                        _isAdsBlock.value,
                        _desktopIsTunMode.value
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

        if (config == "Invalid Config" || config.isEmpty()) {
            handleConnectionFailure(null)
            isConnecting = false
            return
        }

        if (!vpnOperation(config)) {
            handleConnectionFailure(null)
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
            serverId = _selectedNodeServerID.value?.toString() ?: "Unknown ServerId",
            nodeName = _selectedNodeEnglishName.value ?: "Unknown Node",
            regionName = _selectedNodeEnglishRegion.value ?: "Unknown",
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
    suspend fun handleConnectionFailure(errorMessage: String?) {
        // Records the failed attempt as an Error entry with zero duration, stamped now, so
        // handleConnectionHistory uploads it but does not store it locally. Clearing the temporary
        // history keeps a later start from reading the failed attempt as an unfinished session.
        // stopVPN runs even after a failed start. errorMessage only reaches the log.
        _connectionState.value = ConnectionState.DISCONNECTED
        val tempConnectionTime = Clock.System.now().toEpochMilliseconds()

        val connectionDetails = UserConnectionHistory(
            userId = userId,
            serverId = _selectedNodeServerID.value?.toString() ?: "Unknown SeverId",
            nodeName = _selectedNodeEnglishName.value ?: "Unknown Node",
            regionName = _selectedNodeEnglishRegion.value ?: "Unknown",
            timeConnected = tempConnectionTime,
            timeDisconnected = tempConnectionTime,
            connectionTime = 0,
            status = HistoryState.Error
        )
        handleConnectionHistory(connectionDetails)
        preferencesStorage.clearTempHistory()
        _showConnectionFailedDialog.value = true
        globalDialogViewModel.showConnectionFailedDialog(_selectedNodeServerID.value)

        vpnManager.stopVPN()
        Napier.e("[HomeViewModel] VPN connection failed: ${errorMessage ?: "no reason given"}")
    }

    //===== History Management =====//
    private suspend fun checkIncompleteHistory() {
        val history = preferencesStorage.getTempHistory()
        if (history == null) {
            Napier.i("[HomeViewModel] Empty incomplete history")
            return
        }

        Napier.i("[HomeViewModel] Processing incomplete history $history")
        // The stored record carries the duration last written by the backup loop, which runs every
        // 30 seconds. So at most about 30 seconds of an unclosed session go unrecorded.
        handleConnectionHistory(history)
        preferencesStorage.clearTempHistory()
    }

    /**
     * Backs up the running session every 30 seconds by rewriting the temporary record with now as
     * its end. For example, timeConnected 1_000 and now 91_000 give connectionTime 90_000. The
     * state is checked only before each pass, so after leaving CONNECTED the loop ends at its next
     * wake-up unless its job is cancelled first.
     */
    suspend fun recordPrefConnectionHistory() {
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
                // A failed read or write is logged and tried again on the next pass instead of
                // ending the loop.
                Napier.e("[HomeViewModel] Failed to update temp history: ${e.message}")
            }
            delay(30000)
        }
    }

    /**
     * Nothing is saved when logged out or when userId is the sentinel. Only Success records go to
     * the local database, while both Success and Error records are uploaded. The local upsert
     * happens before the upload, and upload failures are only logged, so callers never see them.
     */
    suspend fun handleConnectionHistory(connectionDetails: UserConnectionHistory) {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, skipping history upload")
            return
        }
        // The API form adds the device OS and carries no userId field.
        val newData = ApiUserConnectionHistory(
            connectionDetails.serverId,
            nodeName = connectionDetails.nodeName,
            regionName = connectionDetails.regionName,
            deviceType = deviceInfo.deviceOS,
            timeConnected = connectionDetails.timeConnected,
            timeDisconnected = connectionDetails.timeDisconnected,
            connectionTime = connectionDetails.connectionTime,
            status = connectionDetails.status
        )
        Napier.i("[HomeViewModel] Connection Details: $connectionDetails")
        if (userId == "Unknown User") {
            Napier.w("[HomeViewModel] Cannot save history for unknown user")
            return
        }
        if (connectionDetails.status == HistoryState.Success) {
            dbRepository.dbConnectionHistoryDao.upsertHistory(connectionDetails)
        }
        try {
            val response = apiService.updateConnectionHistory(newData)
            Napier.i("[HomeViewModel] History uploaded successfully: $response")
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Failed to upload history: ${e.message}")
        }
    }

    /**
     * Keeps the current userId and returns every other field to its empty value, so the next
     * session's details start blank.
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
    fun updateReportUiModel() {
        // Must run after _thisConnectionDetails and the final speeds hold the closed session's
        // values. The IP comes from the current selection, not from the record.
        _reportUiModel.value = ConnectionReportUiModel(
            regionName = _thisConnectionDetails.value.regionName,
            nodeName = _thisConnectionDetails.value.nodeName,
            ipAddress = _selectedNodeServerIP.value ?: "Unknown IP",
            connectionDurationFormatted = formatTime(_thisConnectionDetails.value.connectionTime),
            avgUploadSpeed = _finalAvgUploadSpeed.value,
            avgDownloadSpeed = _finalAvgDownloadSpeed.value
        )
    }

    // Updates the connection timer every second while connected
    private fun observeConnectionState() {
        viewModelScope.launch {
            while (true) { // This will automatically stop when viewModelScope is cancelled
                if (_connectionState.value == ConnectionState.CONNECTED) {
                    // The elapsed time is recomputed from connectionStartTime rather than counted
                    // up, so skipped ticks cause no drift. For example, a start of 10_000 and now
                    // 75_000 give 65_000.
                    _connectionTime.value =
                        Clock.System.now().toEpochMilliseconds() - connectionStartTime
                }
                delay(1000)
            }
        }
    }

    /**
     * The mode is stored even when it is unchanged. A connected session restarts directly through
     * restartVpnWith, which skips vpnRestart's traffic check and forced stop.
     */
    suspend fun onVPNModeChange(selectedMode: VPNMode) {
        if (_selectedVPNMode.value == selectedMode) {
            Napier.i("[HomeViewModel] VPN mode same: $selectedMode")
            preferencesStorage.storeVpnMode(selectedMode)
            return
        }
        _selectedVPNMode.value = selectedMode

        Napier.i("[HomeViewModel] VPN mode changed: $selectedMode")
        preferencesStorage.storeVpnMode(selectedMode)
        if (_connectionState.value == ConnectionState.CONNECTED) {
            _connectionState.value = ConnectionState.CONNECTING
            viewModelScope.launch {
                val config = getCurrentConfigForDev()
                // Every failure return of getCurrentConfigForDev starts with this prefix, so such
                // text is treated as no config. The old session keeps running, which is why
                // CONNECTED is restored.
                if (config.startsWith("[HomeViewModel]")) {
                    Napier.e("[HomeViewModel] Mode change config unavailable: $config")
                    _connectionState.value = ConnectionState.CONNECTED
                    return@launch
                }
                // A failed restart goes through handleConnectionFailure, which leaves the state
                // DISCONNECTED.
                if (!restartVpnWith(config)) {
                    handleConnectionFailure(null)
                    return@launch
                }
                _connectionState.value = ConnectionState.CONNECTED
            }
        }
    }

    //===== Preferences =====//
    private fun loadBypassSwitchState() {
        // The switch is read in its own coroutine, so it reads false until this finishes.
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

    /**
     * Updates the switch before saving so the UI responds at once, and flips it back if saving
     * throws. The new value applies only at the next start or restart; this method triggers
     * neither.
     */
    fun setSwitchState(enabled: Boolean) {
        viewModelScope.launch {
            try {
                _isBypassSwitchChecked.value = enabled
                preferencesStorage.setBypassSwitchEnabled(enabled)
                Napier.i("[HomeViewModel] Bypass switch updated: $enabled")
            } catch (e: Exception) {
                Napier.e("[HomeViewModel] Failed to save bypass state: ${e.message}")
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
        // Shows CONNECTING even when disconnected. vpnStart or vpnRestart sets the final state.
        val wasConnected = _connectionState.value == ConnectionState.CONNECTED
        // wasConnected is captured before CONNECTING is set; read afterwards, it could never be
        // true.
        isConnecting = true
        _connectionState.value = ConnectionState.CONNECTING
        viewModelScope.launch {
            if (wasConnected) vpnRestart() else vpnStart()
        }
    }

    //===== Dev Options =====//
    suspend fun onChangeConfigApply(newConfig: String) {
        if (authService.isLoggedIn().value == false) {
            Napier.i("[HomeViewModel] Not logged in, cannot apply dev config")
            return
        }
        // setUseDevConfig also requests a forced stop, which only vpnRestart performs, so after a
        // start from disconnected the flag stays set until the next restart. The text is stored
        // before starting because runVPNAction reads _devConfig.
        setUseDevConfig()
        _devConfig.value = newConfig
        if (connectionState.value == ConnectionState.CONNECTED) vpnRestart() else vpnStart()
    }

    fun setUseDevConfig() {
        _isDevConfig.value = true
        _needForceStop.value = true
    }

    /**
     * Switches back to the API-built config without requesting a forced stop, unlike
     * setUseDevConfig.
     */
    suspend fun setUseOriConfig() {
        _isDevConfig.value = false
        if (connectionState.value == ConnectionState.CONNECTED) vpnRestart() else vpnStart()
    }

    /**
     * The toggle and the save happen before the start or restart, so the rebuilt config reads the
     * new listen setting.
     */
    suspend fun setListenModeChange() {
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
     * Builds the same config runVPNAction would build from the same switches. It has no 10-second
     * timeout, and it returns failures as readable messages beginning with the [HomeViewModel]
     * prefix instead of the Invalid Config marker.
     */
    suspend fun getCurrentConfigForDev(): String {
        if (authService.isLoggedIn().value == false) {
            return "[HomeViewModel] Not logged in - cannot generate config"
        }
        val currentBypassWebsites =
            if (_isBypassSwitchChecked.value) bypassWebsites.value else emptyList()

        val outbound = try {
            val outboundConfig = retrieveOutboundConfig()
            Napier.i("[HomeViewModel] API outbound retrieved: ${outboundConfig.take(100)}...")
            outboundConfig
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] API outbound retrieval failed: ${e.message}")
            return "[HomeViewModel] Invalid Config - API retrieval failed: ${e.message}"
        }

        // An empty body or the literal text null counts as having no outbound.
        return if (outbound.isNotEmpty() && outbound != "null") {
            try {
                configBuilder.buildConfig(
                    outbound,
                    if (_isBypassSwitchChecked.value) bypassApps.value.orEmpty() else emptyList(),
                    currentBypassWebsites.orEmpty(),
                    selectedVPNMode.value,
                    isDevListenMode.value,
                    _isAdsBlock.value,
                    _desktopIsTunMode.value
                )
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

    /**
     * Only flips and saves the flag. desktopSwitchTun2Proxy adds the forced stop and restart for a
     * running session.
     */
    suspend fun setDesktopIsTunMode() {
        _desktopIsTunMode.value = !_desktopIsTunMode.value
        preferencesStorage.saveDesktopIsTunMode(_desktopIsTunMode.value)
    }
    //=== Vpn Conflict ===//
    private fun handleVpnConflict() {
        // Called from VPNManager's conflict callback. The disconnect runs in a launched coroutine,
        // so the callback returns at once, and any error is only logged.
        Napier.i("[HomeViewModel] VPN conflict detected")
        viewModelScope.launch {
            try {
                onDisconnectConfirm()
            } catch (e: Exception) {
                Napier.e("[HomeViewModel] Error handling VPN conflict: ${e.message}")
            }
        }
    }

    //===== Home data =====//
    /**
     * Reloads the home screen data in three steps: critical at once, then node data and last
     * the map's home region. The refresh flag stays set until all three have run.
     */
    fun refreshData() {
        // The steps run in order inside one coroutine, and the finally block runs RefreshEndTask
        // even if a step throws or the scope is cancelled.
        viewModelScope.launch {
            RefreshStartTask(this@HomeViewModel).run()
            try {
                LoadCriticalDataLaunch(this@HomeViewModel)()
                LoadImportantDataLaunch(this@HomeViewModel)()
                LoadBackgroundDataLaunch(this@HomeViewModel)()
            } finally {
                RefreshEndTask(this@HomeViewModel).run()
            }
        }
    }

    /**
     * getUserInfo catches its own failures, so the traffic check still runs after a failed user
     * fetch.
     */
    suspend fun loadCriticalData() {
        getUserInfo()
        handleServerDataUsage()
    }

    /**
     * The node refresh completes before updateSelectedNodeStatus reads the list, so the status
     * comes from the new list.
     */
    suspend fun loadImportantData() {
        checkPaymentEnabled()
        nodeViewModel.refreshAllNodesSuspend()
        updateSelectedNodeStatus()
    }

    suspend fun loadBackgroundData() {
        getUserLocation()
    }

    /**
     * The country of the user's own address, from the ISP lookup; left unchanged on failure.
     */
    suspend fun getUserLocation() {
        if (!authService.isLoggedIn().value) return
        try {
            val country = apiService.retrieveISPDetails().country
            if (country.isNotEmpty()) _userCountry.value = country
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Failed to get user location: ${e.message}")
        }
    }

    /**
     * A null argument keeps the stored value; the region id is kept when none is given.
     */
    fun updateMapState(offsetX: Float?, offsetY: Float?, scale: Float?, regionId: String?) {
        // isInitialized becomes true on every call, even when all arguments are null.
        val current = _mapState.value
        _mapState.value = current.copy(
            offsetX = offsetX ?: current.offsetX,
            offsetY = offsetY ?: current.offsetY,
            scale = scale ?: current.scale,
            isInitialized = true,
            lastRegionId = regionId ?: current.lastRegionId
        )
    }

    //===== Node choice =====//
    fun addFailedNode(nodeId: Long) {
        // A new set is assigned each time. An id that is already present yields an equal set, so
        // collectors see no new value.
        _failedNodeIds.value = _failedNodeIds.value + nodeId
    }

    fun clearFailedNodes() {
        _failedNodeIds.value = emptySet()
    }

    /**
     * Picks a node for the user when none is chosen: only nodes the role allows and that have not
     * failed this round, HEALTHY before WARNING1 before WARNING2, and within a status the lowest
     * measured latency. Returns false when no node qualifies.
     */
    suspend fun autoNodeSelect(): Boolean {
        // An empty list is refreshed once before choosing. If it is still empty, no candidate
        // exists and false is returned.
        if (nodeViewModel.allNodes.value.isEmpty()) {
            nodeViewModel.refreshAllNodesSuspend()
        }
        val userRole = userViewModel.getCurrentUserRole()
        val latencies = nodeViewModel.latencyResults.value
        val candidates = filterNodesByUserRole(nodeViewModel.allNodes.value, userRole)
            .filter { it.nodeId !in _failedNodeIds.value }
        // Example: HEALTHY node A at 120 ms, HEALTHY node B with latency -1, and WARNING1 node C
        // at 20 ms. -1 counts as Long.MAX_VALUE, so A wins, and C is never considered because a
        // HEALTHY candidate exists. If no HEALTHY node has a latency, one of them is still picked.
        // A node with any status outside the three listed is never chosen.
        val best = listOf("HEALTHY", "WARNING1", "WARNING2").firstNotNullOfOrNull { status ->
            candidates.filter { it.status == status }
                .minByOrNull { node -> latencies[node.ip]?.takeIf { it >= 0 } ?: Long.MAX_VALUE }
        }
        if (best == null) {
            Napier.i("[HomeViewModel] No node available for automatic selection")
            return false
        }
        selectNode(best)
        return true
    }

    private fun selectNode(node: AllNodes) {
        // Goes through onProtocolSelected, so the choice is saved and a connected session restarts
        // with it.
        onProtocolSelected(
            node.nodeId, node.ip, node.regionNameCn, node.regionNameEn,
            node.nameCn, node.nameEn, node.status, node.nodeLevel
        )
    }

    /**
     * Finds the node by id, else by IP, else the first allowed node of the region.
     */
    private fun findNode(targetNodeId: Long?, targetNodeIp: String?, targetRegion: String?): AllNodes? {
        // Every lookup covers role-allowed nodes only. Example: if id 7 is absent but node 9 has
        // the given IP, node 9 is returned even when a region was also given. A region matches by
        // either its English or its Chinese name.
        val allowed = filterNodesByUserRole(nodeViewModel.allNodes.value, userViewModel.getCurrentUserRole())
        return allowed.firstOrNull { targetNodeId != null && it.nodeId == targetNodeId }
            ?: allowed.firstOrNull { targetNodeIp != null && it.ip == targetNodeIp }
            ?: allowed.firstOrNull { targetRegion != null && (it.regionNameEn == targetRegion || it.regionNameCn == targetRegion) }
    }

    /**
     * Connects to the requested node when disconnected. False when no allowed node matches.
     */
    suspend fun connectByNodeIdOrIp(targetNodeId: Long?, targetNodeIp: String?, targetRegion: String?): Boolean {
        // Only DISCONNECTED starts a connection. In CONNECTED, onProtocolSelected restarts with
        // the new node. In CONNECTING or ERROR, only the selection changes.
        val node = findNode(targetNodeId, targetNodeIp, targetRegion) ?: return false
        selectNode(node)
        if (_connectionState.value == ConnectionState.DISCONNECTED) onConnectButtonClick()
        return true
    }

    /**
     * Switches a running connection to the requested node; selecting it restarts the core.
     */
    suspend fun switchConnectionToNode(targetNodeId: Long?, targetNodeIp: String?, targetRegion: String?): Boolean {
        // When not connected, the selection is only changed and saved, with no start.
        val node = findNode(targetNodeId, targetNodeIp, targetRegion) ?: return false
        selectNode(node)
        return true
    }

    //===== Connection shortcuts =====//
    /**
     * Starts a connection again after a failed attempt.
     */
    fun connect() {
        // Forcing DISCONNECTED makes onConnectButtonClick take its start branch; called from
        // ERROR, this is how a failed attempt is retried.
        _connectionState.value = ConnectionState.DISCONNECTED
        onConnectButtonClick()
    }

    /**
     * Callers cannot await the outcome here; disconnectSuccess and connectionState show the
     * result.
     */
    fun disconnect() {
        viewModelScope.launch {
            onDisconnectConfirm()
        }
    }

    /**
     * Restarts the core with the current settings; isSwitchingMode is set meanwhile.
     */
    suspend fun xrayRestart() {
        // The finally block clears the flag even if the restart throws or is cancelled.
        _isSwitchingMode.value = true
        try {
            vpnRestart()
        } finally {
            _isSwitchingMode.value = false
        }
    }

    /**
     * The desktop needs no VPN permission; the check always passes here.
     */
    suspend fun checkVpnPermission(): Boolean = true

    /**
     * Re-reads whether the terms alert was confirmed; only iOS shows that alert.
     */
    fun checkAndShowIosTosDialog() {
        viewModelScope.launch {
            _hasSeenTOS.value = preferencesStorage.hasIosTosAlertConfirmed()
        }
    }

    fun getCorrectedTime(): Long = TimeProvider.currentTimeMillis()

    /**
     * Restarts a connection that has run for a day, once a day while it stays connected.
     */
    fun startDailyRestartTimer() {
        // Each call cancels the previous loop, so the 24-hour wait of 86_400_000 ms starts again
        // from every successful connect. The state is checked only after each wait. If the session
        // is not connected then, the loop ends and no timer runs until the next connect.
        dailyRestartJob?.cancel()
        dailyRestartJob = viewModelScope.launch {
            while (true) {
                delay(24 * 60 * 60 * 1000L)
                if (_connectionState.value != ConnectionState.CONNECTED) break
                Napier.i("[HomeViewModel] Daily restart")
                xrayRestart()
            }
        }
    }

    /**
     * The "message" field of an error body, or the body itself when it is not such JSON.
     */
    fun parseErrorFromResponse(body: String): String? = try {
        // Examples: {"message":"quota"} gives quota, {"code":1} gives the whole body, and plain
        // text that is not JSON gives itself. A blank body fails to parse and gives null.
        Json.parseToJsonElement(body).jsonObject["message"]?.jsonPrimitive?.content ?: body
    } catch (_: Exception) {
        body.ifBlank { null }
    }

    //===== Settings toggles =====//
    suspend fun setIsAdsBlock() {
        // Only flips and stores the flag; toggleAdsBlock adds the restart.
        _isAdsBlock.value = !_isAdsBlock.value
        preferencesStorage.saveIsAdsBlock(_isAdsBlock.value)
    }

    /**
     * Ad blocking is part of the core config, so a running connection is restarted.
     */
    suspend fun toggleAdsBlock() {
        setIsAdsBlock()
        if (_connectionState.value == ConnectionState.CONNECTED) xrayRestart()
    }

    suspend fun setMacProxyMode() {
        _macSystemProxyMode.value = !_macSystemProxyMode.value
        preferencesStorage.saveMacIsProxyMode(_macSystemProxyMode.value)
    }

    /**
     * When disconnected, the new value is only stored, and the next start builds its config with
     * it.
     */
    suspend fun macSwitchProxyMode() {
        setMacProxyMode()
        if (_connectionState.value == ConnectionState.CONNECTED) xrayRestart()
    }

    suspend fun desktopSwitchTun2Proxy() {
        // The old mode is torn down before the flag changes, so stopVPN undoes the right setting.
        val wasConnected = _connectionState.value == ConnectionState.CONNECTED
        // When disconnected, only the flag changes and no forced stop is queued.
        if (wasConnected) _needForceStop.value = true
        setDesktopIsTunMode()
        if (wasConnected) xrayRestart()
    }

    /**
     * Ends a leftover tun2proxy adapter and reports the result in the global dialog.
     */
    suspend fun forceClearTun2proxy() {
        val result = vpnManager.forceStopTun2proxy()
        globalDialogViewModel.showForceCloseTunDialog(result)
    }

    suspend fun clearTun2Proxy() {
        forceClearTun2proxy()
    }

    suspend fun setDontShowTunNotice(doNotShow: Boolean) {
        _noticeDontShowAgain.value = doNotShow
        preferencesStorage.saveDontShowTunNotice(doNotShow)
    }

    // The service mode exists on Android only; the desktop just keeps the stored choice.
    suspend fun setAndroidIsServiceMode() {
        _androidIsServiceMode.value = !_androidIsServiceMode.value
        preferencesStorage.saveAndroidIsServiceMode(_androidIsServiceMode.value)
    }

    suspend fun androidSwitchForegroundService() {
        setAndroidIsServiceMode()
    }

    //===== Connect path and history steps =====//
    suspend fun runVPNAction(vpnOperation: suspend (String) -> Boolean) {
        // Shared path for vpnStart and vpnRestart: take or fetch the config, run the given start
        // or restart operation, then mark the session connected and start its bookkeeping. Every
        // failure goes through handleConnectionFailure and clears the loading flag. errorMessage
        // is filled only from the bodies of 4xx and 5xx replies.
        var errorMessage: String? = null

        // Check login status
        if (!authService.isLoggedIn().value) {
            Napier.i("[HomeViewModel] Not logged in, cannot perform VPN action")
            withContext(Dispatchers.Main) {
                ResetConnectionStateLaunch(this@HomeViewModel)()
            }
            return
        }

        // Get bypass data
        // Obtain the bypass list and the switch status.
        val excludeApps = if (isBypassSwitchChecked.value) bypassApps.value else emptyList()
        // Both lists are the current values of the database flows. With the switch off, empty
        // lists are sent and the saved entries stay as they are.
        val excludeWebsites = if (isBypassSwitchChecked.value) bypassWebsites.value else emptyList()

        // 设置excludeApps
        vpnManager.excludeApps = excludeApps.orEmpty()

        // Get configuration
        val configJson = if (_isDevConfig.value) {
            _devConfig.value
        } else {
            try {
                Napier.i("[HomeViewModel] Fetching API outbound...")

                // The fetch is capped at 10 seconds. A timeout falls into the
                // TimeoutCancellationException branch and yields "Invalid Config".
                // Get config from Outbound
                val apiOutbound = withTimeout(10000L) {
                    retrieveOutboundConfig()
                }

                Napier.i("[HomeViewModel] Outbound: \n${apiOutbound.length}")
                if (apiOutbound.isNotEmpty() && apiOutbound != "null") {
                    val config = configBuilder.buildConfig(
                        apiOutbound,
                        excludeApps.orEmpty(),
                        excludeWebsites.orEmpty(),
                        _selectedVPNMode.value,
                        _isDevListenMode.value,
                        _isAdsBlock.value,
                        _desktopIsTunMode.value
                    )
                    Napier.i("[HomeViewModel] Generated config:\n${config.length}")
                    config
                } else {
                    Napier.e("[HomeViewModel] Empty API outbound response")
                    "Invalid Config"
                }
            } catch (e: TimeoutCancellationException) {
                Napier.e("[HomeViewModel] Request timeout: ${e.message}")
                "Invalid Config"
            } catch (e: ClientRequestException) {                // 4xx error
                // These Ktor response exceptions carry the HTTP reply, so its body is read for a
                // message. They sit before the general Exception branch, which would otherwise
                // catch them.
                errorMessage = parseErrorFromResponse(e.response.bodyAsText())
                Napier.e("[HomeViewModel] Client error: $errorMessage")
                "Invalid Config"
            } catch (e: ServerResponseException) {               // 5xx error
                errorMessage = parseErrorFromResponse(e.response.bodyAsText())
                Napier.e("[HomeViewModel] Server error: $errorMessage")
                "Invalid Config"
            } catch (e: Exception) {
                Napier.e("[HomeViewModel] Config generation failed: ${e.message}")
                "Invalid Config"
            }
        }

        // Failure
        if (configJson == "Invalid Config" || configJson.isEmpty()) {
            // Invalid Config is the marker returned by every failed branch above. An empty dev
            // config also counts as a failure.
            handleConnectionFailure(errorMessage)
            isConnecting = false
            _isLoading.value = false
            return
        }

        // Execute and judgement
        val success = vpnOperation(configJson)
        // A false result from the operation means VPNManager did not start or restart, and it ends
        // the same way as a config failure.
        if (!success) {
            handleConnectionFailure(errorMessage)
            isConnecting = false
            _isLoading.value = false
            return
        }

        //  Success
        connectionStartTime = Clock.System.now().toEpochMilliseconds()

        // The start time above is taken only after the operation succeeds, and on a restart it
        // replaces the value restartVpnWith set. CONNECTED is set before the backup job is
        // launched because recordPrefConnectionHistory checks for CONNECTED on entry and would
        // otherwise exit at once.
        withContext(Dispatchers.Main) {
            setConnectedState()
        }

        // 这里代表historyDetails 取消掉
        recordHistoryJob?.cancel()
        // A successful connect ends the current round of failed nodes and restarts the 24-hour
        // count.
        clearFailedNodes()
        startDailyRestartTimer()

        val historyDetails =  UserConnectionHistory(
            0,
            userId,
            _selectedNodeServerID.value.toString(),
            _selectedNodeEnglishName.value ?: "Unknown Node",
            _selectedNodeEnglishRegion.value ?: "Unknown",
            connectionStartTime,
            connectionStartTime,
            0,
            HistoryState.Success,
        )

        _thisConnectionDetails.value = historyDetails

        // The backup loop runs on the IO dispatcher while the state stays CONNECTED. Its job is
        // kept so the next successful connect can cancel it.
        recordHistoryJob = viewModelScope.launch(Dispatchers.IO) {
            recordConnectionHistory()
        }

        // The new temporary record replaces the one restartVpnWith cleared, so
        // checkIncompleteHistory on a later start, or a disconnect without a valid start time,
        // finds this session's record.
        viewModelScope.launch(Dispatchers.IO) {
            saveTempHistory(historyDetails)
        }

        Napier.i("[HomeViewModel] VPN connected successfully")
        isConnecting = false
        _isLoading.value = false
    }

    private suspend fun applyConnectionTime(newTime: Long) {
        _connectionTime.value = newTime
    }

    suspend fun stopLoading() {
            _isLoading.value = false
    }

    /**
     * Sets the connection state to CONNECTED
     */
    suspend fun setConnectedState() {
        _connectionState.value = ConnectionState.CONNECTED
    }

    /**
     * Saves session history temporarily to preferences
     */
    suspend fun saveTempHistory(historyDetails: UserConnectionHistory) {
        try {
            // A failed save is logged and not thrown, so it does not affect the connected state.
            preferencesStorage.saveTempHistory(historyDetails)
            Napier.i("[HomeViewModel] History saved: $historyDetails")
        } catch (e: Exception) {
            Napier.e("[HomeViewModel] Failed to save temp history: ${e.message}")
        }
    }

    /**
     * Retrieves VPN outbound configuration for the selected node server ID
     */
    suspend fun retrieveOutboundConfig(): String {
        // With no node selected, id 0 is requested.
        return apiService.retrieveConfigOutbound(_selectedNodeServerID.value ?: 0L)
    }

    /**
     * Records connection history to preferences
     */
    suspend fun recordConnectionHistory() {
        recordPrefConnectionHistory()
    }

    // 记录重启前的连接历史，清除临时记录并重置连接时长
    suspend fun recordRestartHistory(newDetails: UserConnectionHistory) {
        // The temporary history is cleared and the timer reset at once, before the restart saves the
        // new session's record. The upload runs in its own coroutine, so the restart does not wait
        // for it.
        preferencesStorage.clearTempHistory()           // 清除临时连接历史
        _connectionTime.value = 0L
        viewModelScope.launch { handleConnectionHistory(newDetails) }
    }

    //VPN重启
    suspend fun restartVpnWith(configJson: String): Boolean {
        // Closes the running session's record before the restart: the end is now and the duration
        // is end minus start. For example, a start of 1_000_000 and now 1_360_000 give 360_000 ms.
        // The record feeds the report and is uploaded in the background.
        _connectionState.value = ConnectionState.CONNECTING
        // 在调用 restartVPN 之前，手动获取时间戳
        connectionEndTime = Clock.System.now().toEpochMilliseconds() // 记录上次连接结束时间
        // 准备要记录的历史详情
        val newDetails = UserConnectionHistory(
            userId = userId,
            serverId = _selectedNodeServerID.value?.toString() ?: "Unknown SeverId",
            nodeName = _selectedNodeEnglishName.value ?: "Unknown Node",
            regionName = _selectedNodeEnglishRegion.value ?: "Unknown",
            timeConnected = connectionStartTime,
            timeDisconnected = connectionEndTime,
            connectionTime = connectionEndTime - connectionStartTime,
            status = HistoryState.Success
        )
        _thisConnectionDetails.value = newDetails
        updateReportUiModel() // 立即更新报告UI
        recordRestartHistory(newDetails)
        // On the vpnRestart path, runVPNAction sets the start time again after success. On the
        // onVPNModeChange path, this value is the one that remains.
        connectionStartTime = Clock.System.now().toEpochMilliseconds() // 记录当前连接开始时间
        _showDisconnectDialog.value = false
        return vpnManager.restartVPN(
            configJson,
            _currentServerLimit.value,
            _currentServerUsage.value,
            _desktopIsTunMode.value,
        )
    }

    // 保存连接历史
    suspend fun saveConnectionHistory() {
        // Runs the same backup loop as recordPrefConnectionHistory and returns only once the state
        // leaves CONNECTED.
        recordPrefConnectionHistory()
    }

    // 切换模式后，关闭断开对话框并重启 VPN
    suspend fun onVpnModeChanged() {
        // vpnRestart rebuilds the config, so the stored mode takes effect in the restarted core.
        _showDisconnectDialog.value = false
        vpnRestart()
    }

    /**
     * 启动VPN服务
     */
    suspend fun startVpnWith(configJson: String): Boolean {
        // Passes the limit and usage last read by handleServerDataUsage, together with the TUN
        // choice, to VPNManager.
        return vpnManager.startVPN(
            configJson,
            _currentServerLimit.value,
            _currentServerUsage.value,
            _desktopIsTunMode.value,
        )
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel() // Cancel all coroutines in this ViewModel scope
        // Removing the listener stops VPNManager from calling onLimitReached on a cleared view
        // model.
        vpnManager.setDataLimitListener(null)
    }
}
