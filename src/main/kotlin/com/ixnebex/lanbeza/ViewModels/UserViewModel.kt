/*
 * Holds the signed-in user's state for the UI as read-only StateFlows, each backed by a private or
 * internal mutable flow, and fills them through APIService calls launched in viewModelScope. The
 * user role is checked against four known values. When the API gives no usable role, it falls back
 * first to the in-memory role and then to the role stored per user id in PreferencesStorage. A
 * real role change persists the new role, asks ImmediateTerminateVPNChannel to disconnect and
 * clears node selection. Refresh and initialization work is held in two Job fields, so a newer
 * request or sign-out can cancel it. Sign-out runs prepareForSignOut, then generates and removes
 * this device's record, guarded by two flags that are both cleared when it ends.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.ImmediateTerminateVPNChannel
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.Network.Credit
import com.ixnebex.lanbeza.Network.DeviceInfo
import com.ixnebex.lanbeza.Network.UserDeviceInfoResponse
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.getDeviceInfo
import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserViewModel(
    internal val apiService: APIService,
    private val preferencesStorage: PreferencesStorage,
    private val immediateTerminateVPNChannel: ImmediateTerminateVPNChannel
) : ViewModel() {
    /**
     * Latest job started by refreshData, kept so the next refreshData call or prepareForSignOut
     * can cancel it.
     */
    private var refreshJob: Job? = null
    /**
     * Latest job started by refreshFunctions, cancelled by the next refreshFunctions call and by
     * prepareForSignOut; refreshes started from the init block are not stored here.
     */
    private var initializationJob: Job? = null

    internal val _userData = MutableStateFlow<UserInfo?>(null)
    val userData: StateFlow<UserInfo?> = _userData.asStateFlow()

    /**
     * Set to false when a role fetch starts and back to true only once a role from the API, memory
     * or preferences is in _userRole; it stays false when none of the three yields a valid role.
     */
    private val _isRoleLoaded = MutableStateFlow(false)
    val isRoleLoaded: StateFlow<Boolean> = _isRoleLoaded.asStateFlow()

    private val _userRole = MutableStateFlow<String?>(null)
    val userRole: StateFlow<String?> = _userRole.asStateFlow()

    // True while a role change is being applied
    private val _isRoleTransitioning = MutableStateFlow(false)
    val isRoleTransitioning: StateFlow<Boolean> = _isRoleTransitioning.asStateFlow()

    private val _apiState = MutableStateFlow<ApiState>(ApiState.Idle)
    val apiState: StateFlow<ApiState> = _apiState.asStateFlow()

    private val _daysRemaining = MutableStateFlow<Int?>(null)
    val daysRemaining: StateFlow<Int?> = _daysRemaining.asStateFlow()

    /**
     * A plain property rather than a flow, so writing it notifies no collector; readers get its
     * current value through previousVerified.
     */
    internal var _previousVerified: Boolean? = null
    val previousVerified: Boolean?
        get() = _previousVerified

    internal val _credit = MutableStateFlow<Credit?>(null)
    val credit: StateFlow<Credit?> = _credit.asStateFlow()

    private val _isEmailInteracted = MutableStateFlow(false)
    val isEmailInteracted: StateFlow<Boolean> = _isEmailInteracted.asStateFlow()

    internal val _isLoadingViewModel = MutableStateFlow(false)
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel.asStateFlow()

    internal val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    // Own JVM name: getCurrentUserRole() below is the function form callers also use.
    val currentUserRole: String?
        @JvmName("currentUserRoleValue") get() = _userRole.value

    // Cached device info to avoid repeated platform calls
    val deviceInfo: DeviceInfo by lazy { getDeviceInfo() }

    /**
     * Written only by the collector that checkAndShowPlanExpiredDialog starts.
     */
    internal val _showPlanExpiredDialog = MutableStateFlow(false)
    val showPlanExpiredDialog: StateFlow<Boolean> = _showPlanExpiredDialog.asStateFlow()

    internal val _dragTriggered = MutableStateFlow(false)
    val dragTriggered: StateFlow<Boolean> = _dragTriggered

    // MARK: - Sign Out State Management
    internal val _isSigningOut = MutableStateFlow(false)
    val isSigningOut = _isSigningOut.asStateFlow()

    // Tracks whether sign-out just completed
    private val _hasCompletedSignOut = MutableStateFlow(false)
    val hasCompletedSignOut = _hasCompletedSignOut.asStateFlow()

    /**
     * Replaced wholesale by retrieveDeviceList; a null API response leaves the previous list in
     * place.
     */
    internal val _deviceList = MutableStateFlow<List<UserDeviceInfoResponse>>(emptyList())
    val deviceList = _deviceList.asStateFlow()

    /**
     * Every emission of postAuthInitCompleted starts launchRefreshFunctions on the Main dispatcher
     * as its own child coroutine. Unlike refreshFunctions, this path neither cancels
     * initializationJob nor toggles the loading flag, so emissions close together can run
     * overlapping refreshes.
     */
    init {
        // Listen to post-authentication initialization completion event
        viewModelScope.launch {
            AppInitializationEvents.postAuthInitCompleted.collect {
                Napier.i("[UserVM] Received post-auth init completion event")

                // Launch refresh on Main thread
                launch(Dispatchers.Main) {
                    launchRefreshFunctions()
                }
            }
        }
    }

    /**
     * Replaces any running initialization with a fresh one and keeps isLoadingViewModel true for
     * its run. coroutineScope suspends until every coroutine started inside it finishes and
     * rethrows a child failure here, where it is logged. Cancellation from a newer call or from
     * sign-out is not logged, and the finally block clears the loading flag in every case.
     */
    fun refreshFunctions() {
        Napier.i("[UserVM] Refreshing user functions")

        // Cancel any previous initialization job
        initializationJob?.cancel()

        initializationJob = viewModelScope.launch {
            _isLoadingViewModel.value = true

            try {
                coroutineScope {
                    launchRefreshFunctions()
                }
            } catch (e: Exception) {
                if (e !is CancellationException) {
                    Napier.e("[UserVM] Refresh failed: ${e.message}")
                }
            } finally {
                _isLoadingViewModel.value = false
            }
        }
    }

    /**
     * Only launches loadUserInfo with the given flag; nothing here waits for it or catches its
     * errors.
     */
    fun getUserInfo(showLoading: Boolean = true) {
        viewModelScope.launch { loadUserInfo(showLoading) }
    }

    /**
     * Fetches the role and takes one of four branches, accepting only FREE, VIP, SVIP and BASE. A
     * null or unknown API value never replaces a known role: the in-memory role wins, then the
     * role stored for this user id, and otherwise isRoleLoaded stays false. Example: with memory
     * null and the API returning "VIP", the first-load branch runs; with memory "VIP" and the API
     * returning "SVIP", the change branch runs.
     */
    fun getUserRole() {
        viewModelScope.launch {
            // Cleared first so observers see the role as loading until one of the branches below
            // decides.
            _isRoleLoaded.value = false
            try {
                val oldRole = _userRole.value
                val newRole = apiService.checkUserRole()

                when {
                    newRole == null -> {
                        // Handle null response
                        Napier.w("[UserVM] ⚠️ API returned null role")
                        if (oldRole != null) {
                            Napier.i("[UserVM] Using cached role as fallback: $oldRole")
                            _userRole.value = oldRole
                            _isRoleLoaded.value = true
                        } else {
                            // Try preferences
                            val storedRole = preferencesStorage.getUserRoleBasedOnUserId()
                            if (storedRole != null && storedRole in listOf("FREE", "VIP", "SVIP", "BASE")) {
                                Napier.i("[UserVM] Loaded role from preferences: $storedRole")
                                _userRole.value = storedRole
                                _isRoleLoaded.value = true
                            } else {
                                Napier.e("[UserVM] No cached role available")
                                _isRoleLoaded.value = false
                            }
                        }
                    }

                    // The check is an exact, case-sensitive match against the four roles, so a
                    // value such as "vip" lands in this branch.
                    newRole !in listOf("FREE", "VIP", "SVIP", "BASE") -> {
                        // Handle invalid role
                        Napier.e("[UserVM] ⚠️ INVALID role from API: $newRole")
                        if (oldRole != null) {
                            Napier.i("[UserVM] Using cached role due to invalid API response: $oldRole")
                            _userRole.value = oldRole
                            _isRoleLoaded.value = true
                        } else {
                            val storedRole = preferencesStorage.getUserRoleBasedOnUserId()
                            if (storedRole != null && storedRole in listOf("FREE", "VIP", "SVIP", "BASE")) {
                                Napier.i("[UserVM] Loaded role from preferences: $storedRole")
                                _userRole.value = storedRole
                                _isRoleLoaded.value = true
                            } else {
                                _isRoleLoaded.value = false
                            }
                        }
                    }

                    // Also reached when the role is unchanged. Reassigning an equal value makes
                    // the StateFlow emit nothing new, but the role is still written to
                    // preferences.
                    oldRole == null || oldRole == newRole -> {
                        // First load or no change
                        Napier.i("[UserVM] User role from API: $newRole")
                        _userRole.value = newRole
                        storeUserRoleToPreferenceStorage()
                        _isRoleLoaded.value = true
                    }

                    else -> {
                        // Role changed
                        Napier.i("[UserVM] User role changed: $oldRole → $newRole")
                        // terminateVPNAfterRoleChanged only launches its own coroutine, so this
                        // flag is cleared below without waiting for the disconnect request or the
                        // node clearing to finish.
                        _isRoleTransitioning.value = true

                        _userRole.value = newRole
                        // Persisting needs _userData to hold a user id; before user info has
                        // loaded, the new role stays in memory only.
                        storeUserRoleToPreferenceStorage()

                        // VPN disconnect on role change
                        terminateVPNAfterRoleChanged()

                        _isRoleTransitioning.value = false
                        _isRoleLoaded.value = true
                    }
                }
            } catch (e: Exception) {
                Napier.e("[UserVM] Failed to retrieve user role from API: ${e.message}")

                // Robust fallback
                val cachedRole = _userRole.value
                // The role currently in memory is kept as it is; only the loaded flag is raised.
                if (cachedRole != null) {
                    Napier.i("[UserVM] Using memory cached role due to API error: $cachedRole")
                    _isRoleLoaded.value = true
                } else {
                    // Try preferences
                    val storedRole = preferencesStorage.getUserRoleBasedOnUserId()
                    if (storedRole != null && storedRole in listOf("FREE", "VIP", "SVIP", "BASE")) {
                        Napier.i("[UserVM] Loaded role from preferences due to API error: $storedRole")
                        _userRole.value = storedRole
                        _isRoleLoaded.value = true
                    } else {
                        Napier.e("[UserVM] No cached role available after API failure")
                        _isRoleLoaded.value = false
                    }
                }

                // Reset here too, because the change branch may have raised it before an exception
                // escaped.
                _isRoleTransitioning.value = false
            }
        }
    }

    /**
     * The user is read before launching, so the email is cleared on that snapshot; if no user was
     * loaded, _userData stays null. After a successful removal, a background getUserInfo reloads
     * the user without the loading indicator. This call's own loading flag is reset after either
     * outcome.
     */
    fun removeUnverifiedEmail() {
        val currentUser = _userData.value

        viewModelScope.launch {
            _isLoadingViewModel.value = true

            try {
                val result = apiService.removeEmailAddress()

                Napier.i("[UserVM] Email address removed successfully: $result")
                _userData.value = currentUser?.copy(email = null)

                // Refresh user data in background
                getUserInfo(showLoading = false)
            } catch (e: Exception) {
                Napier.e("[UserVM] Failed to remove email: ${e.message}")
            }

            _isLoadingViewModel.value = false
        }
    }

    /**
     * Only the newest refresh runs: the previous refreshJob is cancelled before refreshDataBody is
     * launched with the given flag.
     */
    fun refreshData(showLoading: Boolean = false) {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch { refreshDataBody(showLoading) }
    }

    /**
     * fetchTrialDays runs on Dispatchers.IO, and the result is published back on the
     * viewModelScope dispatcher. On failure, daysRemaining keeps its previous value, which is what
     * the plan-expired check then sees.
     */
    internal fun retrieveRemainingDays() {
        viewModelScope.launch {
            try {
                val days = withContext(Dispatchers.IO) { fetchTrialDays() }
                Napier.i("[UserVM] Trial days remaining: $days")
                _daysRemaining.value = days
            } catch (e: Exception) {
                Napier.e("[UserVM] Failed to retrieve trial days: ${e.message}")
            }
        }
    }

    /**
     * Only launches loadCreditPointBalance with the given flag; nothing here waits for it or
     * catches its errors.
     */
    fun retrieveCreditPointBalance(showLoading: Boolean = true) {
        viewModelScope.launch { loadCreditPointBalance(showLoading) }
    }

    fun setEmailInteracted(value: Boolean) {
        _isEmailInteracted.value = value
    }

    fun resetApiState() {
        _apiState.value = ApiState.Idle
    }

    /**
     * Writes the in-memory role under the loaded user's id, and both must be present; otherwise a
     * warning is logged and nothing is stored. A storage failure is logged and swallowed, so
     * getUserRole carries on after calling this.
     */
    internal suspend fun storeUserRoleToPreferenceStorage() {
        val userId = _userData.value?.id
        val userRole = _userRole.value

        when {
            userId == null -> Napier.w("[UserVM] Cannot store role: userId is null")

            userRole == null -> Napier.w("[UserVM] Cannot store role: userRole is null")

            else -> try {
                preferencesStorage.storeUserRoleBasedOnUserId(userRole, userId)
                Napier.i("[UserVM] Stored role $userRole for user $userId")
            } catch (e: Exception) {
                Napier.e("[UserVM] Failed to store role: ${e.message}")
            }
        }
    }

    /**
     * Checks if user dropped to base role with 0 days remaining and triggers dialog
     */
    internal fun checkAndShowPlanExpiredDialog() {
        // combine emits the pair whenever either flow changes, and since both are StateFlows the
        // first pair comes at once. Examples: BASE with 0 shows the dialog, while BASE with null
        // or FREE with 0 hides it. Each call starts another collector that lasts until
        // viewModelScope is cancelled.
        viewModelScope.launch {
            combine(_userRole, _daysRemaining) { role, days -> role to days }.collect { (role, daysRemaining) ->
                // Show dialog when user has base role ("BASE") and 0 days remaining
                val shouldShow = role == "BASE" && daysRemaining == 0

                Napier.i("[UserVM] Checking plan expiry - Role: $role, Days: $daysRemaining, Show dialog: $shouldShow")

                _showPlanExpiredDialog.value = shouldShow
            }
        }
    }

    /**
     * Switches to Dispatchers.Main inside a new coroutine, so the change lands after this call
     * returns. SetDragTriggeredAction is built with this view model and the value, then invoked.
     */
    fun setDragTriggered(value: Boolean) {
        // Ensure dialog operations happen on Main thread
        viewModelScope.launch {
            withContext(Dispatchers.Main) { SetDragTriggeredAction(this@UserViewModel, value)() }
        }
    }

    /**
     * The disconnect request is made before node selection is cleared, one after the other in the
     * same coroutine; the caller waits for neither.
     */
    private fun terminateVPNAfterRoleChanged() {
        viewModelScope.launch {
            Napier.i("[UserVM] Role changed - requesting VPN disconnect")
            immediateTerminateVPNChannel.requestDisconnect()

            // Also clear node selection
            preferencesStorage.clearNodeSelection()

            Napier.i("[UserVM] Disconnect request sent, clearing node selection preferences.")
        }
    }

    /**
     * Does nothing when no user is loaded; otherwise only accountStatus is set to null on a copy,
     * and the rest of the user is kept.
     */
    fun clearAccountStatus() {
        viewModelScope.launch {
            _userData.value?.let { currentUserData ->
                // Use copy() to set the nullable field to null
                _userData.value = currentUserData.copy(accountStatus = null)
                Napier.i("[UserVM] Account status cleared (set to null)")
            }
        }
    }

    /**
     * Prepare for sign out by disabling all background operations
     */
    suspend fun prepareForSignOut() {
        // Raising isSigningOut first makes a concurrent handleDeviceForSignOut return false.
        // Cancelling the two jobs is cooperative, so they stop at their next suspension point
        // rather than at once.
        Napier.i("[UserViewModel] Preparing for sign out")
        _isSigningOut.value = true

        // Cancel any active operations
        refreshJob?.cancel()
        initializationJob?.cancel()

        // Wait a moment for any in-flight requests to complete
        delay(100)
    }

    /**
     * Handle device during sign out process
     */
    suspend fun handleDeviceForSignOut(): Boolean {
        // Check if we've already completed sign out
        if (_hasCompletedSignOut.value) {
            Napier.i("[UserViewModel] Sign out already completed, ignoring request")
            return true
        }

        // Prevent multiple concurrent sign out device operations
        if (_isSigningOut.value) {
            Napier.i("[UserViewModel] Sign out already in progress, ignoring request")
            return false
        }

        // Returns true only when the remove call returns a non-null response; a null response, any
        // exception or cancellation gives false. deviceId is read from the lazy deviceInfo before
        // the network calls, and a limit-exceeded generate response is only logged. If
        // prepareForSignOut was already called elsewhere, isSigningOut is true and this returns
        // false without touching the device.
        return try {
            Napier.i("[UserViewModel] Handling device for sign out")

            // STEP 1: Set signing out state first
            prepareForSignOut()

            // STEP 2: Generate device information
            Napier.i("[UserViewModel] Generating device before sign out")
            val deviceId = deviceInfo.deviceId

            val generateResponse = apiService.generateNewDeviceInfo()

            // Handle limit exceeded scenario
            if (generateResponse?.limitExceeded == true) {
                Napier.w("[UserViewModel] Device limit exceeded during sign out, but continuing")
            }

            // STEP 3: Remove device information
            Napier.i("[UserViewModel] Removing device after generation")
            val removeResponse = apiService.removeDeviceInfo(deviceId)
            Napier.i("[UserViewModel] Remove device response: $removeResponse")

            // Set completion flag
            _hasCompletedSignOut.value = true

            removeResponse != null

        } catch (e: Exception) {
            // ✅ Handle network and resource errors for device operations during sign out
            if (e !is CancellationException) {
                Napier.e("[UserViewModel] Device handling for sign out failed: ${e.message}")
            }

            // Still allow sign out to proceed even if device operations fail
            _hasCompletedSignOut.value = true
            false
        } finally {
            // Reset signing out state AND completion flag
            _isSigningOut.value = false
            // Both flags are cleared even on success, so the completed flag is true only while
            // this call is finishing, and a later call runs the whole sequence again.
            _hasCompletedSignOut.value = false
        }
    }

    /**
     * A null response keeps the current list. The loading flag is touched only when showLoading is
     * true, so background reloads leave the indicator alone.
     */
    internal fun retrieveDeviceList(showLoading: Boolean = true) {
        viewModelScope.launch {
            if (showLoading) _isLoadingViewModel.value = true
            try {
                val response = apiService.retrieveDeviceInfo()
                Napier.i("[UserViewModel] Retrieve device list response: $response")

                response?.let {
                    _deviceList.value = it
                }

            } catch (e: Exception) {
                // ✅ Handle network and resource errors for device list retrieval
                Napier.e("[UserViewModel] Failed to retrieve device list: ${e.message}")
            } finally {
                if (showLoading) _isLoadingViewModel.value = false
            }
        }
    }

    // MARK: - Utility Functions
    fun resetSignOutState() {
        // Clears only isSigningOut; hasCompletedSignOut is left as it is.
        _isSigningOut.value = false
    }

    /**
     * Returns the same value as currentUserRole.
     */
    fun getCurrentUserRole(): String? {
        return _userRole.value
    }

    // Replaces the held user data; null clears it, e.g. after signing out.
    fun setCurrentUser(user: UserInfo?) {
        _userData.value = user
    }
}
