/*
 * Backs an announcement list screen by turning the repository's observed announcement lists into
 * StateFlows and deriving category labels, a filtered list and the unread active list from them,
 * together with search, category, locale and seen-ID state. The paging and refresh methods call
 * the repository and keep only page counters, cache origin and loading flags from each result. The
 * lists shown come from the observe flows, not from those results. Seen IDs are loaded from
 * preferences at start and written back under a mutex on each mark. Decoded images are cached in
 * memory per URL for the HTML renderer through HtmlImageProvider.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationState
import com.ixnebex.lanbeza.Database.Repository.ActiveAnnouncementResult
import com.ixnebex.lanbeza.Database.Repository.AnnouncementRepository
import com.ixnebex.lanbeza.Database.Repository.AnnouncementResult
import com.ixnebex.lanbeza.Network.ActiveAnnouncements
import com.ixnebex.lanbeza.Network.Announcement
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ui.HtmlImageProvider
import org.jetbrains.compose.resources.decodeToImageBitmap
import io.github.aakira.napier.Napier
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AnnouncementListViewModel(
    internal val preferencesStorage: PreferencesStorage,
    internal val repository: AnnouncementRepository
) : ViewModel(), HtmlImageProvider {

    /**
     * Only fetchAnnouncements and loadMore set Loading, LoadingMore and Error here; their success
     * paths and loadMore's failure paths hand off to updateAnnouncementsState instead.
     */
    internal val _announcementState = MutableStateFlow<AnnouncementListState>(AnnouncementListState.Idle)
    val announcementState: StateFlow<AnnouncementListState> = _announcementState.asStateFlow()

    /**
     * WhileSubscribed(5000) keeps the repository flow running for 5 seconds after the last
     * collector leaves, so a brief resubscribe does not restart it. The value is an empty list
     * until the first emission.
     */
    val announcements = repository.observeAnnouncements()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val activeAnnouncements = repository.observeActiveAnnouncements()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Until the init load finishes, this set is empty, so every active announcement counts as
     * unread.
     */
    private val _seenAnnouncementIds = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Recomputed whenever either the active list or the seen set changes. For example, active IDs
     * a, b, c with seen {b} give a and c. The filter runs on Dispatchers.Default.
     */
    val unreadActiveAnnouncements: StateFlow<List<ActiveAnnouncements>> =
        combine(activeAnnouncements, _seenAnnouncementIds) { announcements, seenIds ->
            announcements.filter { it.announcementId !in seenIds }
        }
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Stays false until a page load succeeds, then mirrors the inverse of the repository's
     * isLastPage.
     */
    internal val _canLoadMore = MutableStateFlow(false)
    val canLoadMore: StateFlow<Boolean> = _canLoadMore.asStateFlow()

    internal val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    internal val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    internal val _isFromCache = MutableStateFlow(false)
    val isFromCache: StateFlow<Boolean> = _isFromCache.asStateFlow()

    /**
     * Zero-based page index. A refresh resets it to 0, and loadMore advances it only after a
     * successful page.
     */
    private var currentPage = 0
    internal var totalPages = 1
    internal var isLastPage = false

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _selectedCategoryIndex = MutableStateFlow(CATEGORY_INDEX_ALL)
    val selectedCategoryIndex: StateFlow<Int> = _selectedCategoryIndex.asStateFlow()

    /**
     * Feeds both the category labels and filtering, so changing it recomputes both derived lists.
     */
    private val _currentLocale = MutableStateFlow("cn")
    private val _imageBitmaps = MutableStateFlow<Map<String, ImageBitmap>>(emptyMap())

    override val imageBitmaps: StateFlow<Map<String, ImageBitmap>> = _imageBitmaps.asStateFlow()

    /**
     * Held across the whole download and decode, so two requests for the same URL cannot both
     * download it. Requests for different URLs also wait their turn.
     */
    private val imageLoadingMutex = Mutex()

    /**
     * Makes the read-add-save-publish sequence in markAnnouncementAsSeen atomic, so two quick
     * marks cannot overwrite each other's ID.
     */
    private val seenIdsMutex = Mutex()

    val categories: StateFlow<List<String>> = combine(
        announcements,
        _currentLocale
    ) { list, locale ->
        // The "All" label always sits at index 0, which is why CATEGORY_INDEX_ALL is 0. The other
        // categories follow in the order they first appear in the list.
        CategoryLabelsBuilder()(list, locale)
    }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Recomputes on a change to any of the five inputs. The selected index is passed together with
     * the current label list, so it is read against the same labels the user sees.
     */
    val filteredAnnouncements: StateFlow<List<Announcement>> = combine(
        announcements,
        _selectedCategoryIndex,
        _searchQuery,
        categories,
        _currentLocale
    ) { safeList, index, query, catList, locale ->
        filterAnnouncements(safeList, index, query, catList, locale)
    }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Starts at 0, so the first refreshActiveAnnouncementsIfNeeded call always passes the interval
     * check. The init fetch does not update it.
     */
    private var lastActiveAnnouncementFetch = 0L

    companion object {
        /**
         * 30 × 60 × 1000 = 1,800,000 ms, or 30 minutes.
         */
        private const val REFRESH_INTERVAL = 30 * 60 * 1000L
        private const val CATEGORY_INDEX_ALL = 0
        /**
         * Minimum time the pull-to-refresh indicator stays visible.
         */
        private const val MIN_REFRESH_DURATION = 1000L
    }

    init {
        // 加载已读ID
        viewModelScope.launch {
            // The read runs on IO, and the result is published back on the launching dispatcher.
            val savedIds = withContext(Dispatchers.IO) {
                preferencesStorage.getSeenAnnouncementIds()
            }
            _seenAnnouncementIds.value = savedIds
        }

        // Wait until API calls are allowed before fetching
        viewModelScope.launch {
            // first { it } suspends until the readiness flow emits true, then completes, so this
            // fetch runs only once.
            AppInitializationState.isReadyForApiCalls().first { it }
            fetchActiveAnnouncements()
        }
    }

    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun updateSelectedCategory(index: Int) {
        _selectedCategoryIndex.value = index
    }

    fun updateLocale(locale: String) {
        _currentLocale.value = locale
    }

    fun resetCategorySelection() {
        _selectedCategoryIndex.value = CATEGORY_INDEX_ALL
    }

    fun refreshActiveAnnouncementsIfNeeded() {
        val currentTime = Clock.System.now().toEpochMilliseconds()
        // Strictly greater. With the last fetch at 1,000,000 and now at 2,800,000, the gap equals
        // the interval and nothing happens, while one millisecond later it refreshes. The
        // timestamp is stored before launching, so a failed fetch still waits a full interval.
        if (currentTime - lastActiveAnnouncementFetch > REFRESH_INTERVAL) {
            lastActiveAnnouncementFetch = currentTime
            refreshActiveAnnouncements()
        }
    }

    /**
     * Forces page 0 from the network side without touching announcementState or the selected
     * category, unlike fetchAnnouncements.
     */
    fun pullToRefresh() {
        viewModelScope.launch(Dispatchers.IO) {
            val startTime = Clock.System.now()

            withContext(Dispatchers.Main) {
                _isRefreshing.value = true
            }

            try {
                try {
                    // Resets paging so a later loadMore continues from page 1.
                    currentPage = 0
                    isLastPage = false

                    when (val result = repository.getAnnouncements(page = 0, pageSize = 10, forceRefresh = true)) {
                        is AnnouncementResult.Success -> {
                            withContext(Dispatchers.Main) {
                                _isFromCache.value = result.isFromCache
                                _canLoadMore.value = !result.isLastPage
                                totalPages = result.totalPages
                                isLastPage = result.isLastPage
                            }
                            Napier.i("Pull to refresh completed", tag = "[Announcement_VM]")
                        }
                        is AnnouncementResult.Error -> {
                            withContext(Dispatchers.Main) {
                                _isFromCache.value = result.isCacheData
                            }
                            Napier.e("Pull to refresh failed", tag = "[Announcement_VM]")
                        }
                    }
                } catch (e: Exception) {
                    // A thrown exception is reported as cache-sourced data, while a returned Error
                    // uses the flag it carries.
                    Napier.e("Pull to refresh failed", e, tag = "[Announcement_VM]")
                    withContext(Dispatchers.Main) {
                        _isFromCache.value = true
                    }
                }

            } finally {
                // Pads short refreshes. For example, a call taking 300 ms is delayed 700 ms more,
                // so the spinner shows for 1 second. Being in finally, this runs after success,
                // error and caught exceptions alike.
                val elapsed = Clock.System.now() - startTime
                val elapsedMs = elapsed.inWholeMilliseconds
                if (elapsedMs < MIN_REFRESH_DURATION) {
                    delay(MIN_REFRESH_DURATION - elapsedMs)
                }

                withContext(Dispatchers.Main) {
                    _isRefreshing.value = false
                }
            }
        }
    }

    /**
     * The fetched list itself is not used here, since it reaches the UI through
     * observeActiveAnnouncements. Only the cache flag is recorded, and it is shared with paging,
     * so whichever call finishes last sets it.
     */
    private suspend fun fetchActiveAnnouncements() {
        withContext(Dispatchers.IO) {
            try {
                when (val result = repository.getActiveAnnouncements()) {
                    is ActiveAnnouncementResult.Success -> {
                        withContext(Dispatchers.Main) {
                            _isFromCache.value = result.isFromCache
                        }
                    }
                    is ActiveAnnouncementResult.Error -> {
                        Napier.e("Active announcements fetch failed", tag = "[Announcement_VM]")
                        // Leaves early so the success log below is skipped.
                        return@withContext
                    }
                }

                Napier.i("Active announcements fetched", tag = "[Announcement_VM]")
            } catch (e: Exception) {
                Napier.e("Active announcements fetch error", e, tag = "[Announcement_VM]")
            }
        }
    }

    // 标记已读并持久化
    fun markAnnouncementAsSeen(announcementId: String) {
        // The in-memory set is updated only after the save succeeds, so a failed save leaves the
        // announcement unread. Marking an ID that is already seen produces an equal set.
        viewModelScope.launch(Dispatchers.IO) {
            seenIdsMutex.withLock {
                try {
                    val currentSeenIds = _seenAnnouncementIds.value
                    val newSeenIds = currentSeenIds + announcementId
                    preferencesStorage.saveSeenAnnouncementIds(newSeenIds)
                    _seenAnnouncementIds.value = newSeenIds
                    Napier.i("Announcement marked as seen", tag = "[Announcement_VM]")
                } catch (e: Exception) {
                    Napier.e("Failed to persist seen announcement", e, tag = "[Announcement_VM]")
                }
            }
        }
    }

    // 清除已读记录
    fun clearSeenAnnouncements() {
        // Memory is cleared only if clearing storage does not throw.
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    preferencesStorage.clearSeenAnnouncementIds()
                }
                _seenAnnouncementIds.value = emptySet()
                Napier.i("Cleared all seen announcements", tag = "[Announcement_VM]")
            } catch (e: Exception) {
                Napier.e("Failed to clear seen announcements", e, tag = "[Announcement_VM]")
            }
        }
    }

    /**
     * Fire-and-forget, and it leaves lastActiveAnnouncementFetch unchanged.
     */
    fun refreshActiveAnnouncements() { viewModelScope.launch { fetchActiveAnnouncements() } }

    /**
     * With isRefresh, this resets paging and the category to All before launching. Without it, the
     * current page is reloaded, not the next one.
     */
    fun fetchAnnouncements(isRefresh: Boolean = false) {
        if (isRefresh) {
            currentPage = 0
            isLastPage = false
            _selectedCategoryIndex.value = CATEGORY_INDEX_ALL
        }

        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                _announcementState.value = AnnouncementListState.Loading
            }

            try {
                // Arguments are page, page size 10, and forceRefresh, which is true only on
                // refresh.
                when (val result = repository.getAnnouncements(currentPage, 10, isRefresh)) {
                    is AnnouncementResult.Success -> {
                        withContext(Dispatchers.Main) {
                            _isFromCache.value = result.isFromCache
                            totalPages = result.totalPages
                            isLastPage = result.isLastPage
                            _canLoadMore.value = !isLastPage
                            updateAnnouncementsState()
                        }
                        Napier.i("Announcements fetched, page $currentPage of $totalPages",
                            tag = "[Announcement_VM]")
                    }
                    is AnnouncementResult.Error -> {
                        withContext(Dispatchers.Main) {
                            _isFromCache.value = result.isCacheData
                            // An Error returned by the repository is marked not offline, while a
                            // thrown exception below is marked offline. Both allow a retry.
                            _announcementState.value = AnnouncementListState.Error(
                                message = "Failed to load announcements ${result.message}",
                                isOffline = false,
                                canRetry = true
                            )
                        }
                        Napier.e("Announcements fetch failed", tag = "[Announcement_VM]")
                    }
                }

            } catch (e: Exception) {
                Napier.e("Announcements fetch error", e, tag = "[Announcement_VM]")
                withContext(Dispatchers.Main) {
                    _announcementState.value = AnnouncementListState.Error(
                        message = "Failed to load: ${e.message}",
                        isOffline = true,
                        canRetry = true
                    )
                }
            }
        }
    }

    /**
     * The isLastPage check stops paging past the end. compareAndSet then atomically claims the
     * loading flag, so a second call made while a load is running returns immediately.
     */
    fun loadMore() {
        if (isLastPage) return

        if (!_isLoadingMore.compareAndSet(expect = false, update = true)) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                _isLoadingMore.value = true
                _announcementState.value = AnnouncementListState.LoadingMore
            }

            try {
                try {
                    // currentPage is advanced only on success, so a failed page is requested again
                    // on the next call.
                    val nextPage = currentPage + 1
                    when (val result = repository.getAnnouncements(page = nextPage, pageSize = 10)) {
                        is AnnouncementResult.Success -> {
                            currentPage = nextPage
                            totalPages = result.totalPages
                            isLastPage = result.isLastPage

                            withContext(Dispatchers.Main) {
                                _isFromCache.value = result.isFromCache
                                _canLoadMore.value = !isLastPage
                                updateAnnouncementsState()
                            }
                            Napier.i("Page $nextPage loaded", tag = "[Announcement_VM]")
                        }
                        is AnnouncementResult.Error -> {
                            // Restores a normal state so LoadingMore does not stay on screen after
                            // a failure.
                            Napier.e("Load more failed", tag = "[Announcement_VM]")
                            withContext(Dispatchers.Main) {
                                updateAnnouncementsState()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Napier.e("Load more error", e, tag = "[Announcement_VM]")
                    withContext(Dispatchers.Main) {
                        updateAnnouncementsState()
                    }
                }

            } finally {

                // Releases the flag claimed by compareAndSet whichever branch ran, so paging can
                // resume.
                withContext(Dispatchers.Main) {
                    _isLoadingMore.value = false
                }
            }
        }
    }

    fun refresh() {
        fetchAnnouncements(isRefresh = true)
    }

    /**
     * The lookup outside the lock is a fast path. The second lookup inside the lock catches a
     * bitmap stored while this call waited. For example, when two views ask for one URL, the first
     * downloads it and the second finds it in the map.
     */
    override suspend fun loadImage(imageUrl: String): ImageBitmap? {
        _imageBitmaps.value[imageUrl]?.let { return it }
        return imageLoadingMutex.withLock {
            _imageBitmaps.value[imageUrl] ?: fetchAndCacheImage(imageUrl)
        }
    }

    /**
     * Null bytes return null without caching, so a later call tries again. Download or decode
     * exceptions are logged and also give null.
     */
    private suspend fun fetchAndCacheImage(imageUrl: String): ImageBitmap? {
        return try {
            val imageBytes = withContext(Dispatchers.IO) {
                repository.getImage(imageUrl)
            }

            if (imageBytes == null) {
                Napier.e("Image download returned null", tag = "[Announcement_VM]")
                return null
            }

            val imageBitmap = withContext(Dispatchers.Default) {
                imageBytes.decodeToImageBitmap()
            }

            // Assigns a new map rather than changing the old one, so the StateFlow emits and
            // collectors see the new image.
            _imageBitmaps.value = _imageBitmaps.value + (imageUrl to imageBitmap)
            imageBitmap
        } catch (e: Exception) {
            Napier.e("Image load error", e, tag = "[Announcement_VM]")
            null
        }
    }

    /**
     * Drops only the in-memory bitmaps and leaves the repository's stored images in place.
     */
    fun clearImageCache() {
        _imageBitmaps.value = emptyMap()
    }

    /**
     * Clears the repository's images first, then the in-memory map.
     */
    fun clearAllCache() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.clearImages()
            }
            _imageBitmaps.value = emptyMap()
        }
    }

    /**
     * Releases the decoded bitmaps when the view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        _imageBitmaps.value = emptyMap()
    }
}
