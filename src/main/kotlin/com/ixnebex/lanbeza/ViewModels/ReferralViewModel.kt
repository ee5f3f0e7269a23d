/*
 * Keeps the referral and promo-code state for the UI as StateFlows and fills it from APIService
 * calls. refreshScreenData loads the user's code, eligibility, referee list and referral alerts in
 * parallel. redeemReferralCode applies a code and turns the server's status string into apiState,
 * promoCodeStatus, isRedeemSuccessful and eligibility. It only hides the dialog for its context;
 * the show*Dialog methods set dialog states separately, each one sent to one of three flows by
 * ReferralRedeemContext. Login and logout clear user-specific data, except that a DEEPLINK
 * redemption is kept across login.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.ApiState
import com.ixnebex.lanbeza.Network.Promo
import com.ixnebex.lanbeza.Network.PromoCode
import com.ixnebex.lanbeza.Network.ReferralAlerts
import com.ixnebex.lanbeza.Network.ReferralList
import com.ixnebex.lanbeza.PromoCodeStatus
import com.ixnebex.lanbeza.ReferralRedeemContext
import com.ixnebex.lanbeza.ReferralRedemptionDialogStates

import io.github.aakira.napier.Napier

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * apiService and viewModelScope are used here without being declared in this class; the
 * constructor passes apiService on to BaseApiViewModel.
 */
class ReferralViewModel(apiService: APIService) : BaseApiViewModel(apiService) {

    /**
     * Null until retrieveReferralCode gets a non-null result; a later null result or failure keeps
     * the previous code.
     */
    private val _referralCode = MutableStateFlow<PromoCode?>(null)
    val referralCode: StateFlow<PromoCode?> = _referralCode.asStateFlow()

    /**
     * Three states: null means not yet known or the last check failed, true or false is the latest
     * server answer. redeemReferralCode checks for null to decide whether to fetch eligibility
     * before applying a code.
     */
    private val _isReferralEligible = MutableStateFlow<Boolean?>(null)
    val isReferralEligible: StateFlow<Boolean?> get() = _isReferralEligible.asStateFlow()

    /**
     * Replaced by the whole result of each fetch, never merged; a null result or an error sets it
     * to an empty list.
     */
    private val _referralList = MutableStateFlow<List<ReferralList>>(emptyList())
    val referralList: StateFlow<List<ReferralList>> = _referralList

    /**
     * Filled during refreshScreenData by redeemReferralAlerts, which calls retrieveReferralAlerts.
     */
    private val _referralAlert = MutableStateFlow<List<ReferralAlerts>>(emptyList())
    val referralAlert: StateFlow<List<ReferralAlerts>> = _referralAlert

    /**
     * Filled after a successful redemption or by checkAndHandleSignupReferral when it finds a
     * non-empty referee alert.
     */
    private val _refereeAlert = MutableStateFlow<List<ReferralAlerts>>(emptyList())
    val refereeAlert: StateFlow<List<ReferralAlerts>> = _refereeAlert

    private val _redeemStatus = MutableStateFlow<String?>(null)
    val redeemStatus: StateFlow<String?> get() = _redeemStatus

    /**
     * Holds the raw Promo returned by applyPromoCode; if the redemption throws, it holds
     * Promo("FAILED", message) instead.
     */
    private val _redeemPromo = MutableStateFlow<Promo?>(null)
    val redeemPromo: StateFlow<Promo?> = _redeemPromo

    /**
     * Null until a redemption attempt finishes; true only for the "success" status.
     */
    private val _isRedeemSuccessful = MutableStateFlow<Boolean?>(null)
    val isRedeemSuccessful: StateFlow<Boolean?> get() = _isRedeemSuccessful.asStateFlow()

    /**
     * Set by redeemReferralCode from the server status; "self" and "error" turn into USED when the
     * user was not eligible before applying.
     */
    private val _promoCodeStatus = MutableStateFlow<PromoCodeStatus?>(null)
    val promoCodeState: StateFlow<PromoCodeStatus?> = _promoCodeStatus.asStateFlow()

    /**
     * Follows a redemption: Idle, then Loading, then Success or Error. resetRedeemStatus sets it
     * back to Idle.
     */
    private val _apiState = MutableStateFlow<ApiState>(ApiState.Idle)
    val apiState: StateFlow<ApiState> = _apiState

