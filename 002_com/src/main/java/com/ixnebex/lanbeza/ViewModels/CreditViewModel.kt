/*
 * Holds credit balance, redeemable plans, refund amount, redeem status and dialog flags as state
 * flows for a UI, filling them from APIService in coroutines launched on viewModelScope. An auth
 * observer started in init wipes all of this state whenever the login flow emits false.
 * initializeWithApi starts all three loaders only if the user is logged in at that moment.
 * refreshData reruns the loaders without their own loading toggles and waits for the jobs they
 * launched. Redeeming a plan updates apiState, stores the matching plan for the success dialog and
 * reloads only the balance.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.Network.Credit
import com.ixnebex.lanbeza.Network.CreditPlans
import com.ixnebex.lanbeza.Network.RefundAmount
import com.ixnebex.lanbeza.auth.AuthenticationService
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Each loader launches its own coroutine and returns at once, so callers see results only through
 * the state flows. Failures are logged and reset the matching flow to null or empty instead of
 * propagating.
 */
class CreditViewModel(
    private val apiService: APIService,
    private val authService: AuthenticationService
) : BaseApiViewModel(apiService) {

    private val _credit = MutableStateFlow<Credit?>(null)
    val credit: StateFlow<Credit?> = _credit

    private val _creditPlans = MutableStateFlow<List<CreditPlans>>(emptyList())
    val creditPlans: StateFlow<List<CreditPlans>> = _creditPlans

    private val _refundAmount = MutableStateFlow<RefundAmount?>(null)
    val refundAmount: StateFlow<RefundAmount?> = _refundAmount

    private val _apiState = MutableStateFlow<ApiState>(ApiState.Idle)
    val apiState: StateFlow<ApiState> = _apiState

    private val _showRedeemDialog = MutableStateFlow(false)
    val showRedeemDialog: StateFlow<Boolean> = _showRedeemDialog

    private val _showConfirmationDialog = MutableStateFlow(false)
    val showConfirmationDialog: StateFlow<Boolean> = _showConfirmationDialog.asStateFlow()

    private val _redeemedPlan = MutableStateFlow<CreditPlans?>(null)
    val redeemedPlan: StateFlow<CreditPlans?> = _redeemedPlan

    /**
     * Starts true so the UI shows loading before any fetch ends. All three loaders share it: each
     * one run with showLoading true sets it true on start and false in its finally.
     */
    private val _isLoadingViewModel = MutableStateFlow(true)
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel

    /**
     * This is a Compose MutableState rather than a StateFlow, and only this class can reassign it.
     * refreshData keeps it true until the jobs launched by the refresh have finished.
     */
    var isRefreshing = mutableStateOf(false)
        private set

    // Job tracking the auth state observation
    private var authStateObserverJob: Job? = null

    init {
        // Start observing authentication state
        startAuthStateObserver()
    }

    /**
     * Start observing authentication state changes
     */
    private fun startAuthStateObserver() {
        // The job is kept so onCleared can cancel it, since collect on the login flow suspends
        // until cancelled.
        authStateObserverJob = viewModelScope.launch {
            authService.isLoggedIn().collect { isLoggedIn ->
                Napier.i("[CreditViewModel] - Auth state changed: isLoggedIn = $isLoggedIn")
                // Only a false emission acts here. A true emission reloads nothing, so loading
                // after login depends on initializeWithApi or refreshData being called.
                if (!isLoggedIn) {
                    // User logged out, clear all credit data
                    clearCreditData()
                }
            }
        }
    }

    /**
     * Clear all credit-related data when user logs out
     */
    private fun clearCreditData() {
        Napier.i("[CreditViewModel] - Clearing credit data due to logout")

        // Reset all credit-related states
        _credit.value = null
        _creditPlans.value = emptyList()
        _refundAmount.value = null
        _apiState.value = ApiState.Idle

        // Reset dialogs and flags
        _showRedeemDialog.value = false
        _showConfirmationDialog.value = false
        _redeemedPlan.value = null

        // Reset loading states
        _isLoadingViewModel.value = true
        isRefreshing.value = false
    }

    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [CreditViewModel] - CALLED")
        try {
            // Only initialize if user is logged in
            if (authService.isLoggedIn().value) {
                // These calls launch coroutines and return at once, so COMPLETED is logged when
                // the requests have started, not finished. Their errors are caught inside each
                // loader, not by the catch below.
                retrieveCreditPointBalance()
                retrieveRedeemItem()
                obtainRefundAmount()
                Napier.i("initializeWithApi [CreditViewModel] - COMPLETED")
            } else {
                Napier.i("initializeWithApi [CreditViewModel] - User not logged in, skipping initialization")
            }
        } catch (e: Exception) {
            Napier.e("Error during API initialization: ${e.message}")
        }
    }

    fun refreshData() {
        viewModelScope.launch {
            try {
                isRefreshing.value = true
                _isLoadingViewModel.value = true

                // A snapshot of the scope's children taken before the loaders launch lets the
                // filter below pick out only the newly started jobs. For example, if the children
                // are {observer, this refresh} and the loaders add A, B and C, only A, B and C are
                // joined. This coroutine is never joined to itself.
                val scopeJob = viewModelScope.coroutineContext[Job]
                val running = scopeJob?.children?.toSet().orEmpty()
                // showLoading false stops each loader from toggling the shared loading flag, which
                // this method sets and clears itself.
                retrieveCreditPointBalance(showLoading = false)
                retrieveRedeemItem(showLoading = false)
                obtainRefundAmount(showLoading = false)
                scopeJob?.children?.filter { it !in running }?.forEach { it.join() }
                Napier.i("[CreditViewModel] - Refresh completed successfully")
            } catch (e: Exception) {
                Napier.e("[CreditViewModel] - Refresh error: ${e.message}")
            } finally {
                isRefreshing.value = false
                _isLoadingViewModel.value = false
            }
        }
    }

    //Retrieve credit point balance
    fun retrieveCreditPointBalance(showLoading: Boolean = true) {
        viewModelScope.launch {
            if (showLoading) {
                try {
                    _isLoadingViewModel.value = true
                } catch (e: Exception) {
                    Napier.e("[CreditViewModel] Error setting loading state: ${e.message}")
                }
            }
            try {
               val creditBalance = apiService.retrieveCreditBalance()
                _credit.value = creditBalance

                Napier.i("[CreditViewModel] - Credit Point Balance: $creditBalance")
            } catch (e: Exception) {
                Napier.e("[CreditViewModel] Failed to retrieve credit balance: ${e.message}")
                // On failure the balance is cleared rather than left stale, so the UI shows no
                // balance instead of an old one.
                try {
                    _credit.value = null
                } catch (exception: Exception) {
                    Napier.e("[CreditViewModel] Error setting credit state: ${exception.message}")
                }
            } finally {
                if (showLoading) {
                    try {
                        _isLoadingViewModel.value = false
                    } catch (e: Exception) {
                        Napier.e("[CreditViewModel] Error setting loading state: ${e.message}")
                    }
                }
            }
        }
    }

    //Retrieve Redeem Items
    fun retrieveRedeemItem(showLoading: Boolean = true) {
        viewModelScope.launch {
            if (showLoading) {
                _isLoadingViewModel.value = true
            }

            try {
                val creditItems = apiService.retrieveClaimableCreditsItem()
                // A null list from the API is stored as empty, so creditPlans always holds a list.
                _creditPlans.value = creditItems ?: emptyList()
                Napier.i("[CreditViewModel] Successfully retrieved redeemable credit items: ${_creditPlans.value.size} items")
            } catch (e: Exception) {
                Napier.e("[CreditViewModel] Failed to retrieve redeem items: ${e.message}")
                _creditPlans.value = emptyList()
            } finally {
                if (showLoading) {
                    _isLoadingViewModel.value = false
                }
            }
        }
    }

    fun redeemCreditItems(redemptionId: Long) {
        viewModelScope.launch {
            // Loading is set before the request; Success or Error then replaces it.
            _apiState.value = ApiState.Loading
            try {
                val creditClaimed = apiService.claimCreditItem(redemptionId)
                // A null response gets the generic failure message. Only a thrown exception
                // produces the eligibility message that carries the exception text.
                if (creditClaimed != null) {
                    _apiState.value = ApiState.Success

                    // Find the redeemed plan for dialog display
                    val plan = _creditPlans.value.find { it.redemptionId == redemptionId }
                    _redeemedPlan.value = plan
                    _showRedeemDialog.value = true

                    // ONLY refresh credit balance, don't reload redeemable items
                    retrieveCreditPointBalance(showLoading = false)
                    Napier.i("[CreditViewModel] - Redeem credit items successful: $creditClaimed")
                } else {
                    _apiState.value =
                        ApiState.Error("[CreditViewModel] Failed to redeem credit items")
                }
            } catch (e: Exception) {
                _apiState.value =
                    ApiState.Error("[CreditViewModel] - User is not eligible to redeem credit items. Eligibility: ${e.message}")
                Napier.e("[CreditViewModel] Failed to redeem credit items: ${e.message}")
            }
        }
    }

    fun obtainRefundAmount(showLoading: Boolean = true) {
        viewModelScope.launch {
            if (showLoading) {
                _isLoadingViewModel.value = true
            }

            try {
                // The API result is stored as it comes, null included. A null is not treated as a
                // failure here.
                _refundAmount.value = apiService.retrieveRefundAmount()
                Napier.i("[CreditViewModel] - Refund Amount: ${_refundAmount.value}")
            } catch (e: Exception) {
                Napier.e("[CreditViewModel] Failed to retrieve refund amount: ${e.message}")
                _refundAmount.value = null
            } finally {
                if (showLoading) {
                    _isLoadingViewModel.value = false
                }
            }
        }
    }

    fun showConfirmationDialog() {
        _showConfirmationDialog.value = true
    }

    fun hideConfirmationDialog() {
        _showConfirmationDialog.value = false
    }

    /**
     * Sets only the flag. redeemedPlan keeps whatever the last redemption stored, or null.
     */
    fun onRedeemSuccess() {
        _showRedeemDialog.value = true
    }

    /**
     * redeemedPlan is cleared together with the flag so a later dialog does not show a previous
     * plan.
     */
    fun dismissDialog() {
        _showRedeemDialog.value = false
        _redeemedPlan.value = null
    }

    /**
     * The observer job is cancelled first, then the whole scope, which also cancels any loader or
     * refresh still in flight.
     */
    override fun onCleared() {
        super.onCleared()
        // Cancel the auth state observer
        authStateObserverJob?.cancel()
        viewModelScope.cancel()
    }
}
