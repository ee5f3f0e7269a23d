/*
 * Holds the fan club screen's data for the UI. Each retrieve method launches an APIService call in
 * viewModelScope and publishes the result into its own StateFlow, or publishes null or an Error
 * state when the call fails. The EN and CN credit history lists both go through the suspend
 * function retrieveCreditHistory, which pages with a cursor taken from the last item's
 * pointHistoryId and retries after a null result or an exception. Point alerts are fetched once
 * and acknowledged once, each step guarded by a flag. A logout seen on the login flow resets every
 * flow and flag and bumps a generation counter that stops pending retries. refreshAllData reloads
 * everything in parallel while isRefreshing is true.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.CreditHistory
import com.ixnebex.lanbeza.Network.CreditLimitValue
import com.ixnebex.lanbeza.Network.TierMetrics
import com.ixnebex.lanbeza.Network.TotalPointEarned
import com.ixnebex.lanbeza.Network.TotalPointSpent
import com.ixnebex.lanbeza.auth.AuthenticationService
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FanClubViewModel (
    private val apiService: APIService,
    private val authService: AuthenticationService,
    internal val filterStateManager: FilterStateManager
) : ViewModel() {

    /**
     * Set once by startAuthStateObserver. The collection it holds ends when viewModelScope is
     * cancelled.
     */
    private var authStateObserverJob: Job? = null

    /**
     * Moves from Idle to Loading to Success or Error, and goes back to Idle only through
     * clearAllData.
     */
    private val _pointAlertsStatus = MutableStateFlow<PointAlertsState>(PointAlertsState.Idle)
    val pointAlertStatus: StateFlow<PointAlertsState> = _pointAlertsStatus.asStateFlow()

    /**
     * Set only after the delete call reports true. While set, fetchPointAlerts skips unless forced
     * and acknowledgePointAlerts returns early.
     */
    private var alertsAcknowledged = false
    /**
     * Set only on a non-null fetch result, so an Error leaves it false and the next unforced fetch
     * tries again.
     */
    private var initialAlertsFetched = false

    /**
     * Null means not loaded yet, cleared on logout, failed with an exception, or returned null by
     * the API. The other tier, fan-count and point flows follow the same rule.
     */
    private val _tierOneMetrics = MutableStateFlow<TierMetrics?>(null)
    val tierOneMetrics: StateFlow<TierMetrics?> = _tierOneMetrics.asStateFlow()

    private val _tierTwoMetrics = MutableStateFlow<TierMetrics?>(null)
    val tierTwoMetrics: StateFlow<TierMetrics?> = _tierTwoMetrics.asStateFlow()

    private val _tierThreeMetrics = MutableStateFlow<TierMetrics?>(null)
    val tierThreeMetrics: StateFlow<TierMetrics?> = _tierThreeMetrics.asStateFlow()

    private val _totalFans = MutableStateFlow<Long?>(null)
    val totalFans: StateFlow<Long?> = _totalFans.asStateFlow()

    /**
     * Unlike the metric flows, null API data here becomes an Error state rather than null.
     */
    private val _inviteeNameState = MutableStateFlow<InviteeNameState>(InviteeNameState.Idle)
    val inviteeNameState: StateFlow<InviteeNameState> = _inviteeNameState.asStateFlow()

    private val _enCreditHistoryState = MutableStateFlow<CreditHistoryState>(CreditHistoryState.Idle)
    val enCreditHistoryState: StateFlow<CreditHistoryState> = _enCreditHistoryState.asStateFlow()

    /**
     * Paging state for the EN list: rows gathered so far, the cursor sent as lastId, whether a
     * further page may exist, and a retry counter. These are reset on a fresh load and on logout.
     */
    private var enAccumulatedHistory = mutableListOf<CreditHistory>()
    private var enLastPointHistoryId: String? = null
    private var enHasMoreHistory = true
    private var enRetryCount = 0
    /**
     * The CN list keeps the same state shape as the EN list, in separate fields, so the two lists
     * page independently.
     */
    private val _cnCreditHistoryState = MutableStateFlow<CreditHistoryState>(CreditHistoryState.Idle)
    val cnCreditHistoryState: StateFlow<CreditHistoryState> = _cnCreditHistoryState.asStateFlow()

    private var cnAccumulatedHistory = mutableListOf<CreditHistory>()
    private var cnLastPointHistoryId: String? = null
    private var cnHasMoreHistory = true
    private var cnRetryCount = 0
    /**
     * Bumped by clearAllData. A retry that finds a different value after its delay stops, so rows
     * loaded before a logout are not written back afterwards.
     */
    private var historyGeneration = 0

    /**
     * Stop decisions compare the retryCount parameter against this. A call that keeps failing
     * makes 6 API calls with 5 waits of 5000 ms between them, about 25 seconds before it gives up.
     */
    private val maxRetries = 5
    private val retryDelayMs = 5000L

    private val _totalPointsEarned = MutableStateFlow<TotalPointEarned?>(null)
    val totalPointsEarned: StateFlow<TotalPointEarned?> = _totalPointsEarned.asStateFlow()

    private val _totalPointsSpent = MutableStateFlow<TotalPointSpent?>(null)
    val totalPointsSpent: StateFlow<TotalPointSpent?> = _totalPointsSpent.asStateFlow()

    private val _creditLimitValue = MutableStateFlow<CreditLimitValue?>(null)
    val creditLimitValue: StateFlow<CreditLimitValue?> = _creditLimitValue.asStateFlow()

    /**
     * Set and cleared only inside refreshAllData's coroutine. It also acts as that method's guard
     * against overlapping refreshes.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * Starts two collections in viewModelScope that run until the view model is cleared.
     */
    init {
        viewModelScope.launch {
            Napier.d("[FanClubViewModel] - Init started, waiting for postAuthInitCompleted")
            // Runs in its own coroutine, so init goes on to start the auth observer without
            // waiting on this collection.
            AppInitializationEvents.postAuthInitCompleted.collect(PostAuthInitCollector(this@FanClubViewModel))
        }

        startAuthStateObserver()
    }

    /**
     * Skips the call when alerts were already acknowledged or already fetched, unless forceRefresh
     * is true. A null result becomes an Error state.
     */
    fun fetchPointAlerts(forceRefresh: Boolean = false) {
        if (alertsAcknowledged && !forceRefresh) {
            Napier.d("[FanClubViewModel] - Alerts already acknowledged, skipping fetch")
            return
        }

        if (initialAlertsFetched && !forceRefresh) {
            Napier.d("[FanClubViewModel] - Alerts already fetched, skipping")
            return
        }

        viewModelScope.launch {
            // Loading is published inside the coroutine, so the state is still the old value when
            // this method returns.
            _pointAlertsStatus.value = PointAlertsState.Loading

            try {
                val result = apiService.retrievePointHistoryAlerts()
                if (result != null) {
                    _pointAlertsStatus.value = PointAlertsState.Success(result)
                    initialAlertsFetched = true
                    Napier.d("[FanClubViewModel] - Point alerts fetched: hasAlerts=$result")
                } else {
                    _pointAlertsStatus.value = PointAlertsState.Error("Failed to retrieve alerts")
                    Napier.e("[FanClubViewModel] - Failed to retrieve alerts - null response")
                }
            } catch (e: Exception) {
                Napier.e("[FanClubViewModel] - fetchPointAlerts error", e)
                _pointAlertsStatus.value = PointAlertsState.Error(e.message ?: "Unknown error")
            }
        }
    }

    /**
     * Deletes alerts on the server only when the current state is a Success reporting alerts. It
     * then publishes Success(false) so the UI hides them without another fetch.
     */
    fun acknowledgePointAlerts() {
        val currentState = _pointAlertsStatus.value
        if (currentState is PointAlertsState.Success && currentState.hasAlerts) {
            if (alertsAcknowledged) {
                Napier.d("[FanClubViewModel] - Alerts already acknowledged")
                return
            }

            viewModelScope.launch {
                try {
                    Napier.d("[FanClubViewModel] - Acknowledging point alerts...")
                    val result = apiService.deletePointHistoryAlerts()

                    // Compared with true because the result is nullable. Null and false both leave
                    // the state and flag unchanged, so a later call tries the delete again.
                    if (result == true) {
                        alertsAcknowledged = true
                        _pointAlertsStatus.value = PointAlertsState.Success(hasAlerts = false)
                        Napier.d("[FanClubViewModel] - Point alerts acknowledged successfully")
                    } else {
                        Napier.e("[FanClubViewModel] - Failed to acknowledge alerts - API returned false")
                    }
                } catch (e: Exception) {
                    Napier.e("[FanClubViewModel] - Failed to acknowledge alerts", e)
                }
            }
        } else {
            Napier.d("[FanClubViewModel] - No alerts to acknowledge")
        }
    }

    /**
     * isLoggedIn() exposes a value elsewhere, so it is read as a StateFlow. Collecting it sees the
     * current value at once, so a logged-out start clears data immediately, which only rewrites
     * the defaults.
     */
    private fun startAuthStateObserver() {
        authStateObserverJob = viewModelScope.launch {
            authService.isLoggedIn().collect { isLoggedIn ->
                if (!isLoggedIn) {
                    clearAllData()
                }
            }
        }
    }

    /**
     * Resets every published flow, both history paging states and both alert flags to their
     * starting values. totalPointsEarned, totalPointsSpent and creditLimitValue are not touched
     * here.
     */
    internal fun clearAllData() {
        Napier.i("[FanClubViewModel] - Clearing all data due to logout")

        _tierOneMetrics.value = null
        _tierTwoMetrics.value = null
        _tierThreeMetrics.value = null
        _totalFans.value = null
        _inviteeNameState.value = InviteeNameState.Idle

        _enCreditHistoryState.value = CreditHistoryState.Idle
        enAccumulatedHistory.clear()
        enLastPointHistoryId = null
        // Reset to true so the next load-more after a fresh load is not blocked by the previous
        // session's end of data.
        enHasMoreHistory = true

        _cnCreditHistoryState.value = CreditHistoryState.Idle
        cnAccumulatedHistory.clear()
        cnLastPointHistoryId = null
        cnHasMoreHistory = true

        _isRefreshing.value = false

        alertsAcknowledged = false
        initialAlertsFetched = false
        // Invalidates any credit-history retry that is waiting in delay. When it wakes, it
        // compares generations and returns without calling the API.
        historyGeneration++
        _pointAlertsStatus.value = PointAlertsState.Idle
    }

    /**
     * An exception sets null, and so does a null result from the API. Callers cannot tell the two
     * apart from the flow.
     */
    fun retrieveTierOneMetrics() {
        viewModelScope.launch {
            try {
                val data = apiService.retrieveTierOneMetrics()
                _tierOneMetrics.value = data
                Napier.i("[FanClubViewModel] - Tier One Metrics Retrieved: ${_tierOneMetrics.value}")
            } catch (e: Exception) {
                _tierOneMetrics.value = null
                Napier.e("[FanClubViewModel] - Error retrieving Tier One Metrics: ${e.message}")
            }
        }
    }

    fun retrieveTierTwoMetrics() {
        viewModelScope.launch {
            try {
                val data = apiService.retrieveTierTwoMetrics()
                _tierTwoMetrics.value = data
                Napier.i("[FanClubViewModel] - Tier Two Metrics Retrieved: ${_tierTwoMetrics.value}")
            } catch (e: Exception) {
                _tierTwoMetrics.value = null
                Napier.e("[FanClubViewModel] - Error retrieving Tier Two Metrics: ${e.message}")
            }
        }
    }

    fun retrieveTierThreeMetrics() {
        viewModelScope.launch {
            try {
                val data = apiService.retrieveTierThreeMetrics()
                _tierThreeMetrics.value = data
                Napier.i("[FanClubViewModel] - Tier Three Metrics Retrieved: ${_tierThreeMetrics.value}")
            } catch (e: Exception) {
                _tierThreeMetrics.value = null
                Napier.e("[FanClubViewModel] - Error retrieving Tier Three Metrics: ${e.message}")
            }
        }
    }

    fun retrieveTotalFans() {
        viewModelScope.launch {
            try {
                val data = apiService.retrieveTotalFans()
                _totalFans.value = data
                Napier.i("[FanClubViewModel] - Total fans number retrieved: $data")
            } catch (e: Exception) {
                _totalFans.value = null
                Napier.e("[FanClubViewModel] - Error retrieving total fans number: ${e.message}")
            }
        }
    }

    fun retrieveInviteeName() {
        viewModelScope.launch {
            try {
                // Loading is set inside the try, so the UI sees it before the call starts. Null
                // data is reported as an Error, not left as Loading.
                _inviteeNameState.value = InviteeNameState.Loading
                val data = apiService.retrieveInviteeName()
                if (data != null) {
                    _inviteeNameState.value = InviteeNameState.Success(data)
                    Napier.i("[FanClubViewModel] - Invitee name retrieved: $data")
                } else {
                    _inviteeNameState.value = InviteeNameState.Error("No invitee data found")
                    Napier.w("[FanClubViewModel] - Invitee name is null")
                }
            } catch (e: Exception) {
                _inviteeNameState.value = InviteeNameState.Error(e.message ?: "Unknown error")
                Napier.e("[FanClubViewModel] - Error retrieving invitee name: ${e.message}")
            }
        }
    }

    /**
     * Loads one page of the EN or CN list into that type's fields and flow. retryCount is 0 for a
     * caller's request and rises by one on each recursive retry. A request with
     * isLoadingMoreHistory appends after the stored cursor. A request without it clears the list
     * and starts again from no cursor.
     */
    internal suspend fun retrieveCreditHistory(
        type: CreditType,
        days: Int,
        limit: Int,
        language: String,
        isLoadingMoreHistory: Boolean = false,
        retryCount: Int = 0,
    ) {
        val targetState = when (type) {
            CreditType.EN -> _enCreditHistoryState
            CreditType.CN -> _cnCreditHistoryState
        }

        // These refer to the same list object as the typed field, because the fields are only
        // cleared and never reassigned here. Adding through this alias changes the stored history.
        val accumulatedHistory = when (type) {
            CreditType.EN -> enAccumulatedHistory
            CreditType.CN -> cnAccumulatedHistory
        }

        // A snapshot taken on entry, used only for the log line. It is not sent to the API.
        val lastPointHistoryId = when (type) {
            CreditType.EN -> enLastPointHistoryId
            CreditType.CN -> cnLastPointHistoryId
        }

        val hasMoreHistory = when (type) {
            CreditType.EN -> enHasMoreHistory
            CreditType.CN -> cnHasMoreHistory
        }

        Napier.i("[FanClubViewModel] - Retrieving ${type.name} Credit History, isLoadMore=$isLoadingMoreHistory, retryAttempt=$retryCount, currentState=${targetState.value}, hasMore=$hasMoreHistory, lastId=$lastPointHistoryId")

        // Prevent concurrent requests
        if (retryCount == 0 && (targetState.value is CreditHistoryState.Loading || targetState.value is CreditHistoryState.LoadingMoreHistory)) {
            Napier.w("[FanClubViewModel] - Already loading ${type.name}, skipping")
            return
        }

        // Cannot load more if there's no more data
        if (isLoadingMoreHistory && !hasMoreHistory) {
            Napier.w("[FanClubViewModel] - No more data for ${type.name}, skipping")
            return
        }

        try {
            // Only set initial state on the first attempt, not on retries
            if (retryCount == 0) {
                if (isLoadingMoreHistory) {
                    Napier.i("[FanClubViewModel] - Setting LoadingMoreHistory state, current accumulated size: ${accumulatedHistory.size}")
                    // Carries a copy of the rows already shown, so the list stays visible while
                    // the next page loads.
                    targetState.value = CreditHistoryState.LoadingMoreHistory(accumulatedHistory.toList())
                } else {
                    // A fresh load drops earlier pages and the cursor before the call, so the API
                    // receives a null lastId.
                    when (type) {
                        CreditType.EN -> {
                            enAccumulatedHistory.clear()
                            enLastPointHistoryId = null
                            enHasMoreHistory = true
                            enRetryCount = 0
                        }
                        CreditType.CN -> {
                            cnAccumulatedHistory.clear()
                            cnLastPointHistoryId = null
                            cnHasMoreHistory = true
                            cnRetryCount = 0
                        }
                    }
                    Napier.i("[FanClubViewModel] - Setting Loading state, cleared accumulated data")
                    targetState.value = CreditHistoryState.Loading
                }
            } else {
                Napier.i("[FanClubViewModel] - Retry attempt $retryCount, state remains as ${targetState.value::class.simpleName}")
            }

            // Get the latest lastId at the time of the API call
            val currentLastId = when (type) {
                CreditType.EN -> enLastPointHistoryId
                CreditType.CN -> cnLastPointHistoryId
            }

            Napier.i("[FanClubViewModel] - Calling API for ${type.name} with lastId=$currentLastId, attempt=${retryCount + 1}")

            val apiResult = when (type) {
                CreditType.EN -> apiService.retrieveEnCreditHistory(days, currentLastId, limit, language)
                CreditType.CN -> apiService.retrieveCnCreditHistory(days, currentLastId, limit, language)
            }

            Napier.i("[FanClubViewModel] - API returned ${apiResult?.size} items for ${type.name}")

            // Handle successful API response with data
            if (apiResult != null && apiResult.isNotEmpty()) {
                // Reset retry count on success
                when (type) {
                    CreditType.EN -> enRetryCount = 0
                    CreditType.CN -> cnRetryCount = 0
                }

                accumulatedHistory.addAll(apiResult)
                // The cursor for the next page is the id of the last item in this page, sent as
                // lastId on the following load-more.
                val newLastId = apiResult.last().pointHistoryId.toString()
                // A full page suggests more data. With limit 20, a page of 20 gives true and a
                // page of 13 gives false, which blocks the next load-more.
                val newHasMore = apiResult.size >= limit

                Napier.i("[FanClubViewModel] - After accumulation: total size=${accumulatedHistory.size}, newLastId=$newLastId, newHasMore=$newHasMore")

                // Update state
                when (type) {
                    CreditType.EN -> {
                        enLastPointHistoryId = newLastId
                        enHasMoreHistory = newHasMore
                    }
                    CreditType.CN -> {
                        cnLastPointHistoryId = newLastId
                        cnHasMoreHistory = newHasMore
                    }
                }

                // toList publishes a copy, so later appends to the stored list do not change a
                // state the UI already holds.
                targetState.value = CreditHistoryState.Success(
                    data = accumulatedHistory.toList(),
                    hasMoreHistoryData = newHasMore
                )

                Napier.i("[FanClubViewModel] - ${type.name} Credit History Retrieved: ${apiResult.size} items, Total: ${accumulatedHistory.size}")
                return
            }

            // Handle empty result (no more data, but not an error)
            if (apiResult != null && apiResult.isEmpty()) {
                // Reset retry count on success
                when (type) {
                    CreditType.EN -> enRetryCount = 0
                    CreditType.CN -> cnRetryCount = 0
                }

                if (isLoadingMoreHistory) {
                    when (type) {
                        CreditType.EN -> enHasMoreHistory = false
                        CreditType.CN -> cnHasMoreHistory = false
                    }
                    targetState.value = CreditHistoryState.Success(
                        data = accumulatedHistory.toList(),
                        hasMoreHistoryData = false
                    )
                    Napier.i("[FanClubViewModel] - ${type.name} returned empty list, no more data")
                } else {
                    // Initial load returned empty - this is valid, there's just no data
                    targetState.value = CreditHistoryState.Success(
                        data = emptyList(),
                        hasMoreHistoryData = false
                    )
                    Napier.i("[FanClubViewModel] - ${type.name} initial load returned empty list")
                }
                return
            }

            // apiResult is null - this is an error condition
            if (retryCount >= maxRetries) {
                // Exhausted retries
                when (type) {
                    CreditType.EN -> enRetryCount = 0
                    CreditType.CN -> cnRetryCount = 0
                }

                // A failed load-more keeps the rows already loaded and turns off further paging,
                // rather than replacing the list with an Error. Only a fresh load reports Error.
                if (isLoadingMoreHistory) {
                    when (type) {
                        CreditType.EN -> enHasMoreHistory = false
                        CreditType.CN -> cnHasMoreHistory = false
                    }
                    targetState.value = CreditHistoryState.Success(
                        data = accumulatedHistory.toList(),
                        hasMoreHistoryData = false
                    )
                    Napier.w("[FanClubViewModel] - ${type.name} max retries reached ($maxRetries attempts), no more data")
                } else {
                    // Initial load failed after all retries
                    targetState.value = CreditHistoryState.Error("Failed to load data after $maxRetries retries")
                    Napier.e("[FanClubViewModel] - ${type.name} null after $maxRetries retries on initial load")
                }
                return
            }

            // Still have retries left, wait and try again
            val currentRetryCount = when (type) {
                CreditType.EN -> ++enRetryCount
                CreditType.CN -> ++cnRetryCount
            }

            Napier.w("[FanClubViewModel] - ${type.name} returned null, retry $currentRetryCount/$maxRetries in ${retryDelayMs}ms")
            // The generation is captured before the wait so a clearAllData during the wait can be
            // detected after it.
            val generation = historyGeneration
            delay(retryDelayMs)
            if (generation != historyGeneration) return

            // Recursive call with incremented retryCount
            retrieveCreditHistory(type, days, limit, language, isLoadingMoreHistory, retryCount + 1)

        } catch (e: Exception) {
            // Exception occurred during API call or processing
            if (retryCount >= maxRetries) {
                // Exhausted retries after exception
                when (type) {
                    CreditType.EN -> enRetryCount = 0
                    CreditType.CN -> cnRetryCount = 0
                }

                if (isLoadingMoreHistory) {
                    when (type) {
                        CreditType.EN -> enHasMoreHistory = false
                        CreditType.CN -> cnHasMoreHistory = false
                    }
                    targetState.value = CreditHistoryState.Success(
                        data = accumulatedHistory.toList(),
                        hasMoreHistoryData = false
                    )
                    Napier.e("[FanClubViewModel] - ${type.name} error after $maxRetries retries: ${e.message}")
                } else {
                    // Initial load failed with exception
                    targetState.value = CreditHistoryState.Error(e.message ?: "Unknown error")
                    Napier.e("[FanClubViewModel] - Error on initial load after $maxRetries retries: ${e.message}")
                }
                return
            }

            // Still have retries left, wait and try again
            val currentRetryCount = when (type) {
                CreditType.EN -> ++enRetryCount
                CreditType.CN -> ++cnRetryCount
            }

            Napier.w("[FanClubViewModel] - ${type.name} exception: ${e.message}, retry $currentRetryCount/$maxRetries in ${retryDelayMs}ms")
            val generation = historyGeneration
            delay(retryDelayMs)
            if (generation != historyGeneration) return

            // Recursive call with incremented retryCount
            retrieveCreditHistory(type, days, limit, language, isLoadingMoreHistory, retryCount + 1)
        }
    }

    /**
     * Launches the shared loader for the EN list. The concurrency and end-of-data checks inside it
     * decide whether any call is made.
     */
    fun retrieveEnCreditHistory(days: Int, limit: Int, language: String, isLoadingMoreHistory: Boolean = false) {
        viewModelScope.launch {
            retrieveCreditHistory(CreditType.EN, days, limit, language, isLoadingMoreHistory)
        }
    }

    /**
     * Appends the next EN page using the stored cursor. It does nothing when the list is loading
     * or already has no more data.
     */
    fun loadMoreEnCreditHistory(days: Int, limit: Int, language: String) {
        Napier.d("[FanClubViewModel] - Loading more En Credit History for $days days")
        retrieveEnCreditHistory(days, limit, language, isLoadingMoreHistory = true)
    }

    fun retrieveCnCreditHistory(days: Int, limit: Int, language: String, isLoadingMoreHistory: Boolean = false) {
        viewModelScope.launch {
            retrieveCreditHistory(CreditType.CN, days, limit, language, isLoadingMoreHistory)
        }
    }

    fun loadMoreCnCreditHistory(days: Int, limit: Int, language: String) {
        Napier.d("[FanClubViewModel] - Loading More Cn Credit History for $days days")
        retrieveCnCreditHistory(days, limit, language, isLoadingMoreHistory = true)
    }

    /**
     * Next page of the credit history shown for the locale: "en" pages the EN list, any other
     * locale the CN list, with the same page size as the first load.
     */
    fun loadMoreCreditHistory(locale: String, days: Int) {
        // The match is exact, so "EN" or "en-US" page the CN list.
        if (locale == "en") {
            loadMoreEnCreditHistory(days, 10, locale)
        } else {
            loadMoreCnCreditHistory(days, 10, locale)
        }
    }

    /**
     * Starts the EN list over from the first page. If a load is already in progress, the call is
     * skipped by the concurrency check.
     */
    fun refreshEnCreditHistory(days: Int, limit: Int, language: String) {
        enRetryCount = 0
        retrieveEnCreditHistory(days, limit, language, isLoadingMoreHistory = false)
    }

    fun refreshCnCreditHistory(days: Int, limit: Int, language: String) {
        cnRetryCount = 0
        retrieveCnCreditHistory(days, limit, language, isLoadingMoreHistory = false)
    }

    /**
     * Exceptions here are logged at info level, and the flow is set to null.
     */
    fun retrieveTotalPointsEarned() {
        viewModelScope.launch {
            try {
                val data = apiService.retrieveTotalPointEarned()
                _totalPointsEarned.value = data
                Napier.i("[FanClubViewModel] - Total points earned retrieved: $data")
            } catch (e: Exception) {
                _totalPointsEarned.value = null
                Napier.i("[FanClubViewModel] - Error retrieving total points earned: ${e.message}")
            }
        }
    }

    fun retrieveTotalPointsSpent() {
        viewModelScope.launch {
            try {
                val data = apiService.retrieveTotalPointSpent()
                _totalPointsSpent.value = data
                Napier.i("[FanClubViewModel] - Total points spent retrieved: $data")
            } catch (e: Exception) {
                _totalPointsSpent.value = null
                Napier.i("[FanClubViewModel] - Error retrieving total spent earned: ${e.message}")
            }
        }
    }

    fun retrieveCreditLimitValue() {
        viewModelScope.launch {
            try {
                val data = apiService.retrieveCreditLimitValue()
                _creditLimitValue.value = data
                Napier.i("[FanClubViewModel] - Credit Limit Value Retrieved $data")
            } catch (e: Exception) {
                _creditLimitValue.value = null
                Napier.e("[FanClubViewModel] - Error retrieving Credit Limit Value: ${e.message}")
            }
        }
    }

    /**
     * Reloads every flow in parallel and holds isRefreshing true until all of the launched work,
     * including credit-history retries, has finished.
     */
    fun refreshAllData() {
        // Checked before launching, while the flag is set only once the coroutine runs.
        if (_isRefreshing.value) {
            Napier.w("[FanClubViewModel] - Already refreshing, skipping")
            return
        }

        viewModelScope.launch {
            _isRefreshing.value = true

            try {
                // Check if user is logged in
                if (!authService.isLoggedIn().value) {
                    Napier.w("[FanClubViewModel] - User not logged in, skipping refresh")
                    return@launch
                }

                // Reset retry counters
                enRetryCount = 0
                cnRetryCount = 0

                // Records viewModelScope's existing child jobs, including this refresh and the
                // long-lived collectors, so only jobs started by the refresh are joined below.
                val scopeJob = viewModelScope.coroutineContext[Job]
                val jobsBefore = scopeJob?.children?.toSet().orEmpty()
                // Each retrieve method launches its own coroutine in viewModelScope and returns at
                // once. These inner jobs finish almost immediately and do not represent the
                // network work.
                coroutineScope {
                    // Refresh all data in parallel
                    listOf(
                        launch { retrieveTotalFans() },
                        launch { retrieveTotalPointsEarned() },
                        launch { retrieveTotalPointsSpent() },
                        launch { retrieveTierOneMetrics() },
                        launch { retrieveTierTwoMetrics() },
                        launch { retrieveTierThreeMetrics() },
                        launch { retrieveCreditLimitValue() },
                        launch {
                            // Refresh loads a fresh first page of 20 items covering 3 days, using
                            // "EN" as the language.
                            retrieveEnCreditHistory(
                                days = 3,
                                limit = 20,
                                language = "EN"
                            )
                        },
                        launch {
                            retrieveCnCreditHistory(
                                days = 3,
                                limit = 20,
                                language = "CN"
                            )
                        }
                    ).forEach { it.join() }
                }
                // Joins the viewModelScope children created since the snapshot. These are the
                // coroutines the retrieve methods started, plus any other coroutine launched in
                // that scope meanwhile. A credit-history load that keeps retrying can hold this
                // for about 25 seconds.
                scopeJob?.children?.filter { it !in jobsBefore }?.forEach { it.join() }

                Napier.i("[FanClubViewModel] - Refresh completed successfully")
            } catch (e: Exception) {
                Napier.e("[FanClubViewModel] - Error during refresh: ${e.message}")
            } finally {
                // Runs on success, exception and the logged-out early return, so the guard never
                // stays set.
                _isRefreshing.value = false
            }
        }
    }
}
