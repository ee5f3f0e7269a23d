/*
 * Loads paged invitation and earnings histories for three tiers and exposes each one as a
 * StateFlow for the screen. For each tier and history kind the class keeps its own list of fetched
 * pages, a cursor taken from the last item, a has-more flag and a retry counter. The two private
 * retrieve functions pick those fields by TierType, move the state from Loading or LoadingMore to
 * Success or Error, and retry null or failed calls after a fixed delay. The public wrappers launch
 * loads under one of two supervisor jobs, so a filter change, a logout or the end of
 * viewModelScope can stop them. Invitation loads restart from page one each time the invitation
 * filter emits after post-auth initialization, while earnings loads start only from the public
 * earnings calls and refreshAllData.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.FilterStateManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.TierEarningHistory
import com.ixnebex.lanbeza.Network.TierInvitationHistory
import com.ixnebex.lanbeza.auth.AuthenticationService
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Paging state lives in plain fields that coroutines launched in viewModelScope read and write. No
 * locks are used: a second load for the same tier and kind is kept out only by the Loading check
 * in the retrieve functions.
 */
class TierViewModel(
    private val apiService: APIService,
    private val authService: AuthenticationService,
    internal val filterStateManager: FilterStateManager
) : ViewModel() {
    /**
     * Set by startAuthStateObserver to the coroutine that collects the login state. That coroutine
     * runs in viewModelScope and ends with it.
     */
    private var authStateObserverJob: Job? = null

    // Parents of the history loads. They are children of viewModelScope's job, so cancelling their
    // children stops in-flight loads and retries without ending the scope.
    private val invitationLoadJob = SupervisorJob(viewModelScope.coroutineContext[Job])
    /**
     * Works like invitationLoadJob but for earnings. Because it is a separate job, the invitation
     * filter handler can cancel invitation loads without stopping earnings loads.
     */
    private val earningsLoadJob = SupervisorJob(viewModelScope.coroutineContext[Job])

    /**
     * Each tier's invitation state starts as Idle and moves through Loading or
     * LoadingMoreInvitationHistoryRecords to Success or Error. Loading and LoadingMore also act as
     * the busy flag that retrieveInvitationHistory checks before it starts a new load.
     */
    private val _tierOneInvitationHistoryRecordsState = MutableStateFlow<InvitationHistoryRecordsState>(InvitationHistoryRecordsState.Idle)
    /**
     * Read-only view that the screen collects; only this class writes the backing flow.
     */
    val tierOneInvitationHistoryRecordsState: StateFlow<InvitationHistoryRecordsState> = _tierOneInvitationHistoryRecordsState.asStateFlow()

    private val _tierTwoInvitationHistoryRecordsState = MutableStateFlow<InvitationHistoryRecordsState>(InvitationHistoryRecordsState.Idle)
    val tierTwoInvitationHistoryRecordsState: StateFlow<InvitationHistoryRecordsState> = _tierTwoInvitationHistoryRecordsState.asStateFlow()

    private val _tierThreeInvitationHistoryRecordsState = MutableStateFlow<InvitationHistoryRecordsState>(InvitationHistoryRecordsState.Idle)
    val tierThreeInvitationHistoryRecordsState: StateFlow<InvitationHistoryRecordsState> = _tierThreeInvitationHistoryRecordsState.asStateFlow()

    /**
     * Every page fetched for each tier since its last initial load. These lists are only cleared
     * in place and appended to, never reassigned, so the accumulatedHistory alias taken inside
     * retrieveInvitationHistory always points at the tier's current list.
     */
    private var tierOneAccumulatedHistory = mutableListOf<TierInvitationHistory>()
    private var tierTwoAccumulatedHistory = mutableListOf<TierInvitationHistory>()
    private var tierThreeAccumulatedHistory = mutableListOf<TierInvitationHistory>()
    /**
     * Cursor for the next load-more: the referralId, as a string, of the last item in the most
     * recent non-empty page. Null asks the API for the first page.
     */
    private var tierOneLastInvitationHistoryId: String? = null
    private var tierTwoLastInvitationHistoryId: String? = null
    private var tierThreeLastInvitationHistoryId: String? = null
    /**
     * Becomes false when a page comes back shorter than limit, when a page is empty, or when a
     * load-more gives up after its retries. While it is false, a load-more call returns at once
     * without calling the API.
     */
    private var tierOneHasMoreHistory = true
    private var tierTwoHasMoreHistory = true
    private var tierThreeHasMoreHistory = true
    /**
     * These counters feed the retry log lines. The decision to stop retrying reads the
     * retryAttempt argument that is passed down the recursive calls, not these fields.
     */
    private var tierOneRetryCount = 0
    private var tierTwoRetryCount = 0
    private var tierThreeRetryCount = 0
    /**
     * One first call plus up to maxRetries retries gives at most six API calls per load. For
     * example, six null responses in a row take five waits of retryDelayMs, 25 seconds in all,
     * before the load gives up.
     */
    private val maxRetries = 5
    private val retryDelayMs = 5000L

    /**
     * Earnings version of the invitation states, with the same Idle, Loading, LoadingMore, Success
     * and Error path, driven by retrieveEarningsHistory.
     */
    private val _tierOneEarningsHistoryRecordsState = MutableStateFlow<EarningsHistoryRecordsState>(EarningsHistoryRecordsState.Idle)
    val tierOneEarningsHistoryRecordsState: StateFlow<EarningsHistoryRecordsState> = _tierOneEarningsHistoryRecordsState.asStateFlow()

    private val _tierTwoEarningsHistoryRecordsState = MutableStateFlow<EarningsHistoryRecordsState>(EarningsHistoryRecordsState.Idle)
    val tierTwoEarningsHistoryRecordsState: StateFlow<EarningsHistoryRecordsState> = _tierTwoEarningsHistoryRecordsState.asStateFlow()

    private val _tierThreeEarningsHistoryRecordsState = MutableStateFlow<EarningsHistoryRecordsState>(EarningsHistoryRecordsState.Idle)
    val tierThreeEarningsHistoryRecordsState: StateFlow<EarningsHistoryRecordsState> = _tierThreeEarningsHistoryRecordsState.asStateFlow()

    /**
     * Earnings pages accumulated per tier. They are cleared in place on each initial earnings load
     * and on logout.
     */
    private var tierOneEarningsAccumulatedHistory = mutableListOf<TierEarningHistory>()
    private var tierTwoEarningsAccumulatedHistory = mutableListOf<TierEarningHistory>()
    private var tierThreeEarningsAccumulatedHistory = mutableListOf<TierEarningHistory>()
    /**
     * Earnings cursor: the pointEarningId of the last item in the most recent non-empty earnings
     * page, as a string. Null means the next request asks for the first page.
     */
    private var tierOneLastEarningsHistoryId: String? = null
    private var tierTwoLastEarningsHistoryId: String? = null
    private var tierThreeLastEarningsHistoryId: String? = null
    /**
     * Same meaning as the invitation has-more flags, set by comparing the page size with limit.
     */
    private var tierOneEarningsHasMoreHistory = true
    private var tierTwoEarningsHasMoreHistory = true
    private var tierThreeEarningsHasMoreHistory = true

    private var tierOneEarningsRetryCount = 0
    private var tierTwoEarningsRetryCount = 0
    private var tierThreeEarningsRetryCount = 0
    /**
     * True only while refreshAllData is running its loads, and also set to false on logout.
     * refreshAllData reads it to refuse a second call while one is running.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * Starts two coroutines. The first waits for post-auth initialization and then drives
     * invitation loads from the filter. The second clears everything when the user logs out.
     */
    init {
        // Wait for post-auth initialization before loading data
        viewModelScope.launch {
            Napier.d("[TierViewModel] - Init started, waiting for postAuthInitCompleted")
            // collectLatest starts the filter collection below again each time the init flag goes
            // true again (the next sign-in), dropping the previous one.
            AppInitializationEvents.postAuthInitCompleted
                .filter { it }
                .collectLatest {
                    Napier.d("[TierViewModel] - Post-auth initialization completed")
                    // filterInvitationHistoryStateChanged is a StateFlow, so its collection never
                    // completes. It runs until the next sign-in or viewModelScope ends it. Its
                    // current value arrives first, so the first load happens as soon as post-auth
                    // init is done.
                    // Every later filter change reloads all three invitation tiers from page one.
                    filterStateManager.filterInvitationHistoryStateChanged.collect { filterState ->
                        Napier.i("[TierViewModel] - Filter Changed: days=${filterState.days}, limit=${filterState.limit}")
                        // Loads for the previous filter are stopped so the new ones are not skipped.
                        invitationLoadJob.cancelChildren()
                        // A cancelled load leaves its state as Loading. The busy check in
                        // retrieveInvitationHistory would read that as a load still running and
                        // skip the new request. Setting the state to Idle lets the three loads
                        // below start.
                        _tierOneInvitationHistoryRecordsState.value = InvitationHistoryRecordsState.Idle
                        _tierTwoInvitationHistoryRecordsState.value = InvitationHistoryRecordsState.Idle
                        _tierThreeInvitationHistoryRecordsState.value = InvitationHistoryRecordsState.Idle

                        // Each retrieve call launches its own coroutine under invitationLoadJob
                        // and returns at once. The three tiers therefore load in parallel, and the
                        // collector is free to take the next filter value.
                        retrieveTierOneInvitationHistoryRecords(
                            filterState.days,
                            filterState.limit,
                            isLoadingMoreHistory = false
                        )
                        retrieveTierTwoInvitationHistoryRecords(
                            filterState.days,
                            filterState.limit,
                            isLoadingMoreHistory = false
                        )
                        retrieveTierThreeInvitationHistoryRecords(
                            filterState.days,
                            filterState.limit,
                            isLoadingMoreHistory = false
                        )
                    }

                }
        }
        // Launched after the init coroutine; the two then run independently in viewModelScope.
        startAuthStateObserver()
    }

    /**
     * Every false value from the login flow resets all tiers. True values do nothing here, because
     * invitation loads are started by the post-auth event instead.
     */
    private fun startAuthStateObserver() {
        authStateObserverJob = viewModelScope.launch {
            authService.isLoggedIn().collect { isLoggedIn ->
                if (!isLoggedIn) {
                    Napier.i("[TierViewModel] - User logged out, clearing all data")
                    clearAllData()
                }
            }
        }
    }

    /**
     * Cancels loads before it resets their data. The retrieve functions rethrow
     * CancellationException instead of retrying, so a cancelled load ends rather than writing
     * pages back into the cleared lists. Each list is then emptied in place, and every cursor,
     * has-more flag, counter and state goes back to its first-page value.
     */
    private fun clearAllData() {
        Napier.i("[TierViewModel] - Clearing all data due to logout")
        invitationLoadJob.cancelChildren()
        earningsLoadJob.cancelChildren()

        tierOneAccumulatedHistory.clear()
        tierOneLastInvitationHistoryId = null
        tierOneHasMoreHistory = true
        tierOneRetryCount = 0
        _tierOneInvitationHistoryRecordsState.value = InvitationHistoryRecordsState.Idle

        tierTwoAccumulatedHistory.clear()
        tierTwoLastInvitationHistoryId = null
        tierTwoHasMoreHistory = true
        tierTwoRetryCount = 0
        _tierTwoInvitationHistoryRecordsState.value = InvitationHistoryRecordsState.Idle

        tierThreeAccumulatedHistory.clear()
        tierThreeLastInvitationHistoryId = null
        tierThreeHasMoreHistory = true
        tierThreeRetryCount = 0
        _tierThreeInvitationHistoryRecordsState.value = InvitationHistoryRecordsState.Idle

        tierOneEarningsAccumulatedHistory.clear()
        tierOneLastEarningsHistoryId = null
        tierOneEarningsHasMoreHistory = true
        tierOneEarningsRetryCount = 0
        _tierOneEarningsHistoryRecordsState.value = EarningsHistoryRecordsState.Idle

        tierTwoEarningsAccumulatedHistory.clear()
        tierTwoLastEarningsHistoryId = null
        tierTwoEarningsHasMoreHistory = true
        tierTwoEarningsRetryCount = 0
        _tierTwoEarningsHistoryRecordsState.value = EarningsHistoryRecordsState.Idle

        tierThreeEarningsAccumulatedHistory.clear()
        tierThreeLastEarningsHistoryId = null
        tierThreeEarningsHasMoreHistory = true
        tierThreeEarningsRetryCount = 0
        _tierThreeEarningsHistoryRecordsState.value = EarningsHistoryRecordsState.Idle
        // The refresh indicator is lowered along with the rest of the state.
        _isRefreshing.value = false

    }

    // Function to handle Invitation History Retrieval Request
    private suspend fun retrieveInvitationHistory(
        tierType: TierType,
        days: Int,
        limit: Int,
        isLoadMore: Boolean = false,
        retryAttempt: Int = 0
    ) {
        // Picks this tier's state flow and page list. accumulatedHistory is the same list object
        // as the tier field, so addAll and clear through either name change the tier's history.
        val stateFlow = when (tierType) {
            TierType.T1 -> _tierOneInvitationHistoryRecordsState
            TierType.T2 -> _tierTwoInvitationHistoryRecordsState
            TierType.T3 -> _tierThreeInvitationHistoryRecordsState
        }
        val accumulatedHistory = when (tierType) {
            TierType.T1 -> tierOneAccumulatedHistory
            TierType.T2 -> tierTwoAccumulatedHistory
            TierType.T3 -> tierThreeAccumulatedHistory
        }
        // Read before any reset takes place. It is used only in the log line below, and the cursor
        // sent to the API is read again after the reset.
        val lastId = when(tierType) {
            TierType.T1 -> tierOneLastInvitationHistoryId
            TierType.T2 -> tierTwoLastInvitationHistoryId
            TierType.T3 -> tierThreeLastInvitationHistoryId
        }
        // Only used by the load-more check below; an initial load ignores it and sets the tier's
        // flag back to true.
        val hasMore = when(tierType) {
            TierType.T1 -> tierOneHasMoreHistory
            TierType.T2 -> tierTwoHasMoreHistory
            TierType.T3 -> tierThreeHasMoreHistory
        }
        Napier.i("[TierViewModel] - Retrieving ${tierType.name} Invitation History, isLoadMore=$isLoadMore, retryAttempt=$retryAttempt, currentState=${stateFlow.value}, hasMore=$hasMore, lastId=$lastId")
        // Prevent multiple simultaneous requests (only for first attempt)
        if (retryAttempt == 0) {
            // Retries skip this check, because attempt 0 has already set Loading or LoadingMore
            // and every retry would otherwise stop here. A second call made while a load is
            // running returns without changing any state.
            if (stateFlow.value is InvitationHistoryRecordsState.Loading ||
                stateFlow.value is InvitationHistoryRecordsState.LoadingMoreInvitationHistoryRecords) {
                Napier.w("[TierViewModel] - Already loading ${tierType.name}, skipping")
                return
            }
        }
        // Check if there's more data to load
        if (isLoadMore && !hasMore) {
            Napier.w("[TierViewModel] - No more data for ${tierType.name}, skipping")
            return
        }
        try {
            // Only reset and set Loading state on the first attempt
            if (retryAttempt == 0) {
                // A load-more keeps the current list on screen through the snapshot carried by
                // LoadingMore. An initial load first drops the tier's pages and cursor, so the
                // request below asks for page one.
                val newState = if (isLoadMore) {
                    Napier.i("[TierViewModel] - Setting LoadingMoreInvitationHistoryRecords state, current accumulated size: ${accumulatedHistory.size}")
                    InvitationHistoryRecordsState.LoadingMoreInvitationHistoryRecords(
                        currentData = accumulatedHistory.toList()
                    )
                } else {
                    // Reset for initial load
                    when (tierType) {
                        TierType.T1 -> {
                            // clear() empties the same list that accumulatedHistory points at, so
                            // the Success built later holds only pages from this load.
                            tierOneAccumulatedHistory.clear()
                            tierOneLastInvitationHistoryId = null
                            tierOneHasMoreHistory = true
                            tierOneRetryCount = 0
                        }
                        TierType.T2 -> {
                            tierTwoAccumulatedHistory.clear()
                            tierTwoLastInvitationHistoryId = null
                            tierTwoHasMoreHistory = true
                            tierTwoRetryCount = 0
                        }
                        TierType.T3 -> {
                            tierThreeAccumulatedHistory.clear()
                            tierThreeLastInvitationHistoryId = null
                            tierThreeHasMoreHistory = true
                            tierThreeRetryCount = 0
                        }
                    }
                    Napier.i("[TierViewModel] - Setting Loading state, cleared accumulated data")
                    InvitationHistoryRecordsState.Loading
                }
                // The busy state is set here, before the suspending API call, so any caller that
                // arrives during the request sees the load as already running.
                stateFlow.value = newState
            } else {
                // ✅ RETRY: Keep current state as-is (don't change to Loading)
                Napier.i("[TierViewModel] - Retry attempt $retryAttempt, state remains as ${stateFlow.value::class.simpleName}")
            }
            // Make API call with appropriate lastid
            val lastInvitationId = when(tierType) {
                // Read again instead of reusing lastId, because the reset above may have set it to
                // null for an initial load.
                TierType.T1 -> tierOneLastInvitationHistoryId
                TierType.T2 -> tierTwoLastInvitationHistoryId
                TierType.T3 -> tierThreeLastInvitationHistoryId
            }
            Napier.i("[TierViewModel] - Calling API for ${tierType.name} with lastId=$lastInvitationId, attempt=${retryAttempt + 1}")
            // A null result counts as a failed call and leads to a retry. An empty list means
            // there are no more items.
            val tierInvitationHistoryResult = when (tierType) {
                TierType.T1 -> apiService.retrieveTierOneInvitationHistoryRecords(days, lastInvitationId, limit)
                TierType.T2 -> apiService.retrieveTierTwoInvitationHistoryRecords(days, lastInvitationId, limit)
                TierType.T3 -> apiService.retrieveTierThreeInvitationHistoryRecords(days, lastInvitationId, limit)
            }
            Napier.i("[TierViewModel] - API returned ${tierInvitationHistoryResult?.size} items for ${tierType.name}")
            if (tierInvitationHistoryResult != null) {
                if (tierInvitationHistoryResult.isNotEmpty()) {
                    // ✅ Reset retry count on successful data retrieval
                    when (tierType) {
                        // A page with items clears the log counter, so the next failure on this
                        // tier is logged starting from 1 again.
                        TierType.T1 -> tierOneRetryCount = 0
                        TierType.T2 -> tierTwoRetryCount = 0
                        TierType.T3 -> tierThreeRetryCount = 0
                    }
                    // Success data found
                    accumulatedHistory.addAll(tierInvitationHistoryResult)
                    // The last item's referralId becomes the cursor that the next load-more sends.
                    val newLastId = tierInvitationHistoryResult.last().referralId.toString()
                    // Example: with limit 20, a page of 20 items leaves load-more on, and a page
                    // of 7 turns it off. If the final page happens to be full, the next load-more
                    // gets an empty list, which then turns the flag off.
                    val newHasMore = tierInvitationHistoryResult.size >= limit
                    Napier.i("[TierViewModel] - After accumulation: total size=${accumulatedHistory.size}, newLastId=$newLastId, newHasMore=$newHasMore")
                    when(tierType) {
                        TierType.T1 -> {
                            tierOneLastInvitationHistoryId = newLastId
                            tierOneHasMoreHistory = newHasMore
                        }
                        TierType.T2 -> {
                            tierTwoLastInvitationHistoryId = newLastId
                            tierTwoHasMoreHistory = newHasMore
                        }
                        TierType.T3 -> {
                            tierThreeLastInvitationHistoryId = newLastId
                            tierThreeHasMoreHistory = newHasMore
                        }
                    }
                    // toList() emits a copy, so later addAll calls on the accumulated list do not
                    // change a list the screen already holds.
                    stateFlow.value = InvitationHistoryRecordsState.Success(
                        data = accumulatedHistory.toList(),
                        hasMoreHistoryData = newHasMore
                    )
                    Napier.i("[TierViewModel] - ${tierType.name} Invitation History Retrieved: ${tierInvitationHistoryResult.size} items, Total: ${accumulatedHistory.size}")
                    // ✅ Success is reached, exit function
                    return
                } else {
                    // Empty responses (not to be confused with error or null)
                    // Update its states
                    when (tierType) {
                        // On an empty page, the pages already loaded stay as they are. An initial
                        // load therefore ends as Success with an empty list, and a load-more keeps
                        // the earlier pages and stops paging.
                        TierType.T1 -> {
                            tierOneHasMoreHistory = false
                            tierOneRetryCount = 0
                        }
                        TierType.T2 -> {
                            tierTwoHasMoreHistory = false
                            tierTwoRetryCount = 0
                        }
                        TierType.T3 -> {
                            tierThreeHasMoreHistory = false
                            tierThreeRetryCount = 0
                        }
                    }
                    stateFlow.value = InvitationHistoryRecordsState.Success(
                        data = accumulatedHistory.toList(),
                        hasMoreHistoryData = false
                    )
                    Napier.i("[TierViewModel] - ${tierType.name} returned empty list, no more data available")
                    return
                }
            } else {
                // Catches API null responses
                if (retryAttempt >= maxRetries) {
                    // ✅ Max retries reached - reset retry count
                    when (tierType) {
                        TierType.T1 -> tierOneRetryCount = 0
                        TierType.T2 -> tierTwoRetryCount = 0
                        TierType.T3 -> tierThreeRetryCount = 0
                    }

                    // Once the last retry also returns null, a load-more keeps the pages already
                    // shown and turns load-more off. An initial load shows an empty Success, not
                    // Error.
                    if (isLoadMore) {
                        // Load-more failed - disable load more but keep existing Screen data

                        when (tierType) {
                            TierType.T1 -> tierOneHasMoreHistory = false
                            TierType.T2 -> tierTwoHasMoreHistory = false
                            TierType.T3 -> tierThreeHasMoreHistory = false
                        }
                        // Keep Success state with the existing accumulated data
                        stateFlow.value = InvitationHistoryRecordsState.Success(
                            data = accumulatedHistory.toList(),
                            hasMoreHistoryData = false
                        )
                        Napier.w("[TierViewModel] - ${tierType.name} max retries reached ($maxRetries attempts), no more data")
                    } else {
                        // Initial load failed - show empty state
                        stateFlow.value = InvitationHistoryRecordsState.Success(
                            data = emptyList(),
                            hasMoreHistoryData = false
                        )
                    }
                    Napier.i("[TierViewModel] - ${tierType.name} Invitation History is empty after retries (null response)")
                    // ✅ Give up after max retries, exit function
                    return
                }
                // Not to be confused, this where the retries occur by calling the function itself
                // API returns null (error), retry regardless
                val currentRetryCount = when (tierType) {
                    // Pre-increment, so the log shows the number of this retry: 1 on the first
                    // retry and 5 on the last.
                    TierType.T1 -> ++tierOneRetryCount
                    TierType.T2 -> ++tierTwoRetryCount
                    TierType.T3 -> ++tierThreeRetryCount
                }
                Napier.w("[TierViewModel] - ${tierType.name} returned null (error), retry ${currentRetryCount}/$maxRetries in ${retryDelayMs}ms")
                // The wait runs inside the load's own coroutine. Cancelling invitationLoadJob's
                // children during the wait throws CancellationException here and ends the retry
                // chain.
                delay(retryDelayMs)
                // Recursively retry
                retrieveInvitationHistory(tierType, days, limit, isLoadMore, retryAttempt + 1)

            }
        } catch (e: Exception) {
            // Cancellation is rethrown first. A filter change, a logout or the end of
            // viewModelScope then stops the load instead of being counted as a failure and
            // retried.
            if (e is CancellationException) throw e
            // Exceptions and null responses share one retry limit, because retryAttempt counts
            // both across the chain. For example, two nulls followed by four exceptions also end
            // at attempt 5.
            if (retryAttempt >= maxRetries) {
                // Max retries reached after exception
                when (tierType) {
                    TierType.T1 -> tierOneRetryCount = 0
                    TierType.T2 -> tierTwoRetryCount = 0
                    TierType.T3 -> tierThreeRetryCount = 0
                }
                // Once the retries are used up, a load-more keeps its pages and stops paging. An
                // initial load that still throws shows Error with the exception's message, unlike
                // a null response, which ends in an empty Success.
                if (isLoadMore) {
                    when (tierType) {
                        TierType.T1 -> tierOneHasMoreHistory = false
                        TierType.T2 -> tierTwoHasMoreHistory = false
                        TierType.T3 -> tierThreeHasMoreHistory = false
                    }
                    // Keep Success state with existing data
                    stateFlow.value = InvitationHistoryRecordsState.Success(
                        data = accumulatedHistory.toList(),
                        hasMoreHistoryData = false
                    )
                    Napier.e("[TierViewModel] - ${tierType.name} error after $maxRetries retries: ${e.message}")
                } else {
                    // ✅ Initial load failed - show Error state
                    stateFlow.value = InvitationHistoryRecordsState.Error(
                        message = e.message ?: "Unknown error"
                    )
                    Napier.e("[TierViewModel] - Error on initial load after $maxRetries retries: ${e.message}")
                }
                return
            }
            // ✅ Not max retries yet - increment and retry
            val currentRetryCount = when (tierType) {
                TierType.T1 -> ++tierOneRetryCount
                TierType.T2 -> ++tierTwoRetryCount
                TierType.T3 -> ++tierThreeRetryCount
            }
            Napier.w("[TierViewModel] - ${tierType.name} exception: ${e.message}, retry ${currentRetryCount}/$maxRetries in ${retryDelayMs}ms")
            // Uses the same fixed wait as for null responses; the delay does not grow from one
            // retry to the next.
            delay(retryDelayMs)
            retrieveInvitationHistory(tierType, days, limit, isLoadMore, retryAttempt + 1)
        }
    }

    // ========================================
    // EXTERNAL FUNCTION CALLS - Tier Specific
    // ========================================
    // Tier One Invitation History Retrieval
    fun retrieveTierOneInvitationHistoryRecords(
        days: Int,
        limit: Int,
        isLoadingMoreHistory: Boolean = false,
    ) {
        // Passing invitationLoadJob as the context makes it the parent of this coroutine, so
        // cancelChildren on that job stops the load. The dispatcher still comes from
        // viewModelScope.
        viewModelScope.launch(invitationLoadJob) {
            retrieveInvitationHistory(TierType.T1, days, limit, isLoadingMoreHistory)
        }
    }

    // Tier Two Invitation History Retrieval
    fun retrieveTierTwoInvitationHistoryRecords(
        days: Int,
        limit: Int,
        isLoadingMoreHistory: Boolean = false,
    ) {
        // Same as the tier one call, for tier two, and it is cancelled by the same job.
        viewModelScope.launch(invitationLoadJob) {
            retrieveInvitationHistory(TierType.T2, days, limit, isLoadingMoreHistory)
        }
    }

    // Tier Three Invitation History Retrieval
    fun retrieveTierThreeInvitationHistoryRecords(
        days: Int,
        limit: Int,
        isLoadingMoreHistory: Boolean = false,
    ) {
        // Same as the tier one call, for tier three.
        viewModelScope.launch(invitationLoadJob) {
            retrieveInvitationHistory(TierType.T3, days, limit, isLoadingMoreHistory)
        }
    }

    // Load more History of Tier One
    fun loadMoreTierOneInvitationHistoryRecords(days: Int, limit: Int) {
        // Asks for the page after the tier's stored cursor and appends it. It returns at once if a
        // load for this tier is running or if the has-more flag is off.
        viewModelScope.launch(invitationLoadJob) {
            retrieveInvitationHistory(TierType.T1, days, limit, isLoadMore = true, retryAttempt = 0)
        }
    }

    /**
     * Load-more for tier two, with the same checks as for tier one.
     */
    fun loadMoreTierTwoInvitationHistoryRecords(days: Int, limit: Int) {
        viewModelScope.launch(invitationLoadJob) {
            retrieveInvitationHistory(TierType.T2, days, limit, isLoadMore = true, retryAttempt = 0)
        }
    }

    /**
     * Load-more for tier three, with the same checks as for tier one.
     */
    fun loadMoreTierThreeInvitationHistoryRecords(days: Int, limit: Int) {
        viewModelScope.launch(invitationLoadJob) {
            retrieveInvitationHistory(TierType.T3, days, limit, isLoadMore = true, retryAttempt = 0)
        }
    }

    fun retrieveTierOneEarningsHistoryRecords(
        days: Int,
        limit: Int,
        isLoadingMoreHistory: Boolean = false,
    ) {
        // Earnings loads run under earningsLoadJob. The invitation filter handler never cancels
        // it, so only logout and the end of viewModelScope stop these loads.
        viewModelScope.launch(earningsLoadJob) {
            retrieveEarningsHistory(TierType.T1, days, limit, isLoadingMoreHistory)
        }
    }

    /**
     * Initial or repeated earnings load for tier two, under the same job.
     */
    fun retrieveTierTwoEarningsHistoryRecords(
        days: Int,
        limit: Int,
        isLoadingMoreHistory: Boolean = false,
    ) {
        viewModelScope.launch(earningsLoadJob) {
            retrieveEarningsHistory(TierType.T2, days, limit, isLoadingMoreHistory)
        }
    }

    /**
     * Initial or repeated earnings load for tier three, under the same job.
     */
    fun retrieveTierThreeEarningsHistoryRecords(
        days: Int,
        limit: Int,
        isLoadingMoreHistory: Boolean = false,
    ) {
        viewModelScope.launch(earningsLoadJob) {
            retrieveEarningsHistory(TierType.T3, days, limit, isLoadingMoreHistory)
        }
    }

    // Load more History of Tier One
    fun loadMoreTierOneEarningsHistoryRecords(days: Int, limit: Int) {
        // Appends the next earnings page for tier one, unless a load is already running or the
        // has-more flag is off.
        viewModelScope.launch(earningsLoadJob) {
            retrieveEarningsHistory(TierType.T1, days, limit, isLoadMore = true, retryAttempt = 0)
        }
    }

    /**
     * Earnings load-more for tier two, with the same checks.
     */
    fun loadMoreTierTwoEarningsHistoryRecords(days: Int, limit: Int) {
        viewModelScope.launch(earningsLoadJob) {
            retrieveEarningsHistory(TierType.T2, days, limit, isLoadMore = true, retryAttempt = 0)
        }
    }

    /**
     * Earnings load-more for tier three, with the same checks.
     */
    fun loadMoreTierThreeEarningsHistoryRecords(days: Int, limit: Int) {
        viewModelScope.launch(earningsLoadJob) {
            retrieveEarningsHistory(TierType.T3, days, limit, isLoadMore = true, retryAttempt = 0)
        }
    }

    /**
     * Does the same work as retrieveInvitationHistory, but for earnings: the same busy check, the
     * same reset on an initial load, a cursor taken from pointEarningId, the same page-size rule
     * for has-more, and the same retry rules using maxRetries and retryDelayMs.
     */
    private suspend fun retrieveEarningsHistory(
        tierType: TierType,
        days: Int,
        limit: Int,
        isLoadMore: Boolean = false,
        retryAttempt: Int = 0
    ) {
        val stateFlow = when (tierType) {
            TierType.T1 -> _tierOneEarningsHistoryRecordsState
            TierType.T2 -> _tierTwoEarningsHistoryRecordsState
            TierType.T3 -> _tierThreeEarningsHistoryRecordsState
        }
        val accumulatedHistory = when (tierType) {
            TierType.T1 -> tierOneEarningsAccumulatedHistory
            TierType.T2 -> tierTwoEarningsAccumulatedHistory
            TierType.T3 -> tierThreeEarningsAccumulatedHistory
        }
        // Captured before any reset and used only for logging; the cursor sent to the API is read
        // again below.
        val lastId = when(tierType) {
            TierType.T1 -> tierOneLastEarningsHistoryId
            TierType.T2 -> tierTwoLastEarningsHistoryId
            TierType.T3 -> tierThreeLastEarningsHistoryId
        }
        val hasMore = when(tierType) {
            TierType.T1 -> tierOneEarningsHasMoreHistory
            TierType.T2 -> tierTwoEarningsHasMoreHistory
            TierType.T3 -> tierThreeEarningsHasMoreHistory
        }
        Napier.i("[TierViewModel] - Retrieving ${tierType.name} Earning History, isLoadMore=$isLoadMore, retryAttempt=$retryAttempt, currentState=${stateFlow.value}, hasMore=$hasMore, lastId=$lastId")

        // Retries skip this check, because attempt 0 left the state as Loading or
        // LoadingMoreEarningsHistoryRecords and every retry would otherwise stop here.
        if (retryAttempt == 0) {
            if (stateFlow.value is EarningsHistoryRecordsState.Loading ||
                stateFlow.value is EarningsHistoryRecordsState.LoadingMoreEarningsHistoryRecords) {
                Napier.w("[TierViewModel] - Already loading ${tierType.name}, skipping")
                return
            }
        }

        if (isLoadMore && !hasMore) {
            Napier.w("[TierViewModel] - No more data for ${tierType.name}, skipping")
            return
        }

        try {
            if (retryAttempt == 0) {
                // LoadingMore carries a copy of the pages already loaded, so the list stays
                // visible while the next page is requested.
                val newState = if (isLoadMore) {
                    Napier.i("[TierViewModel] - Setting LoadingMoreEarningsHistoryRecords state, current accumulated size: ${accumulatedHistory.size}")
                    EarningsHistoryRecordsState.LoadingMoreEarningsHistoryRecords(
                        currentData = accumulatedHistory.toList()
                    )
                } else {
                    when (tierType) {
                        TierType.T1 -> {
                            // Clearing in place also empties accumulatedHistory, because both
                            // names refer to the same list.
                            tierOneEarningsAccumulatedHistory.clear()
                            tierOneLastEarningsHistoryId = null
                            tierOneEarningsHasMoreHistory = true
                            tierOneEarningsRetryCount = 0
                        }
                        TierType.T2 -> {
                            tierTwoEarningsAccumulatedHistory.clear()
                            tierTwoLastEarningsHistoryId = null
                            tierTwoEarningsHasMoreHistory = true
                            tierTwoEarningsRetryCount = 0
                        }
                        TierType.T3 -> {
                            tierThreeEarningsAccumulatedHistory.clear()
                            tierThreeLastEarningsHistoryId = null
                            tierThreeEarningsHasMoreHistory = true
                            tierThreeEarningsRetryCount = 0
                        }
                    }
                    Napier.i("[TierViewModel] - Setting Loading state, cleared accumulated data")
                    EarningsHistoryRecordsState.Loading
                }
                // Set before the API call, so any later call for this tier sees it as busy until
                // this load ends.
                stateFlow.value = newState
            } else {
                Napier.i("[TierViewModel] - Retry attempt $retryAttempt, state remains as ${stateFlow.value::class.simpleName}")
            }
            // Read after the reset, so an initial load sends a null cursor even if earlier pages
            // had set one.
            val lastEarningsId = when(tierType) {
                TierType.T1 -> tierOneLastEarningsHistoryId
                TierType.T2 -> tierTwoLastEarningsHistoryId
                TierType.T3 -> tierThreeLastEarningsHistoryId
            }
            Napier.i("[TierViewModel] - Calling API for ${tierType.name} with lastId=$lastEarningsId, attempt=${retryAttempt + 1}")
            // DIRECT API CALLS FOR EACH TIER
            val tierEarningsHistoryResult = when (tierType) {
                TierType.T1 -> apiService.retrieveTierOneEarningHistoryRecords(days, lastEarningsId, limit)
                TierType.T2 -> apiService.retrieveTierTwoEarningHistoryRecords(days, lastEarningsId, limit)
                TierType.T3 -> apiService.retrieveTierThreeEarningHistoryRecords(days, lastEarningsId, limit)
            }
            Napier.i("[TierViewModel] - API returned ${tierEarningsHistoryResult?.size} items for ${tierType.name}")
            if (tierEarningsHistoryResult != null) {
                if (tierEarningsHistoryResult.isNotEmpty()) {
                    when (tierType) {
                        TierType.T1 -> tierOneEarningsRetryCount = 0
                        TierType.T2 -> tierTwoEarningsRetryCount = 0
                        TierType.T3 -> tierThreeEarningsRetryCount = 0
                    }
                    accumulatedHistory.addAll(tierEarningsHistoryResult)
                    // Example: with limit 10, a page of 10 items stores the last item's
                    // pointEarningId and keeps has-more true; a page of 3 sets it to false.
                    val newLastId = tierEarningsHistoryResult.last().pointEarningId.toString()
                    val newHasMore = tierEarningsHistoryResult.size >= limit
                    Napier.i("[TierViewModel] - After accumulation: total size=${accumulatedHistory.size}, newLastId=$newLastId, newHasMore=$newHasMore")
                    when(tierType) {
                        TierType.T1 -> {
                            tierOneLastEarningsHistoryId = newLastId
                            tierOneEarningsHasMoreHistory = newHasMore
                        }
                        TierType.T2 -> {
                            tierTwoLastEarningsHistoryId = newLastId
                            tierTwoEarningsHasMoreHistory = newHasMore
                        }
                        TierType.T3 -> {
                            tierThreeLastEarningsHistoryId = newLastId
                            tierThreeEarningsHasMoreHistory = newHasMore
                        }
                    }
                    // Emits a copy of all accumulated earnings pages, so later appends do not
                    // change the list the screen holds.
                    stateFlow.value = EarningsHistoryRecordsState.Success(
                        data = accumulatedHistory.toList(),
                        hasMoreHistoryData = newHasMore
                    )
                    Napier.i("[TierViewModel] - ${tierType.name} Earning History Retrieved: ${tierEarningsHistoryResult.size} items, Total: ${accumulatedHistory.size}")
                    return
                } else {
                    // An empty page stops paging but keeps the pages already loaded, and an
                    // initial load ends as an empty Success.
                    when (tierType) {
                        TierType.T1 -> {
                            tierOneEarningsHasMoreHistory = false
                            tierOneEarningsRetryCount = 0
                        }
                        TierType.T2 -> {
                            tierTwoEarningsHasMoreHistory = false
                            tierTwoEarningsRetryCount = 0
                        }
                        TierType.T3 -> {
                            tierThreeEarningsHasMoreHistory = false
                            tierThreeEarningsRetryCount = 0
                        }
                    }
                    stateFlow.value = EarningsHistoryRecordsState.Success(
                        data = accumulatedHistory.toList(),
                        hasMoreHistoryData = false
                    )
                    Napier.i("[TierViewModel] - ${tierType.name} returned empty list, no more data available")
                    return
                }
            } else {
                if (retryAttempt >= maxRetries) {
                    when (tierType) {
                        TierType.T1 -> tierOneEarningsRetryCount = 0
                        TierType.T2 -> tierTwoEarningsRetryCount = 0
                        TierType.T3 -> tierThreeEarningsRetryCount = 0
                    }

                    // Once the last retry also returns null, a load-more keeps the earlier pages
                    // and stops paging. An initial load shows an empty Success.
                    if (isLoadMore) {
                        // Load-more failed - disable load more but keep existing data
                        when (tierType) {
                            TierType.T1 -> tierOneEarningsHasMoreHistory = false
                            TierType.T2 -> tierTwoEarningsHasMoreHistory = false
                            TierType.T3 -> tierThreeEarningsHasMoreHistory = false
                        }
                        stateFlow.value = EarningsHistoryRecordsState.Success(
                            data = accumulatedHistory.toList(),
                            hasMoreHistoryData = false
                        )
                        Napier.w("[TierViewModel] - ${tierType.name} max retries reached ($maxRetries attempts), no more data")
                    } else {
                        // Initial load failed - show empty state
                        stateFlow.value = EarningsHistoryRecordsState.Success(
                            data = emptyList(),
                            hasMoreHistoryData = false
                        )
                    }
                    Napier.i("[TierViewModel] - ${tierType.name} Earnings History is empty after retries (null response)")
                    return
                }
                val currentRetryCount = when (tierType) {
                    TierType.T1 -> ++tierOneEarningsRetryCount
                    TierType.T2 -> ++tierTwoEarningsRetryCount
                    TierType.T3 -> ++tierThreeEarningsRetryCount
                }
                Napier.w("[TierViewModel] - ${tierType.name} returned null (error), retry ${currentRetryCount}/$maxRetries in ${retryDelayMs}ms")
                // A cancellable wait: if the load is cancelled, it ends here instead of calling
                // the API again.
                delay(retryDelayMs)
                retrieveEarningsHistory(tierType, days, limit, isLoadMore, retryAttempt + 1)
            }
        } catch (e: Exception) {
            // Rethrown so that cancellation is never retried or shown as an Error.
            if (e is CancellationException) throw e
            if (retryAttempt >= maxRetries) {
                when (tierType) {
                    TierType.T1 -> tierOneEarningsRetryCount = 0
                    TierType.T2 -> tierTwoEarningsRetryCount = 0
                    TierType.T3 -> tierThreeEarningsRetryCount = 0
                }
                // A load-more that still throws on attempt 5 keeps its earlier pages and turns
                // paging off.
                if (isLoadMore) {
                    when (tierType) {
                        TierType.T1 -> tierOneEarningsHasMoreHistory = false
                        TierType.T2 -> tierTwoEarningsHasMoreHistory = false
                        TierType.T3 -> tierThreeEarningsHasMoreHistory = false
                    }
                    stateFlow.value = EarningsHistoryRecordsState.Success(
                        data = accumulatedHistory.toList(),
                        hasMoreHistoryData = false
                    )
                    Napier.e("[TierViewModel] - ${tierType.name} error after $maxRetries retries: ${e.message}")
                } else {
                    // Only an initial load that still throws on attempt 5 reaches Error. If the
                    // exception has no message, a fixed fallback text is used.
                    stateFlow.value = EarningsHistoryRecordsState.Error(
                        message = e.message ?: "Unknown error"
                    )
                    Napier.e("[TierViewModel] - Error on initial load after $maxRetries retries: ${e.message}")
                }
                return
            }
            val currentRetryCount = when (tierType) {
                TierType.T1 -> ++tierOneEarningsRetryCount
                TierType.T2 -> ++tierTwoEarningsRetryCount
                TierType.T3 -> ++tierThreeEarningsRetryCount
            }
            Napier.w("[TierViewModel] - ${tierType.name} exception: ${e.message}, retry ${currentRetryCount}/$maxRetries in ${retryDelayMs}ms")
            delay(retryDelayMs)
            // Recursive retry with retryAttempt + 1. The busy check is skipped because the
            // argument is no longer 0.
            retrieveEarningsHistory(tierType, days, limit, isLoadMore, retryAttempt + 1)
        }
    }

    /**
     * Reloads page one of all six histories in parallel and keeps isRefreshing true until each
     * started load has returned. A tier already loading is left to finish on its own.
     */
    fun refreshAllData() {
        // Prevent multiple simultaneous refresh calls
        if (_isRefreshing.value) {
            Napier.w("[TierViewModel] - Already refreshing, skipping")
            return
        }
        viewModelScope.launch {
            _isRefreshing.value = true
            try {
                // Check if user is logged in
                if (!authService.isLoggedIn().value) {
                    Napier.w("[TierViewModel] - User not logged in, skipping refresh")
                    return@launch
                }
                // Reset retry counts
                tierOneRetryCount = 0
                tierTwoRetryCount = 0
                tierThreeRetryCount = 0
                tierOneEarningsRetryCount = 0
                tierTwoEarningsRetryCount = 0
                tierThreeEarningsRetryCount = 0
                // Call all API functions (they'll handle their own states)
                coroutineScope {
                    // Each load runs in its own child coroutine under its load job, and this
                    // block waits for all of them. A tier whose fetch is already running is
                    // skipped by its Loading guard.
                    for (tier in listOf(TierType.T1, TierType.T2, TierType.T3)) {
                        // withContext with a Job makes the load a child of invitationLoadJob, so a
                        // filter change or a logout can cancel it. The outer launch still waits
                        // for it, so coroutineScope does not return until it ends.
                        launch { withContext(invitationLoadJob) {
                            retrieveInvitationHistory(
                                tier,
                                days = filterStateManager.filterInvitationHistoryStateChanged.value.days,
                                limit = filterStateManager.filterInvitationHistoryStateChanged.value.limit,
                                isLoadMore = false
                            )
                        } }
                    }
                    // Pairs each earnings tier with a filter state from filterStateManager. Each
                    // filter's value is read when its load starts, not when the list is built.
                    val earningFilters = listOf(
                        TierType.T1 to filterStateManager.tierOneEarningFilterState,
                        TierType.T2 to filterStateManager.tierTwoEarningFilterState,
                        TierType.T3 to filterStateManager.tierOneEarningFilterState,
                    )
                    for ((tier, filter) in earningFilters) {
                        // Runs each earnings load as a child of earningsLoadJob, so logout can
                        // cancel it while the refresh waits for it.
                        launch { withContext(earningsLoadJob) {
                            retrieveEarningsHistory(
                                tier,
                                days = filter.value.days,
                                limit = filter.value.limit,
                                isLoadMore = false
                            )
                        } }
                    }
                }
                // Logged even when some tiers were skipped or ended in Error, because each load
                // handles its own failures and sets its own state.
                Napier.i("[TierViewModel] - Refresh completed successfully")
            } catch (e: Exception) {
                Napier.e("[TierViewModel] - Error during refresh: ${e.message}")
            } finally {
                // Always reset refreshing state
                _isRefreshing.value = false
            }
        }
    }
}