    /**
     * Starts true, so the UI shows loading before the first refresh finishes; refreshScreenData
     * sets it false in its finally block, and refreshData waits for that.
     */
    private val _isLoadingViewModel = MutableStateFlow(true)
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel

    /**
     * Used to skip a repeated onUserLogin for the same id and to decide whether ensureUserContext
     * must fetch user info.
     */
    private var currentUserId: String? = null

    // 单独管理referral code红销过程中敏感的全局context状态
    private val _currentRedeemContext = MutableStateFlow<ReferralRedeemContext?>(null)
    /**
     * Set at the start of every non-blank redemption and cleared by resetRedeemStatus; onUserLogin
     * reads it to keep a DEEPLINK redemption across login.
     */
    val currentRedeemContext: StateFlow<ReferralRedeemContext?> = _currentRedeemContext.asStateFlow()

    // 存储全局相关的dialog状态
    private val _globalDialogState =
        MutableStateFlow<ReferralRedemptionDialogStates>(ReferralRedemptionDialogStates.Hidden)
    /**
     * Receives the dialog states for both the DEEPLINK and OTHER contexts.
     */
    val globalDialogState: StateFlow<ReferralRedemptionDialogStates> = _globalDialogState.asStateFlow()

    // 存储Promotion screen 相关的dialog状态
    private val _promotionDialogState =
        MutableStateFlow<ReferralRedemptionDialogStates>(ReferralRedemptionDialogStates.Hidden)
    val promotionDialogState: StateFlow<ReferralRedemptionDialogStates> = _promotionDialogState.asStateFlow()

    // 存储Sign up相关的dialog状态
    private val _signUpDialogState = MutableStateFlow<ReferralRedemptionDialogStates>(ReferralRedemptionDialogStates.Hidden)
    val signUpDialogState: StateFlow<ReferralRedemptionDialogStates> = _signUpDialogState.asStateFlow()

    /**
     * Compose state, true only while refreshData is waiting for a refresh to finish.
     */
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        private set

    /**
     * Failures are only logged and leave currentUserId unchanged; a null user info sets it to
     * null.
     */
    override suspend fun initializeWithApi() {
        Napier.i(
            "initializeWithApi [ReferralViewModel] - CALLED"
        )
        try {
            // Get user info for context
            val userInfo = apiService.retrieveUserInformation()
            currentUserId = userInfo?.id
            Napier.i(
                "initializeWithApi [ReferralViewModel] - User ID set: $currentUserId"
            )
        } catch (e: Exception) {
            Napier.e(
                "Error during API initialization: ${e.message}"
            )
        }
    }

    /**
     * Refresh all screen data in parallel.
     */
    fun refreshScreenData() {
        // Launches and returns at once, so callers cannot wait for it directly; refreshData waits
        // for isLoadingViewModel to turn false instead.
        viewModelScope.launch {
            _isLoadingViewModel.value = true
            try {
                Napier.i("[ReferralViewModel] Refreshing screen data...")
                // Fills currentUserId first when it is missing; its errors are caught inside, so
                // the fetches below still run.
                ensureUserContext()
                // Use coroutineScope + async for parallel API calls
                coroutineScope {
                    // Each fetch catches its own exceptions, so one failing API call neither
                    // cancels the others nor makes awaitAll throw.
                    val jobs = listOf(
                        async { retrieveReferralCode() },
                        async { checkReferralCodeEligibility() },
                        async { retrieveRefereeList() },
                        async { redeemReferralAlerts() }
                    )
                    // Wait for all jobs to complete
                    jobs.awaitAll()
                }
                Napier.i("[ReferralViewModel] Screen data refresh completed")
            } catch (e: Exception) {
                Napier.e("[ReferralViewModel] Error during screen data refresh: ${e.message}")
            } finally {
                // Runs even on error, so the loading flag cannot stay true and block refreshData's
                // wait.
                _isLoadingViewModel.value = false
            }
        }
    }

