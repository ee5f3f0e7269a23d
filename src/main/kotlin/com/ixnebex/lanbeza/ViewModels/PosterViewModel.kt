/*
 * Keeps four poster lists (English, Chinese, English tablet, Chinese tablet) as StateFlows for the
 * current user and fills them through PosterCacheManager. A user id arrives through
 * initializeWithApi, onUserLogin or ensureUserContext and goes to setCurrentUser, which clears the
 * lists and starts loadAllPostersWithIndividualLoading. That load compares the referral template
 * from the API with the one in PreferencesStorage, clears cached posters when they differ, and
 * then starts one load per PosterFilter. Each per-filter load appends posters one at a time and
 * then replaces the list with the final result. The isLoadingPosters flag is shared by every load
 * path: several of them set it, and the first poster that appears, any filter that finishes, or
 * any error clears it.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Database.Cache.PosterCacheManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ui.Share.PosterFilter
import com.ixnebex.lanbeza.ui.Share.PosterItem
import io.github.aakira.napier.Napier
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Every load and refresh path checks currentUserId first, so no posters are fetched until a user
 * id has been set through setCurrentUser.
 */
class PosterViewModel(
    apiService: APIService,
    private val posterCacheManager: PosterCacheManager,
    private val preferencesStorage: PreferencesStorage
) : BaseApiViewModel(apiService) {

    // Poster data - organized by category (each category has one list)
    private val _isLoadingPosters = MutableStateFlow(false)
    /**
     * One flag covers all four categories: it goes false as soon as any category gets a poster or
     * any single filter load finishes or fails, even while the other filters are still loading.
     */
    val isLoadingPosters: StateFlow<Boolean> = _isLoadingPosters.asStateFlow()
    
    /**
     * While a category is loading its list is kept sorted by name; when that filter finishes, the
     * list is replaced by exactly what the cache manager passes to onAllPostersLoaded.
     */
    private val _englishPosters = MutableStateFlow<List<PosterItem>>(emptyList())
    private val _chinesePosters = MutableStateFlow<List<PosterItem>>(emptyList())
    private val _englishTabletPosters = MutableStateFlow<List<PosterItem>>(emptyList())
    private val _chineseTabletPosters = MutableStateFlow<List<PosterItem>>(emptyList())

    // Flow values
    val englishPosters: StateFlow<List<PosterItem>> = _englishPosters.asStateFlow()
    val chinesePosters: StateFlow<List<PosterItem>> = _chinesePosters.asStateFlow()
    val englishTabletPosters: StateFlow<List<PosterItem>> = _englishTabletPosters.asStateFlow()
    val chineseTabletPosters: StateFlow<List<PosterItem>> = _chineseTabletPosters.asStateFlow()

    // Flow for available poster names
    private val _availablePosterNames = MutableStateFlow<List<String>>(emptyList())
    /**
     * Refilled from posterCacheManager.getAllPosterNames() after the template check in the full
     * load and again after each filter load completes, so it can change up to five times during
     * one full load.
     */
    val availablePosterNames: StateFlow<List<String>> = _availablePosterNames.asStateFlow()

    // User context tracking
    private var currentUserId: String? = null

    /**
     * A null user info or a null id reaches setCurrentUser(null), which only clears state if a
     * user was set; exceptions are logged and leave the current user unchanged.
     */
    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [PosterViewModel] - CALLED")
        
        try {
            val userInfo = apiService.retrieveUserInformation()
            setCurrentUser(userInfo?.id)
            Napier.i("initializeWithApi [PosterViewModel] - COMPLETED")
        } catch (e: Exception) {
            Napier.e("Error during API initialization: ${e.message}")
        }
    }

    protected override fun onCleared() {
        super.onCleared()
        // Cancels any poster loads still running in this scope once the view model is cleared.
        viewModelScope.cancel()
    }

    /**
     * Set current user context
     */
    fun setCurrentUser(userId: String?) {
        val previousUserId = currentUserId
        // Nothing happens when the id is unchanged; for example, calling with "u1" while "u1" is
        // current neither clears nor reloads.
        if (currentUserId != userId) {
            currentUserId = userId
            // The cache manager is switched before the lists are cleared and the reload starts, so
            // the load reads the new user's cache.
            posterCacheManager.setCurrentUser(userId)
            Napier.i("[PosterViewModel] User changed from '$previousUserId' to '$userId'")

            // Clear poster UI state when user changes
            clearPosterUIState()

            // Background refresh only if user is logged in
            userId?.let {
                // A logged-out (null) user only gets cleared lists; a real id also starts a full
                // template-checked load.
                loadAllPostersWithTemplateCheck()
            }
        }
    }

    /**
     * Handle user login event
     */
    fun onUserLogin(userId: String) {
        // This duplicate check runs at call time, but currentUserId is only updated later, inside
        // the coroutine, by setCurrentUser.
        if (currentUserId == userId) {
            Napier.i("[PosterViewModel] User $userId already set, skipping duplicate login")
            return
        }
        
        viewModelScope.launch {
            try {
                posterCacheManager.onUserLogin(userId, clearOldCache = false)
                // Runs after the cache manager has handled the login, so the reload started by
                // setCurrentUser sees the new user's cache.
                setCurrentUser(userId)
                Napier.i("[PosterViewModel] User logged in: $userId")
            } catch (e: Exception) {
                Napier.e("[PosterViewModel] Error handling user login: ${e.message}")
            }
        }
    }

    /**
     * Handle user logout event
     */
    fun onUserLogout() {
        viewModelScope.launch {
            try {
                // Clear poster cache and state
                posterCacheManager.onUserLogout()
                // setCurrentUser(null) clears the lists only if a user was set, so the explicit
                // clear below also covers the case where the user was already null.
                setCurrentUser(null)
                clearPosterUIState()

                // Clear cached template to force refresh on next login
                preferencesStorage.clearCurrentTemplate()

                Napier.i("[PosterViewModel] User logged out, cleared posters and template")
            } catch (e: Exception) {
                Napier.e("[PosterViewModel] Error handling user logout: ${e.message}")
            }
        }
    }

    /**
     * Ensure user context is properly set
     */
    fun ensureUserContext() {
        // Only fetches when no user is set; a non-null result goes through setCurrentUser, which
        // starts the poster load, and a null result changes nothing.
        if (currentUserId == null) {
            viewModelScope.launch {
                try {
                    val userInfo = apiService.retrieveUserInformation()
                    userInfo?.let {
                        setCurrentUser(it.id)
                    }
                } catch (e: Exception) {
                    Napier.e("[PosterViewModel] Error ensuring user context: ${e.message}")
                }
            }
        }
    }

    /**
     * Get posters for specific language and device combination
     */
    fun getPostersForLanguageAndDevice(isEnglish: Boolean, isTablet: Boolean): StateFlow<List<PosterItem>> {
        // Returns the read-only flow itself rather than a snapshot, so a collector keeps receiving
        // that category's updates; for example, isEnglish=false and isTablet=true selects
        // chineseTabletPosters.
        val resultFlow = when {
            isEnglish && isTablet -> englishTabletPosters
            isEnglish && !isTablet -> englishPosters
            !isEnglish && isTablet -> chineseTabletPosters
            else -> chinesePosters
        }

        // Log what's being requested
        val expectedFilter = when {
            isEnglish && isTablet -> "ENGLISH_TABLET"
            isEnglish && !isTablet -> "ENGLISH"
            !isEnglish && isTablet -> "CHINESE_TABLET"
            else -> "CHINESE"
        }

        Napier.i("[PosterViewModel] getPostersForLanguageAndDevice - isEnglish: $isEnglish, isTablet: $isTablet, expectedFilter: $expectedFilter")

        return resultFlow
    }

    /**
     * Reload every poster category, fetching the user first when none is set.
     */
    fun prefetchAllPosters() {
        // Without a user, the load happens only after ensureUserContext's fetch sets one; with a
        // user, the load starts right away.
        if (currentUserId == null) {
            ensureUserContext()
        } else {
            loadAllPostersWithTemplateCheck()
        }
    }

    /**
     * Check if posters are available for the current language-device combination
     */
    fun hasPostersForCurrentContext(isEnglish: Boolean, isTablet: Boolean): Boolean {
        // Reads the current value once instead of observing it, so the answer is false while that
        // category is still cleared or loading.
        return when {
            isEnglish && isTablet -> _englishTabletPosters.value.isNotEmpty()
            isEnglish && !isTablet -> _englishPosters.value.isNotEmpty()
            !isEnglish && isTablet -> _chineseTabletPosters.value.isNotEmpty()
            else -> _chinesePosters.value.isNotEmpty()
        }
    }

    /**
     * Refresh posters, fetching the user context first if it is missing
     */
    fun refreshPostersWithUserContext() {
        viewModelScope.launch {
            try {
                Napier.i("[PosterViewModel] Starting poster refresh with template check, current user: $currentUserId")

                // Get fresh user info to ensure context
                if (currentUserId == null) {
                    // Turned on before the user fetch so the UI shows loading during it; the early
                    // return below turns it off again.
                    _isLoadingPosters.value = true

                    Napier.i("[PosterViewModel] No user context, fetching user info...")

                    val userInfo = apiService.retrieveUserInformation()
                    if (userInfo != null) {
                        setCurrentUser(userInfo.id)
                        Napier.i("[PosterViewModel] User context set to: ${userInfo.id}")
                    } else {
                        Napier.e("[PosterViewModel] Failed to get user info from API")

                        _isLoadingPosters.value = false

                        // Ends only this coroutine; no template check or load runs when user info
                        // is missing.
                        return@launch
                    }
                }

                // Check if template has changed
                val shouldRefresh = checkTemplateAndRefreshIfNeeded()

                if (shouldRefresh) {
                    // Force refresh - clear existing data immediately for UI responsiveness
                    posterCacheManager.clearCurrentUserPosters()
                    clearPosterUIState()

                    // Set loading state for individual loading
                    _isLoadingPosters.value = true

                    // Load posters with individual loading
                    loadAllPostersWithTemplateCheck()
                } else {
                    // Normal refresh - load posters in background
                    loadAllPostersWithTemplateCheck()
                }

            } catch (e: Exception) {
                Napier.e("[PosterViewModel] Error refreshing posters with user context: ${e.message}")
                _isLoadingPosters.value = false
            }
        }
    }

    /**
     * Force refresh posters
     */
    fun forceRefreshPosters() {
        // A force refresh needs a user, because the cache clear and the loads below work on the
        // current user's posters.
        if (currentUserId == null) {
            Napier.w("[PosterViewModel] No user set, skipping force poster refresh")
            return
        }
        
        viewModelScope.launch {
            try {
                // Start loading state
                _isLoadingPosters.value = true

                Napier.i("[PosterViewModel] Force refresh triggered with individual loading")

                // Clear caches
                preferencesStorage.clearCurrentTemplate()
                posterCacheManager.clearCurrentUserPosters()
                clearPosterUIState()

                // Force load all poster types individually in parallel
                launch { loadPostersByFilterIndividually(PosterFilter.ENGLISH) }
                launch { loadPostersByFilterIndividually(PosterFilter.CHINESE) }
                launch { loadPostersByFilterIndividually(PosterFilter.ENGLISH_TABLET) }
                launch { loadPostersByFilterIndividually(PosterFilter.CHINESE_TABLET) }

                Napier.i("[PosterViewModel] Force refresh initiated with individual poster loading")
            } catch (e: Exception) {
                Napier.e("[PosterViewModel] Error during force poster refresh: ${e.message}")

                _isLoadingPosters.value = false
            }
        }
    }

    /**
     * Smart refresh that checks template changes first
     */
    fun smartRefreshPosters() {
        if (currentUserId == null) {
            Napier.w("[PosterViewModel] No user set, skipping smart poster refresh")
            return
        }

        viewModelScope.launch {
            try {
                // Runs first, so a changed template is already saved before the emptiness flags
                // are read.
                val templateChanged = checkTemplateAndRefreshIfNeeded()

                // Check which categories are empty after template check
                val emptyEnglish = _englishPosters.value.isEmpty()
                val emptyChinese = _chinesePosters.value.isEmpty()
                val emptyEnglishTablet = _englishTabletPosters.value.isEmpty()
                val emptyChineseTablet = _chineseTabletPosters.value.isEmpty()

                val hasEmptyCategories = emptyEnglish || emptyChinese || emptyEnglishTablet || emptyChineseTablet

                val shouldRefresh = hasEmptyCategories || templateChanged

                // Skips when every category has posters and the template is unchanged, and also
                // whenever a load has already set the loading flag.
                if (!shouldRefresh || _isLoadingPosters.value) {
                    Napier.i("[PosterViewModel] Smart refresh skipped - template unchanged and all poster categories have content")
                    return@launch
                }

                Napier.i("[PosterViewModel] Smart refresh triggered with individual loading")

                // Show the loading state only when no category has posters yet
                val allCategoriesEmpty = emptyEnglish && emptyChinese && emptyEnglishTablet && emptyChineseTablet
                if (allCategoriesEmpty) {
                    _isLoadingPosters.value = true
                }

                // The emptiness flags were read before this clear, so the templateChanged
                // conditions below are what make all four categories reload after a template
                // change.
                if (templateChanged) {
                    posterCacheManager.clearCurrentUserPosters()
                    clearPosterUIState()
                }

                // Trigger individual loading only for empty categories
                if (emptyEnglish || templateChanged) {
                    launch { loadPostersByFilterIndividually(PosterFilter.ENGLISH) }
                }
                if (emptyChinese || templateChanged) {
                    launch { loadPostersByFilterIndividually(PosterFilter.CHINESE) }
                }
                if (emptyEnglishTablet || templateChanged) {
                    launch { loadPostersByFilterIndividually(PosterFilter.ENGLISH_TABLET) }
                }
                if (emptyChineseTablet || templateChanged) {
                    launch { loadPostersByFilterIndividually(PosterFilter.CHINESE_TABLET) }
                }

                Napier.i("[PosterViewModel] Smart refresh initiated with individual poster loading")

            } catch (e: Exception) {
                Napier.e("[PosterViewModel] Error during smart poster refresh: ${e.message}")
                _isLoadingPosters.value = false
            }
        }
    }

    /**
     * Check the current referral template against the saved one; returns true if posters need a refresh
     */
    private suspend fun checkTemplateAndRefreshIfNeeded(): Boolean {
        try {
            Napier.i("[PosterViewModel] Checking referral configuration for template changes")

            val referralConfig = apiService.getCurrentReferralConfiguration()

            val latestTemplate = referralConfig?.currentTemplate
            val savedTemplate = preferencesStorage.getCurrentTemplate()
            Napier.i("[PosterViewModel] Current template: $latestTemplate, Saved template: $savedTemplate")

            // Examples: saved null or empty gives true; saved "A" and latest "A" gives false;
            // saved "A" and latest null gives true.
            val needsRefresh = savedTemplate.isNullOrEmpty() || savedTemplate != latestTemplate

            if (needsRefresh) {
                Napier.i("[PosterViewModel] Template changed or not set, refreshing posters")

                // Update saved template if it's different or not set
                if (latestTemplate != null) {
                    preferencesStorage.saveCurrentTemplate(latestTemplate)
                    Napier.i("[PosterViewModel] Saved new template: $latestTemplate")
                } else {
                    return true
                }

                return true
            } else {
                Napier.i("[PosterViewModel] Template unchanged, using cached posters")
                return false
            }

        } catch (e: Exception) {
            Napier.e("[PosterViewModel] Error checking template: ${e.message}, defaulting to refresh")

            // If template check fails, force refresh to be safe
            return true
        }
    }
    /**
     * Clear poster UI state
     */
    private fun clearPosterUIState() {
        // Clear all poster categories
        _englishPosters.value = emptyList()
        _chinesePosters.value = emptyList()
        _englishTabletPosters.value = emptyList()
        _chineseTabletPosters.value = emptyList()
        _availablePosterNames.value = emptyList()
    }

    /**
     * Check if loading should be stopped (stop after first poster is loaded)
     */
    private fun checkAndUpdateLoadingState() {
        // Counts all four categories together, so one poster in any category is enough to stop the
        // spinner; for example, sizes 0, 1, 0, 0 give 1 and turn the flag off.
        val totalPosters = _englishPosters.value.size + _chinesePosters.value.size +
                _englishTabletPosters.value.size + _chineseTabletPosters.value.size

        // Stop loading spinner as soon as we have any posters loaded
        if (totalPosters > 0 && _isLoadingPosters.value) {
            _isLoadingPosters.value = false
            Napier.i("[PosterViewModel] First individual poster loaded, showing UI (total: $totalPosters)")
        }
    }

    /**
     * Load posters with template checking
     */
    private fun loadAllPostersWithTemplateCheck() {
        // Delegates directly; the template check happens inside
        // loadAllPostersWithIndividualLoading.
        loadAllPostersWithIndividualLoading()
    }

    /**
     * Load all poster types individually using the cache manager
     */
    private fun loadAllPostersWithIndividualLoading() {
        // Returns synchronously without touching the loading flag when no user is set.
        if (currentUserId == null) {
            Napier.w("[PosterViewModel] No user set, skipping poster load")
            return
        }
        
        viewModelScope.launch {
            try {
                // Set loading state
                _isLoadingPosters.value = true

                Napier.i("[PosterViewModel] Starting individual poster loading for user: $currentUserId")

                // Check template and clear cache if needed
                val templateChanged = checkTemplateAndRefreshIfNeeded()

                // If template changed, clear cached posters to force API fetch
                if (templateChanged) {
                    Napier.i("[PosterViewModel] Template changed, clearing cache and reloading from API")
                    posterCacheManager.clearCurrentUserPosters()
                    clearPosterUIState()
                } else {
                    Napier.i("[PosterViewModel] Template unchanged, loading from cache")
                }

                // Update available poster names
                val posterNames = posterCacheManager.getAllPosterNames()
                _availablePosterNames.value = posterNames
                Napier.i("[PosterViewModel] Available poster names: ${posterNames.size}")

                // Load all 4 categories individually and in parallel
                launch { loadPostersByFilterIndividually(PosterFilter.ENGLISH) }
                launch { loadPostersByFilterIndividually(PosterFilter.CHINESE) }
                launch { loadPostersByFilterIndividually(PosterFilter.ENGLISH_TABLET) }
                launch { loadPostersByFilterIndividually(PosterFilter.CHINESE_TABLET) }

                Napier.i("[PosterViewModel] Individual poster loading initiated for all categories")
            } catch (e: Exception) {
                Napier.e("[PosterViewModel] Error in individual poster loading: ${e.message}")
                _isLoadingPosters.value = false
            }
        }
    }

    /**
     * Load posters for one filter, adding each poster to the UI as it arrives
     */
    fun loadPostersByFilterIndividually(filter: PosterFilter) {
        // Returns immediately, so callers cannot wait for completion; results arrive only through
        // the StateFlows.
        viewModelScope.launch {
            try {
                // onEachPosterLoaded adds posters one by one without checking for an existing
                // entry, and onAllPostersLoaded then overwrites the whole category, so after
                // completion the list holds exactly the final set.
                posterCacheManager.loadPostersByFilterIndividually(
                    filter = filter,
                    onEachPosterLoaded = { posterItem, loadedCount, totalCount ->
                        // Add individual poster to UI state
                        addPosterToCategory(filter, posterItem)

                        Napier.i("[PosterViewModel] Added individual poster to UI: ${posterItem.name} ($loadedCount/$totalCount)")
                    },
                    onAllPostersLoaded = { allPosters ->
                        // Update the complete category list
                        updateCompleteCategoryPosters(filter, allPosters)

                        // Always stop loading when complete (in case no posters were loaded)
                        _isLoadingPosters.value = false

                        Napier.i("[PosterViewModel] Completed loading all ${allPosters.size} posters for filter $filter")
                    }
                )
                // Runs only after the cache manager call returns, so the names include whatever
                // this filter fetched.
                _availablePosterNames.value = posterCacheManager.getAllPosterNames()
            } catch (e: Exception) {
                Napier.e("[PosterViewModel] Error loading individual posters for filter $filter: ${e.message}")

                // Stop loading even on error
                _isLoadingPosters.value = false
            }
        }
    }

    /**
     * Add a poster to its category, keep the list sorted and update the loading state
     */
    private fun addPosterToCategory(filter: PosterFilter, posterItem: PosterItem) {
        // Each branch builds a new sorted list instead of changing the old one, so the StateFlow
        // gets a different value and emits; for example, ["B", "D"] plus "C" becomes ["B", "C",
        // "D"].
        when (filter) {
            PosterFilter.ENGLISH -> {
                val currentList = _englishPosters.value.toMutableList()
                currentList.add(posterItem)
                _englishPosters.value = currentList.sortedBy { it.name }
            }
            PosterFilter.CHINESE -> {
                val currentList = _chinesePosters.value.toMutableList()
                currentList.add(posterItem)
                _chinesePosters.value = currentList.sortedBy { it.name }
            }
            PosterFilter.ENGLISH_TABLET -> {
                val currentList = _englishTabletPosters.value.toMutableList()
                currentList.add(posterItem)
                _englishTabletPosters.value = currentList.sortedBy { it.name }
            }
            PosterFilter.CHINESE_TABLET -> {
                val currentList = _chineseTabletPosters.value.toMutableList()
                currentList.add(posterItem)
                _chineseTabletPosters.value = currentList.sortedBy { it.name }
            }
        }

        // Stop loading spinner as soon as first poster is added
        checkAndUpdateLoadingState()
    }

    /**
     * Update complete category posters (final list)
     */
    private fun updateCompleteCategoryPosters(filter: PosterFilter, allPosters: List<PosterItem>) {
        // Assigns the list as given, without sorting, and leaves the loading flag to the caller's
        // onAllPostersLoaded callback.
        when (filter) {
            PosterFilter.ENGLISH -> {
                _englishPosters.value = allPosters
            }
            PosterFilter.CHINESE -> {
                _chinesePosters.value = allPosters
            }
            PosterFilter.ENGLISH_TABLET -> {
                _englishTabletPosters.value = allPosters
            }
            PosterFilter.CHINESE_TABLET -> {
                _chineseTabletPosters.value = allPosters
            }
        }
    }
}
