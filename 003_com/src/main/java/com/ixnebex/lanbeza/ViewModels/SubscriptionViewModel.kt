/*
 * Loads subscription plans into an English and a Chinese cache, groups them by role for the plan
 * screen, tracks the chosen plan and payment method, and runs the payment flow.
 * fetchSubscriptionPlansForLanguage fills a cache and then calls switchToLanguage, which copies
 * that cache into uiState and subscriptionPlans. A plan id and a non-empty payment option must
 * both be set before initiatePayment is called. initiatePayment retries failed starts through
 * handlePaymentInitiationFailure, using the shared currentAttemptNumber. On success outside iOS it
 * sets a Pending state and starts one polling job, which moves paymentState to a final state or
 * stops at its limits.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.SubscriptionPlan
import com.ixnebex.lanbeza.Platform
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * userViewModel is used only in init, where its role flow is collected once the URLs are ready.
 */
class SubscriptionViewModel(
    private val apiService: APIService,
    private val userViewModel: UserViewModel
) : ViewModel() {

    /**
     * Holds the role tabs, the plans per role, the selected role index and the selected plan.
     * switchToLanguage, selectRoleIndex, setSelectedPlanId and resetForSubscriptionPlanScreen
     * rewrite it.
     */
    private val _uiState = MutableStateFlow(SubscriptionUiState())
    val uiState: StateFlow<SubscriptionUiState> = _uiState

    // Language-specific data cache
    private val _subscriptionDataEN = MutableStateFlow(LanguageSubscriptionData())
    val subscriptionDataEN: StateFlow<LanguageSubscriptionData> = _subscriptionDataEN

    private val _subscriptionDataCN = MutableStateFlow(LanguageSubscriptionData())
    val subscriptionDataCN: StateFlow<LanguageSubscriptionData> = _subscriptionDataCN

    // This will hold plans for current language
    private val _subscriptionPlans = MutableStateFlow<List<SubscriptionPlan>>(emptyList())
    val subscriptionPlans: StateFlow<List<SubscriptionPlan>> = _subscriptionPlans

    /**
     * Null means no plan is chosen. Together with the selected payment option, this drives
     * isPaymentButtonEnabled through updateButtonState.
     */
    private val _selectedPlanId = mutableStateOf<Int?>(null)
    val selectedPlanId: State<Int?> = _selectedPlanId

    /**
     * Starts true, so the screen shows loading until the first fetchSubscriptionPlansForLanguage
     * call finishes. Its finally block clears this flag for either language, on success or
     * failure.
     */
    private val _isLoadingViewModel = MutableStateFlow(true)
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel

    private val _isLoadingEN = MutableStateFlow(false)
    val isLoadingEN: StateFlow<Boolean> = _isLoadingEN

    private val _isLoadingCN = MutableStateFlow(false)
    val isLoadingCN: StateFlow<Boolean> = _isLoadingCN

    // Pull-to-refresh state for the Subscription Plans Screen
    var isRefreshing = mutableStateOf(false)
        private set
    private val _isRefreshingSubscriptionPlans = MutableStateFlow(false)
    val isRefreshingSubscriptionPlans: StateFlow<Boolean> = _isRefreshingSubscriptionPlans.asStateFlow()

    // Pull-to-refresh state for Payment Options
    var paymentOptionsRefreshing = mutableStateOf(false)
        private set
    private val _isRefreshingPaymentOptions = MutableStateFlow(false)
    val isRefreshingPaymentOptions: StateFlow<Boolean> = _isRefreshingPaymentOptions.asStateFlow()

    private val _paymentOptions = MutableStateFlow<List<String>>(emptyList())
    val paymentOptions: StateFlow<List<String>> = _paymentOptions

    /**
     * Starts true and stays true until the first fetchPaymentOptions call reaches its finally
     * block.
     */
    private val _isLoadingPaymentOptions = MutableStateFlow(true)
    val isLoadingPaymentOptions: StateFlow<Boolean> = _isLoadingPaymentOptions

    /**
     * An empty string means no method is chosen; initiatePayment and updateButtonState both test
     * for emptiness.
     */
    private val _selectedPaymentOption = mutableStateOf("")
    val selectedPaymentOption: State<String> = _selectedPaymentOption

    private val _isPaymentButtonEnabled = mutableStateOf(false)
    val isPaymentButtonEnabled: State<Boolean> = _isPaymentButtonEnabled

    private val _isNavigating = MutableStateFlow(false)
    val isNavigating: StateFlow<Boolean> = _isNavigating

    private val _dragTriggered = MutableStateFlow(false)
    val dragTriggered: StateFlow<Boolean> = _dragTriggered

    private val _paymentOptionsDragTriggered = MutableStateFlow(false)
    val paymentOptionsDragTriggered: StateFlow<Boolean> = _paymentOptionsDragTriggered

    // Payment page handling during payment flow
    private val _paymentState = MutableStateFlow<PaymentState>(PaymentState.Idle)
    val paymentState: StateFlow<PaymentState> = _paymentState

    // Holds the payment WebView URL
    private val _paymentWebViewUrl = MutableStateFlow<String?>(null)
    val paymentWebViewUrl: StateFlow<String?> = _paymentWebViewUrl

    private val _hasNavigatedToWebView = MutableStateFlow(false)
    val hasNavigatedToWebView: StateFlow<Boolean> = _hasNavigatedToWebView

    // Expose pending dialog state
    private val _showPendingDialog = MutableStateFlow(false)
    val showPendingDialog: StateFlow<Boolean> = _showPendingDialog

    private val _currentPendingTransactionId = MutableStateFlow<String?>(null)
    val currentPendingTransactionId: StateFlow<String?> = _currentPendingTransactionId

    fun setHasNavigatedToWebView(value: Boolean) {
        _hasNavigatedToWebView.value = value
        Napier.i("[SubscriptionVM] Navigation flag updated")
    }

    fun setShowPendingDialog(value: Boolean) {
        _showPendingDialog.value = value
    }

    /**
     * Acts only when the id changes. It then clears hasNavigatedToWebView so the new transaction's
     * page can be opened. Repeated calls with the same id leave the navigation flag as it is.
     */
    fun trackPendingTransaction(transactionId: String) {
        if (_currentPendingTransactionId.value != transactionId) {
            Napier.i("[SubscriptionVM] Transaction tracking updated")
            _currentPendingTransactionId.value = transactionId
            _hasNavigatedToWebView.value = false
        }
    }

    fun resetNavigationTracking() {
        Napier.i("[SubscriptionVM] Resetting navigation tracking")
        _hasNavigatedToWebView.value = false
        _currentPendingTransactionId.value = null
    }

    fun setPaymentWebViewUrl(url: String?) {
        _paymentWebViewUrl.value = url
        Napier.i("[SubscriptionVM] Payment WebView URL updated, has value: ${url != null}")
    }

    /**
     * Matching ignores case. Any code other than EN falls back to the CN cache, so "fr" or "cn"
     * both return Chinese data.
     */
    fun getSubscriptionDataForLanguage(language: String): LanguageSubscriptionData {
        return when (language.uppercase()) {
            "EN" -> _subscriptionDataEN.value
            "CN" -> _subscriptionDataCN.value
            else -> _subscriptionDataCN.value
        }
    }

    /**
     * Resets the role index to 0 and selects the first plan in the map's key order. That order
     * follows where each role first appears in the fetched list, not the sorted availableRoles.
     * _selectedPlanId is not changed here.
     */
    fun switchToLanguage(language: String) {
        val languageData = getSubscriptionDataForLanguage(language)
        _uiState.update {
            it.copy(
                selectedRoleIndex = 0,
                plansPerRole = languageData.plansPerRole,
                selectedPlan = languageData.plansPerRole.values.flatten().firstOrNull(),
                availableRoles = languageData.availableRoles
            )
        }
        _subscriptionPlans.value = languageData.plans
    }

    /**
     * Each language has its own loading flag, so EN and CN fetches can be in flight together. On
     * an exception the cache keeps its previous data and switchToLanguage is skipped.
     */
    fun fetchSubscriptionPlansForLanguage(language: String) {
        viewModelScope.launch {
            val isEnglish = language.uppercase() == "EN"
            val loadingState = if (isEnglish) _isLoadingEN else _isLoadingCN
            loadingState.value = true

            try {
                // A null response becomes an empty list, which still overwrites the cache and
                // clears the displayed plans.
                val plans = withContext(Dispatchers.IO) {
                    apiService.getSubscriptionPlans()
                } ?: emptyList()

                val plansPerRole = groupPlansByRole(plans)
                val languageData = LanguageSubscriptionData(
                    plans = plans,
                    plansPerRole = plansPerRole,
                    availableRoles = getSortedRoles(plansPerRole.keys)
                )

                if (isEnglish) {
                    _subscriptionDataEN.value = languageData
                } else {
                    _subscriptionDataCN.value = languageData
                }

                // The language is switched only after its cache is written, so the UI reads the
                // data just fetched.
                switchToLanguage(language)
            } catch (e: Exception) {
                Napier.e("[SubscriptionVM] Error fetching subscription plans: ${e.message}")
            } finally {
                loadingState.value = false
                _isLoadingViewModel.value = false
            }
        }
    }

    // Starts a payment for the selected plan and payment method
    fun initiatePayment(manualRetry: Boolean = false) {
        // Both values are read once, before launching. Later changes to the selection do not
        // affect an attempt already in progress.
        val paymentMethod = _selectedPaymentOption.value
        val planId = _selectedPlanId.value

        // A missing selection fails at once without touching currentAttemptNumber; the reported
        // attempt is always 1.
        if (paymentMethod.isEmpty() || planId == null) {
            Napier.e("[SubscriptionVM] Cannot initiate payment: paymentMethod='$paymentMethod', planId=$planId")
            _paymentState.value = PaymentState.InitiationFailed(
                errorMessage = "Payment configuration error: no plan or payment method selected",
                attemptNumber = 1
            )
            return
        }

        // Reset attempt counter for manual retries
        if (manualRetry) {
            Napier.i("[SubscriptionVM] Manual retry initiated, resetting counter")
            // Automatic retries call initiatePayment() with manualRetry false, so the counter
            // keeps rising across attempts. A manual retry starts the count over at 1.
            currentAttemptNumber = 0
        }

        currentAttemptNumber++

        if (currentAttemptNumber == 1) {
            resetNavigationTracking()
        }

        viewModelScope.launch {
            _paymentState.value = PaymentState.Initiating(attemptNumber = currentAttemptNumber)
            Napier.i("[SubscriptionVM] Payment initiation attempt $currentAttemptNumber/$MAX_RETRY_ATTEMPTS")

            try {
                // On iOS a single request runs under a 60 s timeout and no polling follows. A
                // timeout throws, reaches the catch below, and ends in InitiationFailed, because
                // retries are skipped on iOS.
                if (Platform.isIOS()) {
                    val paymentResult = withTimeout(PAYMENT_INIT_TIMEOUT) {
                        apiService.requestWebPayment(planId)
                    }
                    // The counter is reset before the result is checked, so a failed or cancelled
                    // iOS payment is not retried. In both cases the plan id string is stored as
                    // the transaction id.
                    currentAttemptNumber = 0
                    if (paymentResult.success) {
                        Napier.i("[SubscriptionVM] iOS payment completed with JWS: ${paymentResult.jwsToken}")
                        _paymentState.value = PaymentState.Completed(planId.toString())
                        Napier.i("[SubscriptionVM] iOS payment completed")
                    } else {
                        _paymentState.value = PaymentState.Failed(planId.toString())
                        Napier.e("[SubscriptionVM] iOS payment failed or cancelled")
                    }
                    return@launch
                }

                // Non-iOS flow
                val paymentResult = withContext(Dispatchers.IO) {
                    apiService.initiatePayment(paymentMethod, planId)
                }

                // A null result counts as a failed start and goes through the retry path.
                if (paymentResult != null) {
                    Napier.i("[SubscriptionVM] Payment initiated successfully")
                    currentAttemptNumber = 0

                    // The plan is taken from uiState at this moment, so a selection change during
                    // polling does not change the plan reported on completion.
                    _paymentState.value = PaymentState.Pending(
                        sessionUrl = paymentResult.sessionUrl,
                        transactionId = paymentResult.transactionId,
                        plan = _uiState.value.selectedPlan
                    )

                    trackPendingTransaction(paymentResult.transactionId)
                    // Tracking runs before polling starts, so hasNavigatedToWebView is already
                    // reset for the new transaction when the first status arrives.
                    startPaymentStatusPolling(paymentResult.transactionId)
                } else {
                    handlePaymentInitiationFailure("Failed to initiate payment")
                }
            } catch (e: Exception) {
                Napier.e("[SubscriptionVM] Payment initiation failed: ${e.message}")
                handlePaymentInitiationFailure("Payment initiation error")
            }
        }
    }

    /**
     * Worked trace with MAX_RETRY_ATTEMPTS 3: after attempt 1 fails, 1<3, so it waits 2000 ms and
     * calls initiatePayment, which makes attempt 2. When attempt 3 fails, 3<3 is false, so
     * InitiationFailed is set with attemptNumber 3 and the counter returns to 0. Each retry
     * launches a new coroutine, and this one then ends.
     */
    private suspend fun handlePaymentInitiationFailure(errorMessage: String) {
        // Retry only on non-iOS platforms
        if (!Platform.isIOS() && currentAttemptNumber < MAX_RETRY_ATTEMPTS) {
            Napier.i("[SubscriptionVM] Retrying payment initiation...")
            delay(RETRY_DELAY)
            initiatePayment()
        } else {
            Napier.e("[SubscriptionVM] Payment initiation failed after max attempts")
            _paymentState.value = PaymentState.InitiationFailed(
                errorMessage = errorMessage,
                attemptNumber = currentAttemptNumber
            )
            currentAttemptNumber = 0
        }
    }

    /**
     * Only one polling job is kept; starting a new one cancels the previous one.
     */
    private var pollingJob: Job? = null
    /**
     * Shared by initiatePayment, the failure handler and every reset method; each of them sets it
     * back to 0.
     */
    private var currentAttemptNumber = 0

    private fun startPaymentStatusPolling(transactionId: String) {
        // Cancelling first ensures that results for an older transaction can no longer overwrite
        // paymentState.
        pollingJob?.cancel()

        pollingJob = viewModelScope.launch {
            var attempts = 0
            // Elapsed time is measured against the wall clock, not by counting intervals.
            val startTime = kotlin.time.Clock.System.now()

            while (isActive) {
                val elapsed = (kotlin.time.Clock.System.now() - startTime).inWholeMilliseconds
                // Polling stops after 300000 ms or 30 checks, whichever comes first. With a 10000
                // ms interval, 30 checks take at least about 300 s plus request time. When the
                // loop ends this way, paymentState stays Pending.
                if (elapsed > POLLING_MAX_DURATION || attempts >= POLLING_MAX_ATTEMPTS) {
                    Napier.w("[SubscriptionVM] Polling timeout - max duration/attempts reached")
                    break
                }

                try {
                    val statusCheck = withContext(Dispatchers.IO) {
                        apiService.checkPaymentStatus(transactionId)
                    }

                    if (statusCheck != null) {
                        Napier.i("[SubscriptionVM] Payment status: ${statusCheck.status} (attempt $attempts)")

                        // The status is upper-cased before matching, so "completed" also matches.
                        // Only the spelling CANCELED maps to Cancelled; any other value is logged
                        // and polling goes on.
                        when (statusCheck.status.uppercase()) {
                            "COMPLETED" -> {
                                // The plan is carried over only if the state is still Pending. If
                                // the state was reset in the meantime, Completed is emitted with a
                                // null plan.
                                val plan = (_paymentState.value as? PaymentState.Pending)?.plan
                                _paymentState.value = PaymentState.Completed(transactionId, plan)
                                return@launch
                            }
                            "FAILED" -> {
                                _paymentState.value = PaymentState.Failed(transactionId)
                                return@launch
                            }
                            "CANCELED" -> {
                                _paymentState.value = PaymentState.Cancelled(transactionId)
                                return@launch
                            }
                            "TIMEOUT" -> {
                                _paymentState.value = PaymentState.Timeout(transactionId)
                                return@launch
                            }
                            "PENDING" -> {
                                // This keeps the session URL and plan from the current Pending
                                // state. If the state was set to Idle, for example by
                                // dismissPaymentDialog, it becomes Pending again with a null URL
                                // and plan.
                                val currentState = _paymentState.value as? PaymentState.Pending
                                _paymentState.value = PaymentState.Pending(
                                    sessionUrl = currentState?.sessionUrl,
                                    transactionId = transactionId,
                                    plan = currentState?.plan
                                )
                            }
                            else -> {
                                Napier.w("[SubscriptionVM] Unrecognised payment status: '${statusCheck.status}' (attempt $attempts)")
                            }
                        }
                    } else {
                        Napier.w("[SubscriptionVM] Payment status check returned null (attempt $attempts)")
                    }
                } catch (e: Exception) {
                    // Exceptions and null responses still advance the attempt count below, so
                    // repeated errors also stop after 30 checks.
                    Napier.e("[SubscriptionVM] Error checking payment status (attempt $attempts): ${e::class.simpleName} - ${e.message}")
                }

                attempts++
                delay(POLLING_INTERVAL)
            }

        }
    }

    fun cancelPaymentPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    /**
     * Cancels polling and clears dialog, navigation and retry state, but keeps the chosen payment
     * method; compare resetPaymentStateAndClearSelection.
     */
    fun resetPaymentState() {
        cancelPaymentPolling()
        _paymentState.value = PaymentState.Idle
        _showPendingDialog.value = false
        resetNavigationTracking()
        currentAttemptNumber = 0
    }

    // Dismiss payment dialog without resetting payment method selection
    fun dismissPaymentDialog() {
        // Polling is not cancelled, so a later poll result can replace this Idle state.
        _paymentState.value = PaymentState.Idle
    }

    // Reset payment state and clear payment method selection
    fun resetPaymentStateAndClearSelection() {
        cancelPaymentPolling()
        _paymentState.value = PaymentState.Idle
        _showPendingDialog.value = false
        _selectedPaymentOption.value = ""
        // Recomputed after the method is cleared, so the payment button becomes disabled.
        updateButtonState()
        resetNavigationTracking()
        currentAttemptNumber = 0
    }

    fun setNavigating(value: Boolean) {
        _isNavigating.value = value
    }

    fun setDragTriggered(value: Boolean) {
        _dragTriggered.value = value
    }

    fun setPaymentOptionsDragTriggered(value: Boolean) {
        _paymentOptionsDragTriggered.value = value
    }

    /**
     * The id is stored even when no cached plan matches it. In that case selectedPlan becomes null
     * while the id, and the button state derived from it, remain set.
     */
    fun setSelectedPlanId(id: Int?) {
        _selectedPlanId.value = id
        updateButtonState()

        val selectedPlan = findPlanById(id)
        _uiState.update { currentState ->
            currentState.copy(selectedPlan = selectedPlan)
        }
    }

    /**
     * The EN cache is searched first, so when both caches hold the same planId, the English plan
     * is returned.
     */
    private fun findPlanById(planId: Int?): SubscriptionPlan? {
        if (planId == null) return null
        val enPlan = _subscriptionDataEN.value.plans.firstOrNull { it.planId == planId }
        return enPlan ?: _subscriptionDataCN.value.plans.firstOrNull { it.planId == planId }
    }

    /**
     * Example: with availableRoles ["USER","VIP"], index 1 selects the first VIP plan in the order
     * set by groupPlansByRole. An out-of-range index is still stored, and the plan id and plan
     * both become null.
     */
    fun selectRoleIndex(index: Int) {
        _uiState.update { currentState ->
            currentState.copy(selectedRoleIndex = index)
        }

        val selectedRole = _uiState.value.availableRoles.getOrNull(index)
        val firstPlan = selectedRole?.let { role ->
            _uiState.value.plansPerRole[role]?.firstOrNull()
        }

        _selectedPlanId.value = firstPlan?.planId

        _uiState.update { currentState ->
            currentState.copy(selectedPlan = firstPlan)
        }
    }

    /**
     * Changes only the index and leaves the selected plan and plan id untouched, unlike
     * selectRoleIndex.
     */
    fun updateSelectedRoleIndex(index: Int) {
        _uiState.update { currentState ->
            currentState.copy(selectedRoleIndex = index)
        }
    }

    // Fetches the list of available payment options from the API
    fun fetchPaymentOptions() {
        // Both a null response and an exception leave an empty list. No option is selected here;
        // selectFirstAvailablePaymentOption does that separately.
        viewModelScope.launch {
            _isLoadingPaymentOptions.value = true

            try {
                val options = withContext(Dispatchers.IO) {
                    apiService.getPaymentOptions() ?: emptyList()
                }

                _paymentOptions.value = options
            } catch (e: Exception) {
                Napier.e("[SubscriptionVM] Error fetching payment options: ${e.message}")
                _paymentOptions.value = emptyList()
            } finally {
                _isLoadingPaymentOptions.value = false
            }
        }
    }

    fun updateSelectedPaymentOption(option: String) {
        _selectedPaymentOption.value = option
        updateButtonState()
    }

    private fun updateButtonState() {
        // Enabled only when a non-empty method and a non-null plan id are both set.
        _isPaymentButtonEnabled.value = _selectedPaymentOption.value.isNotEmpty() &&
                _selectedPlanId.value != null
    }

    fun setIosPaymentMethod() {
        Napier.i("[SubscriptionVM] Setting value for iOS payment")
        // Sets a non-empty method so that initiatePayment's selection check passes on iOS.
        _selectedPaymentOption.value = "APPLE"
    }

    fun selectFirstAvailablePaymentOption() {
        // With an empty options list, the current selection is left unchanged.
        val firstOption = _paymentOptions.value.firstOrNull()
        if (firstOption != null) {
            Napier.i("[SubscriptionVM] Auto-selecting first payment option: $firstOption")
            _selectedPaymentOption.value = firstOption
            updateButtonState()
        }
    }

    // Reset UI selections for the subscription plan screen
    fun resetForSubscriptionPlanScreen() {
        // Clears the plan and method selection but leaves the role index, the caches and
        // paymentState as they are.
        Napier.i("[SubscriptionVM] Resetting UI selection for SubscriptionPlanScreen")

        _selectedPlanId.value = null

        _uiState.update { currentState ->
            currentState.copy(selectedPlan = null)
        }

        _selectedPaymentOption.value = ""
        _isPaymentButtonEnabled.value = false
    }

    // Refresh triggered by pull-to-refresh
    fun pullToRefreshSubscriptionPlans(language: String = "CN") {
        // Fetched plans go straight into subscriptionPlans; the language caches and uiState are
        // not updated. A null result keeps the previous list.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                _isRefreshingSubscriptionPlans.value = true
            }

            try {
                // coroutineScope returns only when both the delay child and the fetch are done, so
                // the spinner lasts at least 500 ms. For example, a fetch that ends at 120 ms
                // still shows the spinner until 500 ms, while one that ends at 900 ms ends the
                // refresh at 900 ms.
                coroutineScope {
                    val minimumRefreshDuration = 500L
                    launch { delay(minimumRefreshDuration) }

                    val fetchedPlans = apiService.getSubscriptionPlans()

                    if (fetchedPlans != null) {
                        Napier.i("[SubscriptionViewModel] - Refreshed Plans: $fetchedPlans")
                        _subscriptionPlans.value = fetchedPlans
                    } else {
                        Napier.i("[SubscriptionViewModel] - Null fetched plans")
                    }
                }
                Napier.i("[SubscriptionViewModel] - Refresh completed successfully")
            } catch (e: Exception) {
                Napier.e("[SubscriptionViewModel] - Error during refresh: ${e.message}")
            } finally {
                withContext(Dispatchers.Main) {
                    _isRefreshingSubscriptionPlans.value = false
                }
            }
        }
    }

    // Refresh triggered by pull-to-refresh
    fun pullToRefreshPaymentOptions() {
        // Both null and empty results keep the current options. By contrast, fetchPaymentOptions
        // stores an empty list.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                _isRefreshingPaymentOptions.value = true
            }

            try {
                // As with the plan refresh, the spinner lasts at least 500 ms or as long as the
                // fetch, whichever is longer.
                coroutineScope {
                    val minimumRefreshDuration = 500L
                    launch { delay(minimumRefreshDuration) }

                    val fetchedOptions = apiService.getPaymentOptions()

                    if (fetchedOptions != null && fetchedOptions.isNotEmpty()) {
                        Napier.i("[SubscriptionViewModel] - Refreshed options: $fetchedOptions")
                        _paymentOptions.value = fetchedOptions
                    } else {
                        Napier.i("[SubscriptionViewModel] - No payment options available")
                    }
                }
                Napier.i("[SubscriptionViewModel] - Refresh completed successfully")
            } catch (e: Exception) {
                Napier.e("[SubscriptionViewModel] - Error during refresh: ${e.message}")
            } finally {
                withContext(Dispatchers.Main) {
                    _isRefreshingPaymentOptions.value = false
                }
            }
        }
    }

    init {
        // Observe when events are posted
        viewModelScope.launch {
            AppInitializationEvents.postAuthInitCompleted.collect {
            }
        }
        // Wait until the URLs are ready, then observe the user role
        viewModelScope.launch {
            // Suspends until isUrlsReady emits true, and only then starts collecting the user
            // role.
            AppInitializationState.isUrlsReady().first { it }
            userViewModel.userRole.collect { userRole ->

            }
        }
    }

    /**
     * Plans with a null role are dropped. Roles keep the order in which they first appear, and
     * each role's list is sorted by rank. Example: plans (5 devices, 60 days), (3, 7) and (2, 30)
     * get ranks 2, 0 and 4, giving the order (3,7), (5,60), (2,30). The sort is stable, so plans
     * with the same rank keep their fetched order.
     */
    private fun groupPlansByRole(plans: List<SubscriptionPlan>): Map<String, List<SubscriptionPlan>> {
        val groupedPlans = plans
            .filter { it.role != null }
            .groupBy { it.role!! }
            .mapValues { (_, plans) ->
                plans.sortedBy {
                    when {
                        it.deviceNums == 3 && (it.durationDays == 7 || it.durationDays == 6) -> 0
                        it.deviceNums == 4 && it.durationDays == 30 -> 1
                        it.deviceNums == 5 && it.durationDays == 60 -> 2
                        it.deviceNums == 6 && it.durationDays == 90 -> 3
                        else -> 4
                    }
                }
            }

        return groupedPlans
    }

    /**
     * Known roles come first in a fixed order, and all others follow with rank 4 in their set
     * order. Example: {"VIP","PARTNER","USER"} becomes USER, VIP, PARTNER.
     */
    private fun getSortedRoles(roles: Set<String>): List<String> {
        return roles.sortedBy { role ->
            when (role) {
                "USER" -> 0
                "AGENT1" -> 1
                "AGENT2" -> 2
                "VIP" -> 3
                else -> 4
            }
        }
    }

    /**
     * Also clears the WebView URL and the retry counter.
     */
    override fun onCleared() {
        super.onCleared()
        cancelPaymentPolling()
        _paymentWebViewUrl.value = null
        currentAttemptNumber = 0
    }

    /**
     * All durations are in milliseconds: 60 s for the iOS payment request, a 10 s polling
     * interval, 5 minutes of total polling, and 2 s between initiation retries.
     */
    companion object {
        private const val PAYMENT_INIT_TIMEOUT = 60000L
        private const val STATUS_CHECK_TIMEOUT = 30000L
        private const val POLLING_INTERVAL = 10000L
        private const val POLLING_MAX_DURATION = 5 * 60 * 1000L
        private const val POLLING_MAX_ATTEMPTS = 30
        private const val MAX_RETRY_ATTEMPTS = 3
        private const val RETRY_DELAY = 2000L
    }
}