    /**
     * Handle user login - reset and fetch data for the new user
     */
    fun onUserLogin(userId: String) {
        // Only an exact repeat of the current id is skipped; after a logout currentUserId is null,
        // so the same user logging in again goes through.
        if (currentUserId == userId) {
            Napier.i("[ReferralViewModel] User $userId already set, skipping duplicate login")
            return
        }

        viewModelScope.launch {
            try {
                // Eligibility is cleared and fetched again for the new user before the rest of the
                // state is reset.
                currentUserId = userId
                _isReferralEligible.value = null
                checkReferralCodeEligibility()

                // Skip resetUserSpecificData to preserve deeplink redemption
                if (_currentRedeemContext.value == ReferralRedeemContext.DEEPLINK) {
                    // In the deeplink case the redeem context, redemption status, dialogs and
                    // cached lists all stay as they are until the refresh below overwrites the
                    // fetched data.
                    Napier.i("[ReferralViewModel] Retaining deeplink context on login")
                } else {
                    // Only reset user-specific data for non-deeplink contexts
                    resetUserSpecificData()
                }

                // Refresh data in parallel
                refreshScreenData()

                // Reached without waiting for the refresh, because refreshScreenData runs in its
                // own coroutine.
                Napier.i("[ReferralViewModel] User logged in: $userId")
            } catch (e: Exception) {
                Napier.e("[ReferralViewModel] Error handling user login: ${e.message}")
            }
        }
    }

    /**
     * Handle user logout - clear all user-specific data
     */
    fun onUserLogout() {
        viewModelScope.launch {
            try {
                // Clearing the id first lets the next onUserLogin run for any user.
                currentUserId = null
                // This also clears the redemption status, redeem context and all three dialog
                // flows through resetRedeemStatus.
                resetUserSpecificData()
                resetAlertStatus()
                Napier.i("[ReferralViewModel] User logged out")
            } catch (e: Exception) {
                Napier.e("[ReferralViewModel] Error handling user logout: ${e.message}")
            }
        }
    }

    /**
     * Reset all user-specific data to initial state
     */
    private fun resetUserSpecificData() {
        // Puts every fetched referral value back to its starting value, then clears redemption and
        // dialog state.
        _referralCode.value = null
        _isReferralEligible.value = null
        _referralList.value = emptyList()
        _referralAlert.value = emptyList()
        _refereeAlert.value = emptyList()

        resetRedeemStatus()
    }

    private suspend fun ensureUserContext() {
        // Fetches only when no id is known; if the API returns null the id stays null and the
        // caller goes on anyway.
        if (currentUserId == null) {
            try {
                val userInfo = apiService.retrieveUserInformation()
                userInfo?.let { currentUserId = it.id }
                Napier.i("[ReferralViewModel] User context ensured: $currentUserId")
            } catch (e: Exception) {
                Napier.e("[ReferralViewModel] Error ensuring user context: ${e.message}")
            }
        }
    }

    private suspend fun retrieveReferralCode() {
        try {
            val result = apiService.retrieveUserPromo()
            // A null result is logged and does not overwrite an earlier code.
            if (result != null) {
                _referralCode.value = result
                Napier.i("[ReferralViewModel] - My Referral Code: $result")
            } else {
                Napier.e("[ReferralViewModel] - Failed to retrieve referral code: API returned null")
            }
        } catch (e: Exception) {
            Napier.e("[ReferralViewModel] - Error retrieving referral code: ${e.message}", e)
        }
    }

    private suspend fun checkReferralCodeEligibility() {
        try {
            val response = apiService.checkPromoEligibility()
            _isReferralEligible.value = response
            Napier.i("[ReferralViewModel] - Referral code eligibility: $response")
        } catch (e: Exception) {
            Napier.e("[ReferralViewModel] - Error checking referral code eligibility: ${e.message}")
            // Reset eligibility to null on error
            _isReferralEligible.value = null
        }
    }

