/*
 * Holds the credit screen's state as StateFlows: point balance, claimable credit plans, refund
 * amount, a redeem API status and several dialog flags. Each fetch method launches its own
 * coroutine in viewModelScope. It first shows any value cached in PreferencesStorage, then calls
 * APIService, then emits the fresh result and saves it back to the cache. On creation it starts an
 * auth observer that resets the state on logout, and it listens for app initialization events that
 * trigger the first fetches. refreshData runs all three fetches and waits for them, while the
 * redeem, show, hide and dismiss methods drive the dialog flags.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.Network.CreditPlans
import com.ixnebex.lanbeza.Network.RefundAmount
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.auth.AuthenticationService
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CreditViewModel(
    private val apiService: APIService,
    private val authService: AuthenticationService,
    private val preferencesStorage: PreferencesStorage,
) : ViewModel() {

    private val _refundAmount = MutableStateFlow<RefundAmount?>(null)
    val refundAmount: StateFlow<RefundAmount?> = _refundAmount

    private val _apiState = MutableStateFlow<ApiState>(ApiState.Idle)
    val apiState: StateFlow<ApiState> = _apiState

    private val _showRedeemDialog = MutableStateFlow(false)
    val showRedeemDialog: StateFlow<Boolean> = _showRedeemDialog

    private val _showConfirmationDialog = MutableStateFlow(false)
    val showConfirmationDialog = _showConfirmationDialog.asStateFlow()

    private val _redeemedPlan = MutableStateFlow<CreditPlans?>(null)
    val redeemedPlan: StateFlow<CreditPlans?> = _redeemedPlan

    private val _showLimitDialog = MutableStateFlow(false)
    val showLimitDialog = _showLimitDialog.asStateFlow()

    /**
     * Starts true. Only obtainRefundAmount with showLoading set clears it, and clearCreditData
     * sets it back to true, so the screen shows loading until the next refund fetch finishes.
     */
    private val _isLoadingViewModel = MutableStateFlow(true)
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing = _isRefreshing.asStateFlow()

    private val _showRedeemFailDialog = MutableStateFlow(false)
    val showRedeemFailDialog = _showRedeemFailDialog.asStateFlow()

    private val _creditPlanState = MutableStateFlow<CreditPlanState>(CreditPlanState.Idle)
    val creditPlanState: StateFlow<CreditPlanState> = _creditPlanState.asStateFlow()

    private val _creditState = MutableStateFlow<CreditPointBalanceState>(CreditPointBalanceState.Idle)
    val creditState: StateFlow<CreditPointBalanceState> = _creditState.asStateFlow()

    /**
     * Kept so onCleared can cancel the observer explicitly.
     */
    private var authStateObserverJob: Job? = null

    init {
        startAuthStateObserver()

        // Listen to app initialization events
        viewModelScope.launch {
            // Every emission starts a new plan fetch and balance fetch, whatever its value, and
            // the refund fetch runs only when the value is true. Repeated emissions therefore
            // launch overlapping fetches.
            AppInitializationEvents.postAuthInitCompleted.collect { completed ->
                retrieveCreditPlans()
                retrieveCreditBalance()
                if (completed) {
                    obtainRefundAmount()
                }
            }
        }

    }

    private fun startAuthStateObserver() {
        authStateObserverJob = viewModelScope.launch {
            // A true value does nothing here; only a false value clears the state.
            authService.isLoggedIn().collect { isLoggedIn ->
                Napier.d("[CreditViewModel] - Auth state changed: $isLoggedIn")

                if (!isLoggedIn) {
                    Napier.i("[CreditViewModel] - User logged out, clearing data")
                    clearCreditData()
                }
            }
        }
    }

    /**
     * Resets only the fields listed here, so the limit and redeem-fail dialog flags keep their
     * current values.
     */
    private fun clearCreditData() {
        Napier.i("[CreditViewModel] - Clearing credit data due to logout")
        _refundAmount.value = null
        _apiState.value = ApiState.Idle
        _showRedeemDialog.value = false
        _showConfirmationDialog.value = false
        _redeemedPlan.value = null
        _isLoadingViewModel.value = true
        _isRefreshing.value = false
        _creditPlanState.value = CreditPlanState.Idle
        _creditState.value = CreditPointBalanceState.Idle
    }

    /**
     * The guard reads the flag on the caller's thread before the coroutine starts, and the flag is
     * set to true only once the coroutine runs.
     */
    fun refreshData() {
        // Prevent multiple simultaneous refreshes
        if (_isRefreshing.value) {
            Napier.w("[CreditViewModel] - Already refreshing, skipping")
            return
        }

        viewModelScope.launch {
            _isRefreshing.value = true
            try {
                // Check if user is still logged in before refreshing
                if (!authService.isLoggedIn().value) {
                    Napier.w("[CreditViewModel] - User not logged in, skipping refresh")
                    // Leaving with return@launch still runs the finally block, so the refreshing
                    // flag is cleared.
                    return@launch
                }

                // Each fetch launches its own job in viewModelScope; the new jobs are awaited.
                val scopeJob = viewModelScope.coroutineContext[Job]
                // The snapshot is taken before the fetches launch and includes this refresh
                // coroutine itself, so it never joins itself. With the auth observer, the init
                // collector and this coroutine running, the snapshot holds 3 jobs, the three
                // fetches add 3 more, and only those new ones are joined.
                val running = scopeJob?.children?.toSet().orEmpty()
                retrieveCreditBalance()
                // Uses the default showLoading, so a refresh also toggles isLoadingViewModel.
                obtainRefundAmount()
                retrieveCreditPlans()
                // Each fetch catches its own exceptions, so these joins return normally even when
                // a request fails.
                scopeJob?.children?.filter { it !in running }?.forEach { it.join() }

                Napier.i("[CreditViewModel] - Refresh completed successfully")
            } catch (e: Exception) {
                Napier.e("[CreditViewModel] - Error during refresh: ${e.message}")
            } finally {
                // Always reset, even if there's an error
                _isRefreshing.value = false
            }
        }
    }

    fun retrieveCreditBalance() {
        viewModelScope.launch {
            // 1. Cached balance, if any
            val cachedBalance = preferencesStorage.getCreditBalance().takeIf { it > 0L }

            // 2. Emit Loading WITH Cache
            _creditState.value = CreditPointBalanceState.Loading(cachedCreditPointBalance = cachedBalance)

            // Only the network call and the cache write are inside the try, so an exception while
            // reading the cache escapes this coroutine.
            try {
                // 3. Network Call
                val result = apiService.retrieveCreditBalance()

                if (result != null) {
                    _creditState.value = CreditPointBalanceState.Success(creditPointBalance = result)
                    // Saved after Success is emitted, so the next call's Loading state shows this
                    // value.
                    preferencesStorage.storeCreditBalance(result.currentBalance)

                    Napier.i("[CreditViewModel] - Credit Point Balance: $result")
                } else {
                    _creditState.value = CreditPointBalanceState.Error(
                        message = "Failed to retrieve balance",
                        cachedCreditPointBalance = cachedBalance
                    )
                    Napier.e("[CreditViewModel] - Credit Point Balance: null")
                }

            } catch (e: Exception) {
                // 4. Emit Error WITH Cache
                _creditState.value = CreditPointBalanceState.Error(
                    message = e.message ?: "Unknown error",
                    cachedCreditPointBalance = cachedBalance
                )
                Napier.e("[CreditViewModel] Failed: ${e.message}")
            }
        }
    }
    /**
     * A non-null response counts as success. A null response or an exception both set an Error
     * state and raise the fail dialog, and in the exception case the message includes the
     * exception text.
     */
    fun redeemCreditItems(redemptionId: Long) {
        viewModelScope.launch {
            _apiState.value = ApiState.Loading

            try {
                val redeemItem = apiService.claimCreditItem(redemptionId)
                if (redeemItem != null) {
                    _apiState.value = ApiState.Success

                    // For the dialog, we can find the plan from the current list state
                    val plan = (_creditPlanState.value as? CreditPlanState.Success)?.data?.find {
                        it.redemptionId == redemptionId
                    }
                    _redeemedPlan.value = plan
                    _showRedeemDialog.value = true

                    // Refresh balance after redeeming
                    retrieveCreditBalance()

                    Napier.i("[CreditViewModel] - Redeem credit items successful: $redeemItem")
                } else {
                    _apiState.value = ApiState.Error("[CreditViewModel] Failed to redeem credit items")
                    _showRedeemFailDialog.value = true
                }
            } catch (e: Exception) {
                _apiState.value = ApiState.Error("[CreditViewModel] - User is not eligible to redeem credit items. Eligibility: ${e.message}")

                _showRedeemFailDialog.value = true
                Napier.e("[CreditViewModel] Failed to redeem credit items: ${e.message}")
            }
        }
    }

    fun obtainRefundAmount(showLoading: Boolean = true) {
        viewModelScope.launch {
            // 1. Cached value is shown immediately if present
            val cachedValue = preferencesStorage.getRefundAmount()

            // When the cache is 0.0 or less, the previous refundAmount value stays until the
            // network responds.
            if (cachedValue > 0.0) {
                _refundAmount.value = RefundAmount(totalAmount = cachedValue)
            }

            // 2. Start UI Loading State (Only if requested)
            if (showLoading) {
                _isLoadingViewModel.value = true
            }

            try {
                // 3. Network Call, run even when cached data was shown
                val freshAmount = apiService.retrieveRefundAmount()

                if (freshAmount != null) {
                    // 4. Update UI & Save to Storage ONLY on Success
                    _refundAmount.value = freshAmount
                    // A null response leaves both the shown value and the cache unchanged.
                    preferencesStorage.storeRefundAmount(freshAmount.totalAmount)
                } else {
                    Napier.e("[CreditViewModel] - Failed to retrieve refund amount (Response null)")
                }

            } catch (e: Exception) {
                Napier.e("[CreditViewModel] - Error retrieving refund amount: ${e.message}")

                // Without cached data, fall back to zero instead of leaving it empty
                if (cachedValue == 0.0) {
                    _refundAmount.value = RefundAmount(totalAmount = 0.0)
                }
            } finally {
                // 5. Cleanup
                if (showLoading) {
                    // Pass showLoading = false for a silent update that leaves the loading flag
                    // alone.
                    _isLoadingViewModel.value = false
                }
            }
        }
    }


    fun retrieveCreditPlans() {
        viewModelScope.launch {
            Napier.w("[CreditViewModel] - Retrieving credit plans")

            try {
                // Get cached data
                val cachedPlans = preferencesStorage.getCreditPlans()?.takeIf { it.isNotEmpty() }

                // Set Loading state with cached data
                _creditPlanState.value = CreditPlanState.Loading(cachedCreditPlans = cachedPlans)

                val plans = apiService.retrieveClaimableCreditsItem()

                // A null or empty response is a successful empty result, not an error. The cache
                // is overwritten with an empty list, so the next Loading shows no cached plans.
                if (plans == null || plans.isEmpty()) {
                    // API returned empty
                    preferencesStorage.storeCreditPlans(emptyList())
                    _creditPlanState.value = CreditPlanState.Success(data = emptyList())
                } else {
                    // Success with data
                    _creditPlanState.value = CreditPlanState.Success(data = plans)
                    // The cache is written after Success is emitted. If this write throws, the
                    // catch below replaces Success with Error.
                    preferencesStorage.storeCreditPlans(plans)
                }

            } catch (e: Exception) {
                // The cache is read again here because cachedPlans is not in scope inside the
                // catch block.
                val cachedData = preferencesStorage.getCreditPlans()?.takeIf { it.isNotEmpty() }

                _creditPlanState.value = CreditPlanState.Error(
                    message = e.message ?: "Unable to load credit plans",
                    cachedCreditPlans = cachedData
                )

                Napier.e("[CreditViewModel] - Error: ${e.message}", e)
            }
        }
    }

    fun showConfirmationDialog() {
        _showConfirmationDialog.value = true
    }

    fun hideConfirmationDialog() {
        _showConfirmationDialog.value = false
    }

    // State for success dialog
    fun onRedeemSuccess() {
        // Sets only the flag and leaves redeemedPlan as it is, which may be null or an earlier
        // plan.
        _showRedeemDialog.value = true
    }

    fun showLimitDialog() {
        _showLimitDialog.value = true
    }

    fun hideLimitDialog() {
        _showLimitDialog.value = false
    }

    // Function to dismiss dialog
    fun dismissDialog() {
        _showRedeemDialog.value = false
        // The plan is cleared along with the flag, so a later onRedeemSuccess does not show a
        // stale plan.
        _redeemedPlan.value = null
    }

    /**
     * Only this method and nothing else in this class clears the fail flag.
     */
    fun dismissRedeemFailDialog() {
        _showRedeemFailDialog.value = false
    }

    override fun onCleared() {
        super.onCleared()
        // The observer is a child of viewModelScope, which is also cancelled when the ViewModel is
        // cleared.
        authStateObserverJob?.cancel()
    }
}
