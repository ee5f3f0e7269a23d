/*
 * Holds a user's account data as observable state and keeps it in step with the server through
 * APIService: profile, role, trial days, credit balance and the list of registered devices. Most
 * public calls launch a coroutine in the view-model scope, call one API method and write the
 * result into a private flow or Compose state that the UI reads through a read-only view. The
 * _isSigningOut flag is shared state checked by most launched work, so that a refresh, device
 * registration or removal stops once prepareForSignOut has set it. During a refresh the device
 * list is compared with this device's deviceId, and the device is registered when it is absent.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.Network.Credit
import com.ixnebex.lanbeza.Network.DeviceInfo
import com.ixnebex.lanbeza.Network.UserInfo
import com.ixnebex.lanbeza.getCurrentAppVersion
import com.ixnebex.lanbeza.getDeviceInfo
import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.Duration.Companion.seconds

class UserViewModel(private val apiService: APIService) : BaseApiViewModel(apiService) {

    // MARK: - Device Information Access
    val deviceInfo: DeviceInfo by lazy { getDeviceInfo() }
    /**
     * Computed once on first use; handleDeviceForSignOut sends this value, while generateDevice
     * sends deviceInfo.appVersion instead.
     */
    private val appVersion by lazy { getCurrentAppVersion() }

    // MARK: - State Management
    private var refreshJob: Job? = null
    /**
     * refreshJob and initializationJob each hold the latest coroutine of refreshData and
     * refreshFunctions, so that a new call or prepareForSignOut can cancel the one still running.
     */
    private var initializationJob: Job? = null

    // MARK: - Sign Out State Management
    private val _isSigningOut = MutableStateFlow(false)
    /**
     * Set true by prepareForSignOut and back to false by the finally block of
     * handleDeviceForSignOut or by resetSignOutState; launched work reads it at its start and
     * before follow-up calls.
     */
    val isSigningOut = _isSigningOut.asStateFlow()

    // Tracks whether sign-out just completed
    private val _hasCompletedSignOut = MutableStateFlow(false)
    /**
     * Set true once the sign-out device steps have ended, successful or not, but the finally block
     * of handleDeviceForSignOut clears it again before that call returns.
     */
    val hasCompletedSignOut = _hasCompletedSignOut.asStateFlow()

    // MARK: - Data State
    private val _userData = MutableStateFlow<UserInfo?>(null)
    val userData = _userData.asStateFlow()

    /**
     * Compose state rather than a flow; read through userRole or getCurrentUserRole, and written
     * only by getUserRole.
     */
    private val _userRole = mutableStateOf<String?>(null)
    val userRole: State<String?> get() = _userRole

    /**
     * Message text from the last generateDevice attempt, either taken from the server response or
     * one of two local fallback strings.
     */
    private val _updateDevice = mutableStateOf<String?>(null)
    val updateDevice: State<String?> get() = _updateDevice

    /**
     * Replaced only when retrieveDeviceList gets a non-null response; matched by deviceId to
     * decide whether this device is already registered.
     */
    private val _deviceList = MutableStateFlow<List<DeviceInfo>>(emptyList())
    val deviceList = _deviceList.asStateFlow()

    /**
     * Raised when device registration reports limitExceeded and lowered only by dismissDialog.
     */
    private val _showLimitDialog = MutableStateFlow(false)
    val showLimitDialog = _showLimitDialog.asStateFlow()

    /**
     * Written by setEmail and the device removal functions; resetApiState returns it to Idle.
     */
    private val _apiState = MutableStateFlow<ApiState>(ApiState.Idle)
    val apiState = _apiState.asStateFlow()

    private val _daysRemaining = MutableStateFlow<Int?>(null)
    val daysRemaining = _daysRemaining.asStateFlow()

    private val _credit = MutableStateFlow<Credit?>(null)
    val credit = _credit.asStateFlow()

    // Other
    private val _isEmailInteracted = MutableStateFlow(false)
    val isEmailInteracted = _isEmailInteracted.asStateFlow()

    // LOADING STATES
    private val _isLoadingViewModel = MutableStateFlow(false)
    /**
     * A single flag written by several functions with no counting, so its value is whatever the
     * most recent writer left.
     */
    val isLoadingViewModel = _isLoadingViewModel.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing = _isRefreshing.asStateFlow()

    // THROTTLING
    private var lastRefreshTime: Instant = Instant.DISTANT_PAST
    /**
     * Minimum gap between two refreshData calls that actually start work.
     */
    private val refreshDebounceDuration = 1.seconds

    /**
     * refreshFunctions launches its work and returns at once, so the second log line appears
     * before that work has finished.
     */
    override suspend fun initializeWithApi() {
        Napier.i("[UserViewModel] Starting initialization")

        refreshFunctions()

        Napier.i("[UserViewModel] Initialization Done")
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the scope returned by getViewModelScope, stopping any coroutine launched by this
        // class that is still running.
        getViewModelScope().cancel()
    }

    // MARK: - API Functions

    fun refreshFunctions() {
        Napier.i("[UserViewModel] Starting refreshing functions")
        // Cancelling the previous run first means only the newest initialization goes on to the
        // device check.
        initializationJob?.cancel()
        initializationJob = getViewModelScope().launch {
            // Set before the sign-out check so that the finally block also clears it when the
            // coroutine returns early.
            _isLoadingViewModel.value = true
            try {
                // CHECK: Don't execute if signing out
                if (_isSigningOut.value) {
                    Napier.i("[UserViewModel] Skipping refreshing functions - signing out")
                    return@launch
                }

                // Each retrieve function starts its own coroutine in the view-model scope and
                // returns immediately, so the three requests run side by side.
                coroutineScope {
                    // Run These Same Time With Coroutines
                    val job1 = launch { async { retrieveDeviceList(showLoading = false) }.await() }
                    val job2 = launch { async { retrieveCreditPointBalance(showLoading = false) }.await() }
                    val job3 = launch { async { retrieveRemainingDays() }.await() }

                    // Run before checking if this device exist
                    joinAll(job1, job2, job3)
                }

                // Check if this device exist, if not generate its info
                if (!_isSigningOut.value) {
                    // An empty list also leads to registration, since none is true when there is
                    // no element to match.
                    if (_deviceList.value.none { it.deviceId == deviceInfo.deviceId }) {
                        generateDevice()
                    }
                }
            } catch (e: Exception) {
                // The imported java.util.concurrent CancellationException is the type that
                // coroutine cancellation throws on the JVM, so a cancelled run is not logged as a
                // failure.
                if (e !is CancellationException) {
                    Napier.e("[UserViewModel] Refreshing functions failed: ${e.message}")
                }
            } finally {
                // ✅ Always hide loading on completion
                _isLoadingViewModel.value = false
            }
        }
    }

    fun getUserInfo(showLoading: Boolean = true) {
        getViewModelScope().launch {
            try {
                // A null response leaves userData unchanged; the catch block clears the loading
                // flag even when showLoading was false.
                val userInfo = apiService.getUserInfo()

                if (showLoading) _isLoadingViewModel.value = true

                userInfo?.let {
                    Napier.i("[UserViewModel] Get user info response: $it")
                    _userData.value = it
                }

                if (showLoading) _isLoadingViewModel.value = false
            } catch (e: Exception) {
                // ✅ Handle network and resource errors for user data
                _isLoadingViewModel.value = false
                Napier.e("[UserViewModel] Failed to get user info: ${e.message}")
            }
        }
    }

    fun getUserRole() {
        getViewModelScope().launch {
            try {
                // The returned role is stored as it comes, so a null from the service clears the
                // previous role.
                val role = apiService.checkUserRole()
                Napier.i("[UserViewModel] User role response: $role")
                _userRole.value = role
            } catch (e: Exception) {
                // ✅ Handle network and resource errors for user role fetching
                Napier.e("[UserViewModel] Failed to get user role: ${e.message}")
            }
        }
    }

    /**
     * getUserInfo launches a separate coroutine, so the loading flag set here is cleared before
     * the refreshed user data arrives.
     */
    fun updateInfo(username: String) {
        getViewModelScope().launch {
            _isLoadingViewModel.value = true
            try {
                // API request to update user information
                val updateResponse = apiService.updateUserInformation(username)
                Napier.i("[UserViewModel] Update info response: $updateResponse")

                apiService.updateUserInformation(username)
                // Then fetch updated data from API
                getUserInfo(showLoading = false)
            } catch (e: Exception) {
                // ✅ Handle network errors
                Napier.e("[UserViewModel] Failed to update info: ${e.message}")
            }
            _isLoadingViewModel.value = false
        }
    }

    fun setEmail(email: String) {
        getViewModelScope().launch {
            _apiState.value = ApiState.Loading

            try {
                val emailResponse = apiService.setEmailAddress(email)
                Napier.i("[UserViewModel] Set email response: $emailResponse")

                // The copy only happens when user data is already loaded; if userData is null it
                // stays null while the state still becomes Success.
                if (emailResponse != null) {
                    // Update the user data with the new email
                    _userData.value = _userData.value?.copy(email = email)
                    _apiState.value = ApiState.Success
                } else {
                    _apiState.value = ApiState.Error("Failed to link email")
                }
            } catch (e: Exception) {
                // ✅ Handle network errors
                _apiState.value = ApiState.Error("Network error: ${e.message ?: "Unknown error"}")
            }
        }
    }

    /**
     * Refresh function that respects loading state
     * Includes throttling to prevent too frequent calls
     */
    fun refreshData(showLoading: Boolean = false) {
        // Check if we should throttle this request
        val currentTime = Clock.System.now()
        // With refreshes at 0 s, 0.4 s and 1.2 s, the second call is dropped because 0.4 s is less
        // than 1 s, and the third runs because 1.2 s is not. The first call always passes because
        // lastRefreshTime starts at DISTANT_PAST.
        if (currentTime - lastRefreshTime < refreshDebounceDuration) {
            Napier.i("[UserViewModel] Refresh debounced - last refresh was ${currentTime - lastRefreshTime} ago")
            return
        }

        // Update the last refresh time
        lastRefreshTime = currentTime

        // Cancel any existing refresh job to avoid multiple concurrent refreshes
        refreshJob?.cancel()

        // refreshJob always refers to the newest refresh, and the cancel just above stops any
        // earlier one that is still running.
        refreshJob = getViewModelScope().launch {
            // CHECK: Don't execute if signing out
            if (_isSigningOut.value) {
                Napier.i("[UserViewModel] Skipping refresh - signing out")
                return@launch
            }

            // Only this call's own showLoading decides whether the shared loading flag is raised
            // here and lowered in the finally block.
            if (showLoading) {
                _isLoadingViewModel.value = true
            }

            _isRefreshing.value = true

            try {
                coroutineScope {
                    // Execute all independent functions concurrently
                    val job1 = launch { async { retrieveDeviceList(showLoading = false) }.await() }
                    val job2 = launch { async { retrieveCreditPointBalance(showLoading = false) }.await() }
                    val job3 = launch { async { retrieveRemainingDays() }.await() }

                    // Wait for all operations to complete
                    joinAll(job1, job2, job3)
                }
            } catch (e: Exception) {
                // ✅ Handle network and resource errors for data refresh
                if (e !is CancellationException) {
                    Napier.e("[UserViewModel] Refresh failed: ${e.message}")
                }
            } finally {
                // ✅ Always reset loading states on completion
                _isRefreshing.value = false
                if (showLoading) {
                    _isLoadingViewModel.value = false
                }
            }
        }
    }

    /**
     * Registers this device with the server using the cached deviceInfo fields and reports the
     * outcome through updateDevice, and through showLimitDialog when the limit is reached.
     */
    fun generateDevice() {
        getViewModelScope().launch {
            // CHECK: Don't execute if signing out
            if (_isSigningOut.value) {
                Napier.i("[UserViewModel] Skipping device generation - signing out")
                return@launch
            }

            try {
                val deviceId = deviceInfo.deviceId
                val deviceVersion = deviceInfo.deviceVersion
                val deviceModel = deviceInfo.deviceModel
                val deviceBrand = deviceInfo.deviceBrand
                val deviceType = deviceInfo.deviceType
                val deviceOS = deviceInfo.deviceOS
                val appVersion = deviceInfo.appVersion

                val response = apiService.generateNewDeviceInfo(
                    deviceId, deviceVersion, deviceModel, deviceBrand, deviceType, deviceOS, appVersion
                )

                Napier.i("[UserViewModel] Generate device response: $response")

                // Three outcomes: limit exceeded stores the message, reloads the list and raises
                // the dialog; any other response stores the message and reloads the list; a null
                // response falls back to a local message.
                if (response?.limitExceeded == true) {
                    _updateDevice.value = response.message
                    // CHECK: Don't call retrieveDeviceList if signing out
                    if (!_isSigningOut.value) {
                        retrieveDeviceList(false)
                    }
                    _showLimitDialog.value = true
                } else if (response != null) {
                    _updateDevice.value = response.message
                    // CHECK: Don't call retrieveDeviceList if signing out
                    if (!_isSigningOut.value) {
                        retrieveDeviceList(false)
                    }
                } else {
                    // Check if device is already registered locally
                    if (_deviceList.value.any { it.deviceId == deviceInfo.deviceId }) {
                        _updateDevice.value = "Device already registered"
                    } else {
                        _updateDevice.value = "Failed to generate device information"
                    }
                }
            } catch (e: Exception) {
                // ✅ Handle network and resource errors for device generation
                if (e !is CancellationException) {
                    Napier.e("[UserViewModel] Device generation failed: ${e.message}")
                }
            }
        }
    }

    /**
     * Prepare for sign out by disabling all background operations
     */
    suspend fun prepareForSignOut() {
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

        // Registers the device and then removes it by the same deviceId, using the API directly,
        // because generateDevice and the removal helpers skip their work once the signing-out flag
        // is set.
        return try {
            Napier.i("[UserViewModel] Handling device for sign out")

            // STEP 1: Set signing out state first
            prepareForSignOut()

            // STEP 2: Generate device information
            Napier.i("[UserViewModel] Generating device before sign out")
            val deviceId = deviceInfo.deviceId
            val deviceVersion = deviceInfo.deviceVersion
            val deviceModel = deviceInfo.deviceModel
            val deviceBrand = deviceInfo.deviceBrand
            val deviceType = deviceInfo.deviceType
            val deviceOS = deviceInfo.deviceOS

            val generateResponse = apiService.generateNewDeviceInfo(
                deviceId, deviceVersion, deviceModel, deviceBrand, deviceType, deviceOS, appVersion
            )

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
            _hasCompletedSignOut.value = false
        }
    }

    /**
     * Also reached from refreshes and device generation with showLoading false; a null response
     * keeps the previous list.
     */
    private fun retrieveDeviceList(showLoading: Boolean = true) {
        getViewModelScope().launch {
            try {
                val response = apiService.retrieveDeviceInfo()
                Napier.i("[UserViewModel] Retrieve device list response: $response")

                if (showLoading) _isLoadingViewModel.value = true
                response?.let {
                    _deviceList.value = it
                }
                if (showLoading) _isLoadingViewModel.value = false

            } catch (e: Exception) {
                // ✅ Handle network and resource errors for device list retrieval
                Napier.e("[UserViewModel] Failed to retrieve device list: ${e.message}")
            }
        }
    }

    /**
     * removeDevice and manualRemoveDevice both call performDeviceRemoval and behave the same way.
     */
    fun removeDevice(deviceId: String) {
        performDeviceRemoval(deviceId)
    }

    fun manualRemoveDevice(deviceId: String) {
        performDeviceRemoval(deviceId)
    }

    /**
     * Removes a device chosen after the limit was hit and then tries to register this device again
     * if it is still missing.
     */
    fun exceedLimitRemoveDevice(deviceId: String) {
        getViewModelScope().launch {
            // CHECK: Don't execute if signing out
            if (_isSigningOut.value) {
                Napier.i("[UserViewModel] Skipping exceedLimitRemoveDevice - signing out")
                return@launch
            }

            _apiState.value = ApiState.Loading

            try {
                val response = apiService.removeDeviceInfo(deviceId)
                Napier.i("[UserViewModel] Remove device response: $response")

                if (response != null) {
                    // CHECK: Don't call retrieveDeviceList if signing out
                    if (!_isSigningOut.value) {
                        retrieveDeviceList(false)
                    }

                    // Only try to generate device again if still not signing out
                    if (!_isSigningOut.value) {
                        // Only generate if not already registered locally
                        if (_deviceList.value.none { it.deviceId == deviceInfo.deviceId }) {
                            generateDevice()
                            return@launch
                        }
                    }
                    _apiState.value = ApiState.Success
                } else {
                    _apiState.value = ApiState.Error("Failed to remove device")
                }
            } catch (e: Exception) {
                // ✅ Handle network errors
                if (e !is CancellationException) {
                    _apiState.value = ApiState.Error("Network error: ${e.message ?: "Unknown error"}")
                }
            }
        }
    }

    /**
     * Shared by removeDevice and manualRemoveDevice: it maps a non-null response to Success and a
     * null one to Error, without reloading the device list.
     */
    private fun performDeviceRemoval(deviceId: String) {
        getViewModelScope().launch {
            // CHECK: Don't execute if signing out
            if (_isSigningOut.value) {
                Napier.i("[UserViewModel] Skipping performDeviceRemoval - signing out")
                return@launch
            }

            _apiState.value = ApiState.Loading

            try {
                val response = apiService.removeDeviceInfo(deviceId)
                Napier.i("[UserViewModel] Remove device response: $response")

                _apiState.value = if (response != null) {
                    ApiState.Success
                } else {
                    ApiState.Error("Failed to remove device")
                }
            } catch (e: Exception) {
                // ✅ Handle network errors
                if (e !is CancellationException) {
                    _apiState.value = ApiState.Error("Network error: ${e.message ?: "Unknown error"}")
                }
            }
        }
    }

    /**
     * Stores whatever the trial-status call returns, null included.
     */
    private fun retrieveRemainingDays() {
        getViewModelScope().launch {
            try {
                val daysRemaining = apiService.getTrialStatus()
                Napier.i("[UserViewModel] Trial days response: $daysRemaining")
                _daysRemaining.value = daysRemaining
            } catch (e: Exception) {
                // ✅ Handle network and resource errors for trial status
                Napier.e("[UserViewModel] Failed to retrieve remaining days: ${e.message}")
            }
        }
    }

    /**
     * A null balance keeps the previous credit; on error the loading flag is cleared whether or
     * not showLoading was set.
     */
    fun retrieveCreditPointBalance(showLoading: Boolean = true) {
        getViewModelScope().launch {
            try {
                if (showLoading) _isLoadingViewModel.value = true

                val credit = apiService.getCreditBalance()
                credit?.let {
                    Napier.i("[UserViewModel] Credit point balance response: $it")
                    _credit.value = it
                }

                if (showLoading) _isLoadingViewModel.value = false
            } catch (e: Exception) {
                // ✅ Handle network and resource errors for credit retrieval
                _isLoadingViewModel.value = false

                Napier.e("[UserViewModel] Failed to retrieve credit point balance: ${e.message}")
            }
        }
    }

    // MARK: - Utility Functions
    fun resetSignOutState() {
        // Clears only the signing-out flag; the completed flag is left as it is.
        _isSigningOut.value = false
    }

    fun setEmailInteracted(value: Boolean) {
        _isEmailInteracted.value = value
    }

    /**
     * Returns the state to Idle so the next operation's Loading, Success or Error can be observed
     * fresh.
     */
    fun resetApiState() {
        _apiState.value = ApiState.Idle
    }

    /**
     * Plain read of the Compose state, for callers that need a value instead of an observable
     * State.
     */
    fun getCurrentUserRole(): String? {
        return _userRole.value
    }

    /**
     * The only place that lowers the limit dialog flag raised by generateDevice.
     */
    fun dismissDialog() {
        _showLimitDialog.value = false
    }
}