    private suspend fun retrieveRefereeList(append: Boolean = false) {
        try {
            // The append parameter is not read, so each call replaces the whole list.
            val list = apiService.checkReferralList()
            _referralList.value = list ?: emptyList()
            Napier.i("[ReferralViewModel] - Retrieving Referee List: ${_referralList.value}")
        } catch (e: Exception) {
            _referralList.value = emptyList()
            Napier.e("[ReferralViewModel] - Error on Retrieving Referee List ${e.message}")
        }
    }
    /**
     * Apply promo code
     */
    fun redeemReferralCode(
        promoCode: String,
        context: ReferralRedeemContext = ReferralRedeemContext.OTHER
    ) {
        viewModelScope.launch {
            // A blank code returns before any state changes, so no context, dialog or loading
            // state is touched.
            if (promoCode.isBlank()) {
                Napier.i("[ReferralViewModel] -  Empty or blank promo code, skipping redemption")
                return@launch
            }

            Napier.i("[ReferralViewModel] redeemReferralCode called with code: $promoCode, context: $context, current context: ${_currentRedeemContext.value}")

            // The context is recorded before the dialog is hidden, so state observers and
            // hideDialogForContext both see the new context.
            _currentRedeemContext.value = context
            Napier.i("[ReferralViewModel] Set current context to: $context")

            // Hide any existing dialog for this context before showing loading
            hideDialogForContext(context)

            Napier.i("[ReferralViewModel] - Attempting to apply promo code: $promoCode")
                // Loading is set before the try block, so the UI sees it even when the first
                // eligibility check throws.
                _apiState.value = ApiState.Loading
            // The eligibility found here is the value from before the code was applied; the "self"
            // and "error" branches read it. For example, with eligibility true, "error" gives
            // ERROR; with false or null it gives USED.
            try {
                // Check eligibility first
                if (_isReferralEligible.value == null) {
                    // Eligibility is not yet determined, check it first
                    _isReferralEligible.value = apiService.checkPromoEligibility()
                }
                // check on Promo Code, and CHeck Eligibility
                val codeStatusResponse = apiService.applyPromoCode(promoCode)
                // The eligibility fetched after applying is used only by the "success" branch; if
                // this call fails the value is null, so after a successful redemption eligibility
                // becomes unknown.
                val updatedEligibilityStatus = try {
                    apiService.checkPromoEligibility()
                } catch (e: Exception) {
                    Napier.e("[ReferralViewModel] - Error re-checking eligibility after apply: ${e.message}")
                    null
                }

                // check if response from Apply Code is null
                if (codeStatusResponse == null) {
                    // A null response counts as a failure; redeemPromo keeps whatever it held
                    // before.
                    _apiState.value = ApiState.Error("[ReferralViewModel] - Failed to apply promo code")
                    _promoCodeStatus.value = PromoCodeStatus.ERROR
                    _isRedeemSuccessful.value = false
                    Napier.i("[ReferralViewModel] - Apply promo code API returned null, Context $context")
                    return@launch

                }
                // Stored before the status is checked, so redeemPromo holds the server's Promo for
                // every status, including unknown ones.
                _redeemPromo.value = codeStatusResponse

                //Apply Promo Code status on the conditions below
                when (codeStatusResponse.status) {

                    "success" -> {
                        // Only this branch reports success; it also loads referee alerts in this
                        // coroutine, so refereeAlert is updated before the final state is logged.
                        _apiState.value =  ApiState.Success
                        _isRedeemSuccessful.value = true
                        _promoCodeStatus.value = PromoCodeStatus.SUCCESS
                        // update eligibility
                        _isReferralEligible.value = updatedEligibilityStatus
                        Napier.i("[ReferralViewModel] - Redeem Promo Code Success: $promoCode, Context: ${_currentRedeemContext.value}")
                        redeemRefereeAlerts()
                    }
                    "self" -> {
                        // Uses the eligibility from before the code was applied: SELF when the
                        // user was eligible, USED otherwise.
                        _apiState.value = ApiState.Error("[ReferralViewModel] - Cannot Redeem a Own Promo Code")
                        _isRedeemSuccessful.value = false
                        _promoCodeStatus.value = if (_isReferralEligible.value == true) PromoCodeStatus.SELF else PromoCodeStatus.USED
                        Napier.i("[ReferralViewMode] - Cannot Redeem Own Promo Code: $promoCode, Context: ${_currentRedeemContext.value}")
                        println( _promoCodeStatus.value)
                    }
                    "used" -> {
                        // The user has already claimed a code, so eligibility is set to false
                        // without using the re-check.
                        _apiState.value = ApiState.Error("[ReferralViewModel] - Already claimed a referral code")
                        _isRedeemSuccessful.value = false
                        _promoCodeStatus.value = PromoCodeStatus.USED
                        _isReferralEligible.value = false
                        Napier.i("[ReferralViewModel] - User already claimed a referral code, Context: ${_currentRedeemContext.value}")
                    }
                    "error" -> {
                        // Invalid code: ERROR if the user was eligible before applying, USED if
                        // not or if eligibility is unknown.
                        _apiState.value = ApiState.Error("[ReferralViewModel] - Invalid Promo Code")
                        _isRedeemSuccessful.value = false
                        _promoCodeStatus.value = if (_isReferralEligible.value == true) PromoCodeStatus.ERROR else PromoCodeStatus.USED
                        Napier.i("[ReferralViewMode] - Invalid Promo Code: $promoCode, Context: ${_currentRedeemContext.value}")
                    }
                    else -> {
                        // Any other status string, including null if the server sends none, is
                        // treated as a general failure.
                        _apiState.value =ApiState.Error("[ReferralViewModel] - Failed to Redeem Code. Try Again.")
                        _isRedeemSuccessful.value = false
                        _promoCodeStatus.value = PromoCodeStatus.ERROR
                        Napier.i("[ReferralViewMode] - Failed to apply promo code: $promoCode, Status: ${codeStatusResponse.status}, Context: ${_currentRedeemContext.value}")
                    }
                }
                Napier.i("[ReferralViewModel] - Promo code eligibility after attempt: ${_isReferralEligible.value}")
                Napier.i("[DeeplinkDebug] Final state after redemption - apiState: ${_apiState.value}, promoCodeStatus: ${_promoCodeStatus.value}, context: ${_currentRedeemContext.value}")
            } catch (e: Exception) {
                // Catches exceptions from the first eligibility check and from applyPromoCode; a
                // failure in the second eligibility check is already handled above.
                val errorMessage = e.message ?: "Unknown error"
                _apiState.value = ApiState.Error("Network Error: $errorMessage")
                _redeemPromo.value = Promo("FAILED", errorMessage)
                _promoCodeStatus.value = PromoCodeStatus.ERROR
                _isRedeemSuccessful.value = false
                Napier.i("[ReferralViewModel] - Error applying promo code: ${e.message}, Promo Code: $promoCode, Context: ${_currentRedeemContext.value}")
            }
        }
    }


