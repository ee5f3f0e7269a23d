package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.IosPaymentResult
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.PaymentResponse
import com.ixnebex.lanbeza.Network.PaymentStatusResponse
import com.ixnebex.lanbeza.Network.SubscriptionPlan
import com.ixnebex.lanbeza.Platform

import io.github.aakira.napier.Napier

import kotlin.time.Clock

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
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * 逻辑说明 / Business Logic Documentation
 *
 * **数据初始化流程 / Data Initialization Flow:**
 * 1. 监听 AppInitializationEvents.postAuthInitCompleted 信号
 * 2. 认证后初始化完成时，加载中英文套餐并更新语言缓存
 * 3. 显示语言切换时，立即更新 UI 显示已缓存的数据
 *
 * **语言缓存机制 / Language Cache Mechanism:**
 * - _subscriptionDataCN: 中文套餐缓存
 * - _subscriptionDataEN: 英文套餐缓存
 * - currentLanguage: 当前显示语言 ("CN" 或 "EN")
 * - 切换语言时，无需重新从后端获取，直接从缓存加载
 */
class SubscriptionViewModel(
    internal val apiService: APIService,
    internal val userViewModel: UserViewModel
) : ViewModel() {

    internal val _uiState = MutableStateFlow(SubscriptionUiState())
    val uiState: StateFlow<SubscriptionUiState> = _uiState

    // 语言缓存数据 / Language cache data
    internal val _subscriptionDataEN = MutableStateFlow(LanguageSubscriptionData())
    val subscriptionDataEN: StateFlow<LanguageSubscriptionData> = _subscriptionDataEN
    
    internal val _subscriptionDataCN = MutableStateFlow(LanguageSubscriptionData())
    val subscriptionDataCN: StateFlow<LanguageSubscriptionData> = _subscriptionDataCN

    // 使用 Compose State，确保 UI 能立即感知变化 / Compose State for immediate UI reactivity
    private val _selectedPlanId = mutableStateOf<Int?>(null)
    
    internal val _isLoadingViewModel = MutableStateFlow(true)
    val isLoadingViewModel: StateFlow<Boolean> = _isLoadingViewModel

    // 套餐列表下拉刷新 / Subscription plans pull-to-refresh
    internal val _isRefreshingSubscriptionPlans = MutableStateFlow(false)
    val isRefreshingSubscriptionPlans = _isRefreshingSubscriptionPlans.asStateFlow()

    // 后端返回的支付方式 / Payment options loaded from the backend
    private val _paymentOptions = MutableStateFlow<List<String>>(emptyList())
    // paymentOptions 通过动态 selectFirstAvailablePaymentOption() 访问，不直接暴露

    private val _isLoadingPaymentOptions = MutableStateFlow(true)

    // 使用 Compose State，确保 Compose UI 能立即感知变化 / Compose State for immediate Compose UI reactivity
    private val _selectedPaymentOption = mutableStateOf<String>("")
    val selectedPaymentOption: State<String>
        get() = _selectedPaymentOption

    // 页面切换进行中标记 / Set while a screen transition is in progress
    private val _isNavigating = MutableStateFlow(false)
    val isNavigating: StateFlow<Boolean> = _isNavigating

    // ======== Payment state (unified sealed class) ========
    private val _paymentState = MutableStateFlow<PaymentState>(PaymentState.Idle)
    val paymentState: StateFlow<PaymentState> = _paymentState

    // ======== Payment WebView navigation ========
    // Non-null URL means the payment WebView should display.
    private val _paymentWebViewUrl = MutableStateFlow<String?>(null)
    val paymentWebViewUrl: StateFlow<String?> = _paymentWebViewUrl

    fun setPaymentWebViewUrl(url: String?) {
        _paymentWebViewUrl.value = url
        if (url != null) Napier.i("[SubscriptionVM] Payment WebView URL set")
        else Napier.i("[SubscriptionVM] Payment WebView URL cleared")
    }

    // ======== Navigation deduplication ========
    // Whether the payment WebView has already been opened for the current transaction
    private val _hasNavigatedToWebView = MutableStateFlow(false)
    val hasNavigatedToWebView: StateFlow<Boolean> = _hasNavigatedToWebView

    // Whether the pending-payment dialog is shown (in-memory only, not persisted)
    private val _showPendingDialog = MutableStateFlow(false)
    val showPendingDialog: StateFlow<Boolean> = _showPendingDialog

    // Reset navigation guard only when a new transaction starts — prevents double-navigation
    // within the same transaction but allows re-navigation for subsequent payments
    private val _currentPendingTransactionId = MutableStateFlow<String?>(null)

    fun setHasNavigatedToWebView(value: Boolean) {
        _hasNavigatedToWebView.value = value
    }

    fun setShowPendingDialog(value: Boolean) {
        _showPendingDialog.value = value
    }

    fun trackPendingTransaction(transactionId: String) {
        // Only a different ID resets the guard, so a second Pending emission for the same
        // transaction cannot open the WebView twice.
        if (_currentPendingTransactionId.value != transactionId) {
            _currentPendingTransactionId.value = transactionId
            _hasNavigatedToWebView.value = false
        }
    }

    fun resetNavigationTracking() {
        _hasNavigatedToWebView.value = false
        _currentPendingTransactionId.value = null
    }

    // ======== Payment operation jobs ========
    private var pollingJob: Job? = null
    private var initiationJob: Job? = null
    internal var currentLanguage: String = "CN" // 当前显示语言 / Current display language

    init {
        // Listen for post-auth initialization completion event / 监听认证后初始化完成事件
        viewModelScope.launch {
            AppInitializationEvents.postAuthInitCompleted.filter { it }.collect {
                Napier.i("[SubscriptionVM] 认证后初始化完成事件触发，开始预加载套餐")
                // Both languages are loaded on every completion event, so switchToLanguage can
                // read from cache without a network call.
                fetchSubscriptionPlansForLanguage("CN")
                fetchSubscriptionPlansForLanguage("EN")
                // Payment options load with the plans, so a plan tap can pick the first one.
                fetchPaymentOptions()
            }
        }

        // 监听用户角色变化，动态刷新订阅计划分类显示
        // Listen for user role changes to dynamically refresh subscription plan categories
        viewModelScope.launch {
            // Wait for the URLs to be ready before subscribing to role changes
            AppInitializationState.isUrlsReady.first { it == true }
            // drop(1) skips the first value the flow emits, so only later role changes reload
            // plans; the first load comes from postAuthInitCompleted. Only the displayed language
            // is reloaded, so the other language's cache keeps plans from before the role change.
            userViewModel.userRole.drop(1).collect { newRole ->
                Napier.i("[SubscriptionVM] 用户角色已变化: $newRole，刷新订阅计划分类显示")
                fetchSubscriptionPlansForLanguage(currentLanguage)
            }
        }
    }

    /**
     * 获取指定语言的套餐数据
     * Get subscription data for specific language
     */
    private fun getSubscriptionDataForLanguage(language: String): LanguageSubscriptionData {
        return when (language.uppercase()) {
            "EN" -> _subscriptionDataEN.value
            "CN" -> _subscriptionDataCN.value
            else -> _subscriptionDataCN.value  // 默认使用中文
        }
    }

    /**
     * 切换语言并更新 UI - 从缓存中读取数据并立即更新
     * Switch language and update UI - read from cache and update immediately
     */
    fun switchToLanguage(language: String) {
        currentLanguage = language
        Napier.i("[SubscriptionVM] Switching display language to: $language")
        
        val languageData = getSubscriptionDataForLanguage(language)
        
        // 立即更新 UI 为选中语言的套餐 / Immediately update UI to selected language's plans
        _uiState.update {
            // Always resets the role tab to 0 and picks the first cached plan; with an empty cache
            // plansPerRole is empty and selectedPlan becomes null. _selectedPlanId is not changed
            // here.
            it.copy(
                selectedRoleIndex = 0,
                plansPerRole = languageData.plansPerRole,
                selectedPlan = languageData.plansPerRole.values.flatten().firstOrNull(),
                availableRoles = languageData.availableRoles
            )
        }
    }

    /**
     * 获取指定语言的套餐并写入该语言的缓存；若为当前显示语言则同时更新 UI
     * Fetch plans for the given language into its cache; update the UI if it is the displayed language
     */
    fun fetchSubscriptionPlansForLanguage(language: String) {
        viewModelScope.launch {
            try {
                val plans = withContext(Dispatchers.IO) {
                    loadSubscriptionPlans(this@SubscriptionViewModel, language)
                }

                // The client throws on a non-2xx answer, so an error or exception leaves the
                // previous cache as it was; an empty list still replaces it.
                val grouped = groupPlansByRole(plans)
                val availableRoles = getSortedRoles(grouped.keys.toSet())
                
                // 每个语言使用独立的数据容器
                val languageData = LanguageSubscriptionData(
                    plans = plans,
                    plansPerRole = grouped,
                    availableRoles = availableRoles
                )

                // Any language other than EN, in any case, is written to the CN cache,
                // matching the CN fallback in getSubscriptionDataForLanguage.
                when (language.uppercase()) {
                    "EN" -> _subscriptionDataEN.value = languageData
                    else -> _subscriptionDataCN.value = languageData
                }
                Napier.d("[SubscriptionVM] Plans loaded for $language: ${plans.size} plans, roles: $availableRoles")

                // 仅在该语言为当前显示语言时更新 UI
                if (language.uppercase() == currentLanguage.uppercase()) {
                    _uiState.update {
                        it.copy(
                            selectedRoleIndex = 0,
                            plansPerRole = grouped,
                            selectedPlan = grouped.values.flatten().firstOrNull(),
                            availableRoles = availableRoles
                        )
                    }
                }
            } catch (e: Exception) {
                Napier.e("[SubscriptionVM] Failed to load $language plans: ${e::class.simpleName}")
            } finally {
                // Runs on success and failure alike, and whichever language finishes first clears
                // the flag, so the screen can leave loading with only one cache filled.
                _isLoadingViewModel.value = false
            }
        }
    }

    // ── Payment ──

    fun initiatePayment(manualRetry: Boolean = false) {
        val planId = _selectedPlanId.value
        val paymentKey = _selectedPaymentOption.value
        // Fails with attempt = 1 and no network call, so the error dialog appears without retries.
        if (paymentKey.isEmpty() || planId == null) {
            // Fail fast with a visible error state
            Napier.e("[SubscriptionVM] Cannot initiate payment: missing plan or payment method")
            _paymentState.value = PaymentState.InitiationFailed("Payment configuration error: no plan or payment method selected", attemptNumber = 1)
            return
        }

        // 手动重试时重置导航追踪状态 / Reset tracking for manual retry
        if (manualRetry) {
            resetNavigationTracking()
        }

        // Cancelling first keeps one initiation running; a previous run cannot overwrite
        // paymentState after this one starts.
        initiationJob?.cancel()
        initiationJob = viewModelScope.launch {
            if (Platform.isIOS()) {
                // iOS native payment — no retry logic needed
                _paymentState.value = PaymentState.Initiating(attemptNumber = 1)
                try {
                    // On timeout, withTimeout throws a TimeoutCancellationException, which the
                    // catch below turns into Failed; the iOS path never retries.
                    val result: IosPaymentResult = withTimeout(PAYMENT_INIT_TIMEOUT) {
                        initiatePaymentResult(this@SubscriptionViewModel, planId)
                    }
                    if (result.success) {
                        Napier.i("[SubscriptionVM] iOS payment completed")
                        // The iOS path passes the plan ID as the identifier, while the polling
                        // path passes the transaction ID.
                        _paymentState.value = PaymentState.Completed(planId.toString(), _uiState.value.selectedPlan)
                    } else {
                        Napier.w("[SubscriptionVM] iOS payment failed or cancelled")
                        _paymentState.value = PaymentState.Failed(planId.toString())
                    }
                } catch (e: Exception) {
                    Napier.e("[SubscriptionVM] iOS payment error: ${e::class.simpleName}")
                    _paymentState.value = PaymentState.Failed(planId.toString())
                }
            } else {
                // Payment with retry logic
                val maxRetries = MAX_RETRY_ATTEMPTS
                var attempt = 1
                var success = false

                // A null response and a thrown exception both count as a failed attempt. With 3
                // attempts and a 2 s wait between them, failures add 4 s of waiting on top of the
                // request times; there is no wait after the last attempt.
                while (attempt <= maxRetries && !success) {
                    _paymentState.value = PaymentState.Initiating(attemptNumber = attempt)
                    Napier.i("[SubscriptionVM] Payment initiation attempt $attempt/$maxRetries")
                    
                    try {
                        val response: PaymentResponse? = withContext(Dispatchers.IO) {
                            makePaymentRequest(paymentKey, planId)
                        }
                        
                        if (response != null) {
                            success = true
                            Napier.i("[SubscriptionVM] Payment initiated, polling started")
                            // Pending is set before polling starts so the poller's PENDING and
                            // COMPLETED branches can carry the session URL and plan forward from
                            // it.
                            _paymentState.value = PaymentState.Pending(response.sessionUrl, response.transactionId, _uiState.value.selectedPlan)
                            // A new transaction ID clears the WebView navigation guard; a repeated
                            // ID leaves it set.
                            trackPendingTransaction(response.transactionId)
                            startPaymentStatusPolling(response.transactionId)
                        } else {
                            Napier.w("[SubscriptionVM] Payment initiation returned null (attempt $attempt/$maxRetries)")
                        }
                    } catch (e: Exception) {
                        Napier.e("[SubscriptionVM] Payment initiation error: ${e::class.simpleName} (attempt $attempt/$maxRetries)")
                    }
                    
                    // If not successful and not the last attempt, wait before retrying
                    if (!success && attempt < maxRetries) {
                        delay(RETRY_DELAY)
                    }
                    attempt++
                }
                
                // If all attempts failed, show persistent error retry dialog
                if (!success) {
                    Napier.e("[SubscriptionVM] Payment initiation failed after $maxRetries attempts")
                    _paymentState.value = PaymentState.InitiationFailed("Payment initiation failed", maxRetries)
                }
            }
        }
    }

    /**
     * Polling: every 10s, max 30 attempts or 5 minutes.
     * Stops immediately on COMPLETED/FAILED/TIMEOUT/CANCELLED.
     * Stops immediately when the polling job is cancelled (handled by isActive in while condition).
     */
    private fun startPaymentStatusPolling(transactionId: String) {
        // Cancelling the previous poller means only the most recent transaction is polled.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            val startTime = Clock.System.now()
            var attempts = 0

            // isActive in while condition: once the polling job is cancelled,
            // the loop exits without a further request
            while (isActive) {
                val elapsed = (Clock.System.now() - startTime).inWholeMilliseconds
                // Checked before each request. With a 10 s interval, 30 attempts take at least 300
                // s, so request time usually makes the 5-minute limit fire first; either way the
                // result is Timeout.
                if (elapsed > POLLING_MAX_DURATION || attempts >= POLLING_MAX_ATTEMPTS) {
                    Napier.w("[SubscriptionVM] Polling stopped: $attempts attempts, ${elapsed}ms elapsed")
                    _paymentState.value = PaymentState.Timeout(transactionId)
                    break
                }

                try {
                    // [Network safety] Use withContext(IO) so polling never touches the main thread
                    val statusRes: PaymentStatusResponse? = withContext(Dispatchers.IO) {
                        fetchPaymentStatusWithTimeout(this@SubscriptionViewModel, transactionId)
                    }
                    if (statusRes == null) {
                        Napier.w("[SubscriptionVM] Payment status check returned null (attempt $attempts)")
                    } else {
                        // Status matching ignores case and accepts both spellings of cancelled; an
                        // unknown status falls to else and polling continues.
                        when (statusRes.status.uppercase()) {
                            "PENDING" -> {
                                // Keep Pending state as-is so dialog stays visible
                                val current = _paymentState.value as? PaymentState.Pending
                                // The session URL and plan come from the current state; if it is
                                // no longer Pending, both become null.
                                _paymentState.value = PaymentState.Pending(
                                    sessionUrl = current?.sessionUrl,
                                    transactionId = transactionId,
                                    plan = current?.plan
                                )
                            }
                            "COMPLETED" -> {
                                Napier.i("[SubscriptionVM] Payment completed (attempt $attempts)")
                                // Carry forward plan from the Pending state
                                val plan = (_paymentState.value as? PaymentState.Pending)?.plan
                                _paymentState.value = PaymentState.Completed(transactionId, plan)
                                break
                            }
                            "FAILED" -> {
                                Napier.w("[SubscriptionVM] Payment failed (attempt $attempts)")
                                _paymentState.value = PaymentState.Failed(transactionId)
                                break
                            }
                            "TIMEOUT" -> {
                                Napier.w("[SubscriptionVM] Payment timed out (attempt $attempts)")
                                _paymentState.value = PaymentState.Timeout(transactionId)
                                break
                            }
                            "CANCELLED", "CANCELED" -> {
                                Napier.w("[SubscriptionVM] Payment cancelled (attempt $attempts)")
                                _paymentState.value = PaymentState.Cancelled(transactionId)
                                break
                            }
                            else -> {
                                Napier.w("[SubscriptionVM] Unrecognised payment status: '${statusRes.status}' (attempt $attempts)")
                            }
                        }
                    }
                } catch (e: Exception) {
                    Napier.e("[SubscriptionVM] Payment status check error (attempt $attempts): ${e::class.simpleName}")
                }

                // Counts every cycle, including null responses and exceptions, so errors also use
                // up the attempt budget.
                attempts++
                delay(POLLING_INTERVAL)
            }
        }
    }

    private fun cancelPaymentPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    fun resetPaymentState() {
        Napier.i("[SubscriptionVM] Payment state reset")
        initiationJob?.cancel()
        initiationJob = null
        cancelPaymentPolling()
        _paymentState.value = PaymentState.Idle
        _showPendingDialog.value = false
        // 清除导航追踪，以便下次点击能再次触发跳转 / Reset navigation tracking for next attempt
        resetNavigationTracking()
    }

    /**
     * 用户关闭支付弹窗时调用：停止轮询并立即回到 Idle。
     */
    fun dismissPaymentDialog() {
        Napier.i("[SubscriptionVM] Payment dialog dismissed")
        // Unlike resetPaymentState, this leaves initiationJob, the pending-dialog flag and
        // navigation tracking unchanged.
        cancelPaymentPolling()
        _paymentState.value = PaymentState.Idle
    }

    /**
     * Refreshes plans and payment options, then retries the payment as a manual retry.
     */
    fun refreshAndRetryPayment() {
        Napier.i("[SubscriptionVM] Refreshing plans and payment options before retry")
        // Cancel any in-flight operations and return to Idle
        initiationJob?.cancel()
        cancelPaymentPolling()
        _paymentState.value = PaymentState.Idle
        
        viewModelScope.launch {
            try {
                coroutineScope {
                    fetchSubscriptionPlansForLanguage(currentLanguage)
                    fetchPaymentOptions()
                }
            } catch (e: Exception) {
                Napier.e("[SubscriptionVM] Pre-retry refresh failed: ${e::class.simpleName}")
            }
            // manualRetry = true clears navigation tracking so the WebView can open again for the
            // new transaction.
            initiatePayment(manualRetry = true)
        }
    }

    fun resetPaymentStateAndClearSelection() {
        Napier.i("[SubscriptionVM] Payment state and selection reset")
        initiationJob?.cancel()
        initiationJob = null
        cancelPaymentPolling()
        _paymentState.value = PaymentState.Idle
        _showPendingDialog.value = false
        // clear the selected payment option
        _selectedPaymentOption.value = ""
        // 清除导航追踪，以便下次点击能再次触发跳转
        resetNavigationTracking()
    }

    fun setNavigating(value: Boolean) {
        _isNavigating.value = value
    }

    // ── Subscription Plans Helpers ──

    /**
     * Group plans by role and sort within each role by price
     */
    internal fun groupPlansByRole(plans: List<SubscriptionPlan>): Map<String, List<SubscriptionPlan>> {
        // Plans with a null role are dropped and never appear in any tab; sortedBy is stable, so
        // plans with equal price keep their response order.
        return plans
            .filter { it.role != null }
            .groupBy { it.role!! }
            .mapValues { (_, planList) -> planList.sortedBy { it.price } }
    }

    /**
     * Sort roles by priority: TRAVELER, COMMON, then the rest
     */
    internal fun getSortedRoles(roles: Set<String>): List<String> {
        // sortedBy is stable, so roles other than TRAVELER and COMMON keep the order of the set
        // passed in, which for grouped.keys.toSet() is their first appearance in the response.
        return roles.sortedBy {
            when (it.uppercase()) {
                "TRAVELER" -> 0
                "COMMON" -> 1
                else -> 2
            }
        }
    }

    // ── Subscription Plans ──

    /**
     * Select a plan for payment — called when user taps the CTA button.
     */
    fun setSelectedPlanId(id: Int?) {
        Napier.i("[SubscriptionVM] Plan selected: planId=$id")
        _selectedPlanId.value = id
        val plan: SubscriptionPlan? = findPlanById(id)
        if (id != null && plan == null) {
            Napier.w("[SubscriptionVM] Plan not found in cache for planId=$id")
        }
        _uiState.update { it.copy(selectedPlan = plan) }
    }

    /** Look up a cached plan by ID, preferring EN but falling back to CN. */
    private fun findPlanById(id: Int?): SubscriptionPlan? {
        if (id == null) return null
        // The EN cache is searched first, so the returned plan can be the EN copy even while CN is
        // displayed.
        return _subscriptionDataEN.value.plans.find { it.planId == id }
            ?: _subscriptionDataCN.value.plans.find { it.planId == id }
    }

    /**
     * Select role index and update selected plan accordingly
     */
    fun selectRoleIndex(index: Int) {
        val roles = _uiState.value.availableRoles
        // Out-of-range indices are ignored without changing state, which also covers an empty role
        // list.
        if (index < 0 || index >= roles.size) {
            Napier.w("[SubscriptionVM] selectRoleIndex: index $index out of bounds (${roles.size} roles)")
            return
        }
        _uiState.update { it.copy(selectedRoleIndex = index) }
        val plansForRole = _uiState.value.plansPerRole[roles[index]]
        val firstPlan = plansForRole?.firstOrNull()
        // The plan ID used for payment follows the role tab; it becomes null if that role has no
        // plans.
        _selectedPlanId.value = firstPlan?.planId
        _uiState.update { it.copy(selectedPlan = firstPlan) }
    }

    /**
     * Update selected role index (simple state update, no plan overwrite)
     */
    fun updateSelectedRoleIndex(index: Int) {
        val roles = _uiState.value.availableRoles
        // The index is stored even when out of range; the warning is only logged, and never when
        // the role list is empty.
        if (roles.isNotEmpty() && (index < 0 || index >= roles.size)) {
            Napier.w("[SubscriptionVM] updateSelectedRoleIndex: index $index out of bounds (${roles.size} roles)")
        }
        _uiState.update { it.copy(selectedRoleIndex = index) }
    }

    // ── Payment Options ─

    /**
     * Fetch payment options from the backend.
     * Also called when options are requested before they were loaded.
     */
    fun fetchPaymentOptions() {
        viewModelScope.launch {
            _isLoadingPaymentOptions.value = true
            try {
                // [Network safety] Use withContext(IO) to avoid blocking the caller's thread
                val options: List<String> = withContext(Dispatchers.IO) {
                    apiService.getPaymentOptions()
                }
                _paymentOptions.value = options
                Napier.i("[SubscriptionVM] Payment options loaded: ${options.size} options")
            } catch (e: Exception) {
                Napier.e("[SubscriptionVM] Failed to fetch payment options: ${e::class.simpleName}")
                // Clearing on failure makes selectFirstAvailablePaymentOption return false and
                // trigger a new fetch.
                _paymentOptions.value = emptyList()
            } finally {
                _isLoadingPaymentOptions.value = false
            }
        }
    }

    /**
     * iOS always uses APPLE payment — set directly without waiting for backend response
     */
    fun setIosPaymentMethod() {
        // Bypasses _paymentOptions, so initiatePayment can proceed on iOS with an empty options
        // list.
        _selectedPaymentOption.value = "APPLE"
    }

    /**
     * Select the first available payment option.
     * Returns true if an option was found, false if options are not yet loaded.
     * If false, also kicks off a fetch so they load in time.
     */
    fun selectFirstAvailablePaymentOption(): Boolean {
        val option = _paymentOptions.value.firstOrNull()
        if (option == null) {
            Napier.w("[SubscriptionVM] Payment options not loaded; re-fetching")
            // Skipped while a fetch is running so repeated calls do not start parallel requests.
            if (!_isLoadingPaymentOptions.value) fetchPaymentOptions()
            return false
        }
        _selectedPaymentOption.value = option
        return true
    }

    /**
     * Reset selections when navigating to SubscriptionPlanScreen.
     * Clears the plan and payment method selections.
     */
    fun resetForSubscriptionPlanScreen() {
        // Clearing both the ID and the payment key makes initiatePayment fail fast until the user
        // picks again.
        _selectedPlanId.value = null
        _uiState.update { it.copy(selectedPlan = null) }
        _selectedPaymentOption.value = ""
    }

    /**
     * Refresh subscription plans — triggered by pull-to-refresh on SubscriptionPlanScreen.
     * Uses isRefreshingSubscriptionPlans (not isLoadingViewModel) to avoid full-screen loading.
     * Guarded against concurrent refresh calls and errors.
     */
    fun pullToRefreshSubscriptionPlans() {
        viewModelScope.launch {
            // The check and the set run on the same coroutine with no suspension between them, so
            // a second pull started while one is in flight returns here.
            if (_isRefreshingSubscriptionPlans.value) {
                Napier.w("[SubscriptionVM] Already refreshing, skipping duplicate pull-to-refresh")
                return@launch
            }
            _isRefreshingSubscriptionPlans.value = true
            try {
                coroutineScope {
                    fetchSubscriptionPlansForLanguage("CN")
                    fetchSubscriptionPlansForLanguage("EN")
                }
            } catch (e: Exception) {
                Napier.e("[SubscriptionVM] Pull-to-refresh failed: ${e::class.simpleName}")
            } finally {
                _isRefreshingSubscriptionPlans.value = false
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        Napier.i("[SubscriptionVM] ViewModel cleared")
        initiationJob?.cancel()
        cancelPaymentPolling()
        // Clearing the URL means the payment WebView is not shown from this ViewModel after it is
        // cleared.
        _paymentWebViewUrl.value = null
    }

    companion object {
        /**
         * All durations in this object are milliseconds.
         */
        private const val PAYMENT_INIT_TIMEOUT = 60_000L
        private const val STATUS_CHECK_TIMEOUT = 30_000L
        private const val POLLING_INTERVAL = 10_000L
        private const val POLLING_MAX_DURATION = 300_000L // 5 minutes
        private const val POLLING_MAX_ATTEMPTS = 30
        private const val MAX_RETRY_ATTEMPTS = 3
        private const val RETRY_DELAY = 2_000L // 2 seconds in milliseconds
    }
}
