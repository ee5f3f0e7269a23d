package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.UserBanner
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ExpiredRoleAlertViewModel(
    private val apiService: APIService,
    private val globalDialogViewModel: GlobalDialogViewModel,
    private val userViewModel: UserViewModel
) : ViewModel() {

    companion object {
        private const val TAG = "[ExpiredRoleAlertVM]"
    }

    // Separate StateFlows for each banner type
    private val _hasExpiredRoleBanner = MutableStateFlow(false)
    val hasExpiredRoleBanner: StateFlow<Boolean> = _hasExpiredRoleBanner.asStateFlow()

    private val _baseRoleBanner = MutableStateFlow<UserBanner?>(null)
    val baseRoleBanner: StateFlow<UserBanner?> = _baseRoleBanner.asStateFlow()

    // Mutex to guard the role state
    private val stateMutex = Mutex()

    // Track current session role to detect changes
    private var currentSessionRole: String? = null

    // Single job reference — cancelled in onUserLogout() and replaced by each new launchChecks() call.
    private var checksJob: Job? = null

    init {
        // Listen for init completion, then refresh state and launch banner checks
        viewModelScope.launch {
            AppInitializationEvents.postAuthInitCompleted
                .filter { it }
                .collect {
                    Napier.d("Post-auth init completed", tag = TAG)
                    // Cleared first so that a null role leaves it null and the next non-null role
                    // counts as a change; otherwise it takes the current role, so the role
                    // listener will not relaunch checks for it.
                    val role = stateMutex.withLock {
                        currentSessionRole = null
                        userViewModel.userRole.value?.also { currentSessionRole = it }
                    }
                    // This runs on every completed post-auth init, even when the role is
                    // unchanged.
                    if (role != null) launchChecks()
                }
        }

        // Listen role changes silently — only update state and call launchChecks() when the role
        // actually changes.
        viewModelScope.launch {
            userViewModel.userRole
                .filterNotNull()
                .collect { role ->
                    val changed = stateMutex.withLock {
                        // After logout resets this to null, logging in again with the same role
                        // still counts as a change.
                        if (role != currentSessionRole) {
                            Napier.d("User role changed: $currentSessionRole -> $role", tag = TAG)
                            currentSessionRole = role
                            true
                        } else false
                    }
                    if (changed) launchChecks()
                }
        }
    }

    /**
     * Launches all 3 banner checks (expired-role alert, expired-role banner, base-role banner)
     * in a single coroutine. Cancels any previously running checks first.
     * Called from both the initialization and role-change listeners.
     */
    private fun launchChecks() {
        // Only one set of checks runs at a time, so results for an earlier role cannot arrive
        // after those for the new one.
        checksJob?.cancel()
        checksJob = viewModelScope.launch {
            // Each check catches its own exceptions, so a failed request does not skip the checks
            // after it.
            checkExpiredRoleAlert()
            checkExpiredRoleBanner()
            checkBaseRoleBanner()
        }
    }
    
    /**
     * Checks if user has an expired role alert that needs to be shown.
     * Only shows dialog for Base-role and Free users.
     * If true, shows global dialog (plan expired) which allows user to renew.
     * If user dismisses, the alert is deleted on the server.
     */
    suspend fun checkExpiredRoleAlert() {
        try {
            val hasExpiredAlert = apiService.getExpiredRoleAlert()
            
            if (hasExpiredAlert) {
                // Check if current user is Base-role or FREE
                val currentRole = userViewModel.userRole.value
                // Read after the request returns, so this is the role at that moment, which may
                // differ from the one that started the checks.
                val isBaseOrFreeRole = currentRole == "BASE" || currentRole == "FREE"
                
                if (isBaseOrFreeRole) {
                    Napier.i("Expired role alert active, showing dialog", tag = TAG)
                    // Show the "plan expired" dialog via global dialog ViewModel, passing callback to delete alert
                    globalDialogViewModel.showPlanExpired {
                        viewModelScope.launch { onAlertDismiss() }
                    }
                } else {
                    Napier.d("Expired role alert active, skipping dialog for role: $currentRole", tag = TAG)
                }
            }
        } catch (e: Exception) {
            Napier.e("Failed to check expired role alert", e, tag = TAG)
            // Don't show error to user, this is a background check
        }
    }
    
    /**
     * Checks if user has an expired role banner that needs to be shown.
     * Updates the dedicated StateFlow for expired role banner.
     */
    suspend fun checkExpiredRoleBanner() {
        try {
            val hasExpiredBanner = apiService.getExpiredRoleBanner()
            // Also written when false, which clears an earlier banner. On failure the previous
            // value is kept.
            _hasExpiredRoleBanner.value = hasExpiredBanner
            if (hasExpiredBanner) {
                Napier.i("Expired role banner active", tag = TAG)
            }
        } catch (e: Exception) {
            Napier.e("Failed to check expired role banner", e, tag = TAG)
        }
    }
    
    /**
     * Checks if user has a base-role banner that needs to be shown.
     * Fetches user banners and picks the first one with non-blank English or Chinese content.
     * Updates the dedicated StateFlow for base-role banner.
     */
    suspend fun checkBaseRoleBanner() {
        try {
            val banners = apiService.getUserBanners()
            // Null when the list is empty or every banner is blank in both languages.
            _baseRoleBanner.value = banners.firstOrNull { it.englishBannerContent.isNotBlank() || it.chineseBannerContent.isNotBlank() }
            Napier.d("Base role banner: ${if (_baseRoleBanner.value != null) "active" else "none"}", tag = TAG)
        } catch (e: Exception) {
            Napier.e("Failed to check base role banner", e, tag = TAG)
        }
    }
    
    /**
     * Called when the user dismisses an expired role alert.
     * Deletes the alert from the server so it won't be shown again.
     */
    private suspend fun onAlertDismiss() {
        try {
            apiService.deleteAlert("EXPIRED_ROLE")
            Napier.i("Expired role alert dismissed", tag = TAG)
        } catch (e: Exception) {
            // Only logged, so the alert comes back on the next check.
            Napier.e("Failed to dismiss expired role alert", e, tag = TAG)
        }
    }
    
    /**
     * Called when user logs out. Cancels any in-flight check coroutines, resets all banner flags
     * to false/null, and clears the current session role.
     */
    fun onUserLogout() {
        // Cancelled before clearing, so running checks are stopped before the flags are reset.
        checksJob?.cancel()
        _hasExpiredRoleBanner.value = false
        _baseRoleBanner.value = null
        // Runs in a coroutine because the mutex suspends, so the role is cleared after this
        // function returns.
        viewModelScope.launch {
            stateMutex.withLock { currentSessionRole = null }
        }
        Napier.d("User logout - banner state cleared", tag = TAG)
    }

}