    /**
     * Like the other show*Dialog methods, it puts the dialog state into the flow chosen by the
     * context and does not read the redemption result.
     */
    fun showSuccessDialog(context: ReferralRedeemContext) {
        val dialogState = ReferralRedemptionDialogStates.SuccessReferralRedemption(context)
        setDialogStateForContext(context, dialogState)
        Napier.i("Showing success dialog for context: $context")
    }

    fun showUsedDialog(context: ReferralRedeemContext) {
        val dialogState = ReferralRedemptionDialogStates.UsedReferralRedemption(context)
        setDialogStateForContext(context, dialogState)
    }
    fun showSelfDialog(context: ReferralRedeemContext) {
        val dialogState = ReferralRedemptionDialogStates.SelfReferralRedemption(context)
        setDialogStateForContext(context, dialogState)
    }

    fun showErrorDialog(context: ReferralRedeemContext) {
        val dialogState = ReferralRedemptionDialogStates.FailedReferralRedemption(context)
        setDialogStateForContext(context, dialogState)
        Napier.i("Showing error dialog for context: $context")
    }

    /**
     * Hide any dialog for a specific context
     */
    fun hideDialogForContext(context: ReferralRedeemContext) {
        // redeemReferralCode calls this before each attempt, so an old result dialog for the same
        // context is not shown next to the new one.
        setDialogStateForContext(context, ReferralRedemptionDialogStates.Hidden)
        Napier.i("Hiding dialog for context: $context")
    }

    /**
     * Show the referee welcome dialog (when user redeemed someone's code)
     */
    fun showRefereeWelcome(alert: List<ReferralAlerts>) {
        // Writes straight to the sign-up flow, whatever the current redeem context is.
        _signUpDialogState.value = ReferralRedemptionDialogStates.ReferralRedemptionDuringSignUp(alert)
        Napier.i("Showing referee welcome dialog")
    }

    /**
     * Route the dialog state to the flow that belongs to the given context
     */
    private fun setDialogStateForContext(context: ReferralRedeemContext, dialogState: ReferralRedemptionDialogStates) {
        // PROMOTION_SCREEN and SIGN_UP each have their own flow; DEEPLINK and OTHER share the
        // global one, so a dialog shown for one replaces the other's.
        when (context) {
            ReferralRedeemContext.PROMOTION_SCREEN -> {
                // Update Promotion screen-related dialog states
                _promotionDialogState.value = dialogState
            }
            ReferralRedeemContext.SIGN_UP -> {
                // Update Signup-related dialog states
                _signUpDialogState.value = dialogState
            }
            ReferralRedeemContext.DEEPLINK -> {
                // Update Global-related dialog states
                _globalDialogState.value = dialogState
            }
            ReferralRedeemContext.OTHER -> {
                // Update Global-related dialog states
                _globalDialogState.value = dialogState
            }
        }
    }

    /**
     * Fetches referral alerts, despite the name; a null result or an error both leave an empty
     * list.
     */
    private suspend fun redeemReferralAlerts() {
        try {
            val list = apiService.retrieveReferralAlerts()
            _referralAlert.value = list ?: emptyList()
            Napier.i("[ReferralViewModel] - Retrieving Referral Alerts: ${_referralAlert.value}")
        } catch (e: Exception) {
            _referralAlert.value = emptyList()
            Napier.e("[ReferralViewModel] - Error on Retrieving Referral Alerts: ${_referralAlert.value}")
        }
    }

    /**
     * Called only after a successful redemption; a null result or an error clears refereeAlert.
     */
    private suspend fun redeemRefereeAlerts() {
        try {
            val result = apiService.retrieveRefereeAlert()
            if (result != null) {
                _refereeAlert.value = result
                Napier.i("[ReferralViewModel] - Retrieving Referee Alerts: ${_referralAlert.value}")
            } else {
                // API call succeeded but returned null, set empty list
                _refereeAlert.value = emptyList()
                Napier.i("[ReferralViewModel] - Retrieving Referee Alerts: API returned null result")
            }
        } catch (e: Exception) {
            // Operation failed, set empty list
            _refereeAlert.value = emptyList()
            Napier.e("[ReferralViewModel] - Error on Retrieving Referee Alerts: ${_referralAlert.value}")
        }
    }

    /**
     * Check if user signed up with a referral code and show success dialog if needed
     */
    fun checkAndHandleSignupReferral() {
        // Unlike redeemRefereeAlerts, a null or empty result leaves refereeAlert and the sign-up
        // dialog unchanged; only a non-empty alert sets both.
        viewModelScope.launch {
            try {
                Napier.i("[ReferralViewModel] Checking for signup referral alerts...")
                // Check for referee alert that indicates user signed up with referral code
                val alert = apiService.retrieveRefereeAlert()
                if (alert != null) {
                    when {
                        alert.isNotEmpty() -> {
                            Napier.i("[ReferralViewModel] Found referee alert: $alert")
                            // Alert exists means user signed up with referral code
                            _refereeAlert.value = alert
                            _signUpDialogState.value = ReferralRedemptionDialogStates.ReferralRedemptionDuringSignUp(alert)
                            Napier.i("[ReferralViewModel] Showing signup referral success dialog")
                        }
                        else -> {
                            Napier.i("[ReferralViewModel] No referee alert found or isEmpty: $alert")
                        }
                    }
                }
            } catch (e: Exception) {
                Napier.e("[ReferralViewModel] Error checking signup referral: ${e.message}")
            }
        }
    }

    /**
     * Refresh all referral data in a unified way
     */
    fun refreshData() {
        // Set before launching, so the UI shows the refresh indicator at once.
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                // Set true here so that the wait below cannot finish at once on an old false value
                // before refreshScreenData's coroutine starts.
                _isLoadingViewModel.value = true
                refreshScreenData()
                // Suspends until refreshScreenData's finally block sets the flag back to false.
                _isLoadingViewModel.first { !it }
            } finally {
                // Cleared even if the wait is cancelled, for example when the scope ends.
                isRefreshing.value = false
            }
        }
    }

    /**
     * Clears every redemption result, the redeem context and all three dialog flows, and returns
     * apiState to Idle.
     */
    fun resetRedeemStatus() {
        _redeemStatus.value = null
        _redeemPromo.value = null
        _isRedeemSuccessful.value = null
        _promoCodeStatus.value = null
        _apiState.value = ApiState.Idle
         _currentRedeemContext.value = null
        // Reset global and screen specific dialog states
        _globalDialogState.value = ReferralRedemptionDialogStates.Hidden
        _promotionDialogState.value = ReferralRedemptionDialogStates.Hidden
        _signUpDialogState.value = ReferralRedemptionDialogStates.Hidden
    }
    /**
     * Empties both alert lists and leaves the referral code, eligibility and referee list as they
     * are.
     */
    fun resetAlertStatus() {
        _referralAlert.value = emptyList()
        _refereeAlert.value = emptyList()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancel coroutines to properly cleanup the ViewModel
        viewModelScope.cancel()
    }
}
