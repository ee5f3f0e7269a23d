/*
 * Loads referral posters, referral clipboard texts and a deep link template for the signed-in
 * user, and exposes them to the UI as state flows. The init block waits for the post-auth signal,
 * then reacts to each new user id: it empties the poster map and fetches both clipboard texts and
 * the template, and the template fetch chains into the poster list fetch. Each listed poster
 * either loads from the per-user rendered cache or goes through an API lookup and then an image
 * download. Every result is appended to `_postersByType` under its type, and `postersState` shows
 * only the list for `_currentPosterType`. The UI writes rendered bitmaps back through
 * `cacheRenderedPoster`, which also patches the in-memory entry.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.Core.AppInitializationEvents
import com.ixnebex.lanbeza.Database.RenderedPoster.RenderedPosterCacheManager
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.DeepLinkTemplate
import com.ixnebex.lanbeza.Network.PosterList
import com.ixnebex.lanbeza.Network.PosterResponseV2
import com.ixnebex.lanbeza.Network.ReferralClipboardText
import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.first

/**
 * Every path that writes `_postersByType` then calls `updatePostersState`, `selectPosterType` or
 * sets `postersState` directly, so `postersState` follows the map only for the selected type.
 */
class PosterSystemViewModel(
    private val apiService: APIService,
    private val userViewModel: UserViewModel,
    private val renderedPosterCacheManager: RenderedPosterCacheManager,
    private val preferencesStorage: PreferencesStorage
) : ViewModel() {

    /**
     * Starts Idle, becomes Loading when `retrievePosterNames` runs, then Success with the full
     * list or Error with a message; `clearInMemoryPosterData` resets it to Idle.
     */
    private val _posterListState = MutableStateFlow<PosterListState>(PosterListState.Idle)
    val posterListState: StateFlow<PosterListState> = _posterListState.asStateFlow()
    /**
     * Names from the last non-null poster list; only logged here, and emptied along with the other
     * in-memory data.
     */
    private var posterNames: List<String> = emptyList()

    /**
     * Loading while the selected type has no posters, Success with that type's list, or Error from
     * whichever single poster fetch or download throws or returns null.
     */
    private val _postersState = MutableStateFlow<PostersState>(PostersState.Idle)
    val postersState: StateFlow<PostersState> = _postersState.asStateFlow()

    // Store posters by their type
    internal val _postersByType = MutableStateFlow<Map<PosterType, List<PosterWithOverlay>>>(emptyMap())

    // Track current selected poster type
    private val _currentPosterType = MutableStateFlow<PosterType?>(null)
    /**
     * Null until the UI or the init block picks a type; while it is null, `updatePostersState`
     * publishes nothing.
     */
    val currentPosterType: StateFlow<PosterType?> = _currentPosterType.asStateFlow()

    // HZVPN - Referral Clipboard Text
    private val _enReferralClipboardText = MutableStateFlow<ReferralClipboardText?> (null)
    /**
     * Null until fetched and set back to null when the fetch throws, so collectors see null both
     * before loading and after a failure.
     */
    val enReferralClipboardText: StateFlow<ReferralClipboardText?> = _enReferralClipboardText.asStateFlow()

    private val _cnReferralClipboardText = MutableStateFlow<ReferralClipboardText?> (null)
    val cnReferralClipboardText: StateFlow<ReferralClipboardText?> = _cnReferralClipboardText.asStateFlow()

    // HZVPN - Deep Link Template
    private val _deepLinkTemplate = MutableStateFlow<DeepLinkTemplate?> (null)
    /**
     * Null before the fetch and after a failure; its `currentTemplate` is also compared with the
     * stored copy to decide whether poster caches are stale.
     */
    val deepLinkTemplate: StateFlow<DeepLinkTemplate?> = _deepLinkTemplate.asStateFlow()

    init {
        viewModelScope.launch {
            // `first { it }` suspends until the flag emits true, so no user-driven loading starts
            // before auth initialisation completes.
            AppInitializationEvents.postAuthInitCompleted.first { it }
            Napier.w("[PosterSystemViewModel] - Auth complete")

            // Only a change of user id triggers a reload; re-emissions of the same user with other
            // fields changed are ignored. A switch to a null id also counts as a change.
            userViewModel.userData
                .distinctUntilChangedBy { it?.id }
                .collect { user ->
                    // Drop posters held for the previous user before loading this user's ones
                    _postersByType.value = emptyMap()
                    // Because the map was just emptied, reselecting the current type sets
                    // `postersState` to Loading, so the previous user's posters are not shown.
                    _currentPosterType.value?.let { selectPosterType(it) }

                    // HZVPN - Retrieve referral clipboard texts and the deep link template for the user
                    retrieveReferralEnglishClipboardText()
                    retrieveReferralChineseClipboardText()
                    // All three calls launch their own coroutines and return at once, so the
                    // fetches run concurrently; poster loading only starts from inside the
                    // template fetch.
                    retrieveDeepLinkTemplate()
                }
        }
    }

    // HZVPN - Retrieve English referral system clipboard text
    internal fun retrieveReferralEnglishClipboardText() {
        // Fire-and-forget: callers read `enReferralClipboardText` instead of getting a return
        // value.
        viewModelScope.launch {
            try {
                apiService.getReferralSystemEnglishClipboardText().also {
                    _enReferralClipboardText.value = it
                }
                Napier.i("[PosterSystemViewModel] - Successfully retrieve Referral English Clipboard Text")
            } catch (e: Exception) {
                Napier.e("[PosterSystemViewModel] - Error checking retrieving referral english clipboard text")
                _enReferralClipboardText.value = null
            }
        }
    }

    // HZVPN - Retrieve Chinese referral system clipboard text
    internal fun retrieveReferralChineseClipboardText() {
        // Same pattern as the English fetch, writing to `cnReferralClipboardText`.
        viewModelScope.launch {
            try {
                apiService.getReferralSystemChineseClipboardText().also {
                    _cnReferralClipboardText.value = it
                }
                Napier.i("[PosterSystemViewModel] - Successfully retrieve Chinese Referral Clipboard Text")
            } catch (e: Exception) {
                Napier.e("[PosterSystemViewModel] - Error checking retrieving chinese referral clipboard text")
                _cnReferralClipboardText.value = null
            }
        }
    }

    // HZVPN - Retrieve deep link template
    internal fun retrieveDeepLinkTemplate() {
        viewModelScope.launch {
            try {
                // `also` publishes the value before validation runs. If validation then throws,
                // the catch block below sets the flow back to null.
                val deepLinkTemplate = apiService.getReferralDeepLinkTemplate().also {
                    _deepLinkTemplate.value = it
                }

                // A null template skips the comparison, leaving the stored template and all caches
                // as they are.
                deepLinkTemplate?.let {
                    // `validateDeepLinkTemplate` suspends in place, so any cache clearing finishes
                    // before `retrievePosterNames` starts. Otherwise fresh posters could be wiped
                    // mid-load, or stale cached ones reused.
                    validateDeepLinkTemplate(it) // - Wait, before retrieving poster names
                }

                Napier.i("[PosterSystemViewModel] - Deep Link Template: $deepLinkTemplate")
            }
            catch (e: Exception) {
                Napier.e("[PosterSystemViewModel] - Error retrieving deep link template")
                // Execution continues past the try/catch, so the poster list is fetched whether
                // the template came back, came back null or failed.
                _deepLinkTemplate.value = null
            }

            // - Retrieve poster names and metadata
            retrievePosterNames()
        }
    }

    /**
     * Only `currentTemplate` is compared. For example, stored "A" and fetched "B" stores the new
     * template and clears both the in-memory and the per-user poster caches, while stored "A" and
     * fetched "A" changes nothing.
     */
    private suspend fun validateDeepLinkTemplate(retrievedDeepLinkTemplate: DeepLinkTemplate) {
        val cachedTemplate = preferencesStorage.getDeepLinkTemplate()

        if (cachedTemplate == null || cachedTemplate.currentTemplate != retrievedDeepLinkTemplate.currentTemplate) {
            preferencesStorage.updateDeepLinkTemplate(retrievedDeepLinkTemplate)
            // This also resets `_currentPosterType` to null, so loaded posters are not published
            // until the UI calls `selectPosterType` or `determinePosterFromUI` again.
            clearInMemoryPosterData()
            // Clears only the current user's entries and does nothing when no user id is
            // available.
            clearUserPosterCache()

            Napier.i("[PosterSystemViewModel] - Deep link template updated, clearing poster caches")
        }
        else {
            Napier.i("[PosterSystemViewModel] - Deep link template unchanged")
        }
    }

    // HZVPN - Helper to retrieve current user ID
    private fun retrieveCurrentUserId(): String? {
        // Reads the current snapshot without waiting, so it is null whenever `userData` holds no
        // user.
        return userViewModel.userData.value?.id
    }

    fun retrievePosterNames() {
        viewModelScope.launch {
            _posterListState.value = PosterListState.Loading
            Napier.w("[PosterSystemViewModel] Starting retrievePosterNames...")

            try {
                // A null result becomes Error. An empty list becomes Success with no posters, and
                // no poster fetch follows.
                val result = apiService.retrievePosterList()
                Napier.w("[PosterSystemViewModel] retrievePosterList result: ${result?.size} posters")

                if (result != null) {
                    posterNames = result.map { it.posterName }
                    _posterListState.value = PosterListState.Success(result)
                    Napier.w("[PosterSystemViewModel] Poster names: $posterNames")

                    // HZVPN - Retrieve poster images after we have the names
                    retrievePostersWithCacheValidation(result)
                } else {
                    _posterListState.value = PosterListState.Error("Failed to retrieve poster list")
                    Napier.e("[PosterSystemViewModel] Null response from retrievePosterList")
                }
            } catch (e: Exception) {
                // Falls back to "Unknown error" because exception messages may be null.
                _posterListState.value = PosterListState.Error(e.message ?: "Unknown error")
                Napier.e("[PosterSystemViewModel] Exception in retrievePosterNames", e)
            }
        }
    }

    // HZVPN - Retrieve posters with cache validation
    private fun retrievePostersWithCacheValidation(posterList: List<PosterList>) {
        viewModelScope.launch {
            // The user id is read when this coroutine runs, not when the poster list was
            // requested.
            val userId = retrieveCurrentUserId()
            Napier.w("[PosterSystemViewModel] retrievePostersWithCacheValidation - userId: $userId")

            // Returns silently, so `postersState` keeps whatever it held, often Loading.
            if (userId == null) {
                Napier.e("[PosterSystemViewModel] userId is NULL - cannot proceed!")
                return@launch
            }

            // The cached ids are fetched once per batch, and each poster is then checked against
            // that set.
            val cachedPosterIds = renderedPosterCacheManager.getCachedPosterIds(userId)
            Napier.w("[PosterSystemViewModel] Cached poster IDs: $cachedPosterIds")

            posterList.forEach { poster ->
                val posterType = retrievePosterType(poster.posterName)
                Napier.w("[PosterSystemViewModel] Processing poster: ${poster.posterName}, type: $posterType, cached: ${cachedPosterIds.contains(poster.posterId)}")

                // Each branch launches its own coroutine, so posters reach the map in completion
                // order rather than list order.
                if (cachedPosterIds.contains(poster.posterId)) {
                    loadPosterFromCache(poster.posterId, poster.posterName, posterType)
                } else {
                    retrieveV2PosterByPosterName(poster.posterName)
                }
            }
        }
    }

    // HZVPN - Load cached poster
    private fun loadPosterFromCache(posterId: String, posterName: String, posterType: PosterType) {
        // Cache reads run on the IO dispatcher; the map update below switches back to Main.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val userId = retrieveCurrentUserId() ?: return@launch

                val cachedImage = renderedPosterCacheManager.getCachedRenderedPoster(userId, posterId)
                // The id was listed as cached but no image came back, so the poster is fetched
                // from the network instead.
                if (cachedImage == null) {
                    Napier.w("[PosterSystemViewModel] - Cached image not found for: $posterName, fetching from API")
                    retrieveV2PosterByPosterName(posterName)
                    return@launch
                }

                // Without cached referral data, the coroutine returns and this poster is not
                // added.
                val cachedPosterData = renderedPosterCacheManager.getCachedPosterData(userId, posterId)
                    ?: return@launch

                val referralCode = cachedPosterData.referralCode
                val referralUrl = cachedPosterData.referralUrl

                // This entry carries its image only in `cachedBitmap`; `posterUrl` and
                // `posterBody` stay empty.
                val posterResponse = PosterResponseV2(
                    posterUrl = "",
                    referralUrl = referralUrl,
                    referralCode = referralCode,
                    posterId = posterId
                )

                val posterWithOverlay = PosterWithOverlay(
                    id = posterName,
                    poster = posterResponse,
                    posterBody = byteArrayOf(),
                    overlay = OverlayPositions(null, null, null),
                    cachedBitmap = cachedImage
                )

                withContext(Dispatchers.Main) {
                    val currentList = _postersByType.value[posterType] ?: emptyList()
                    // Entries are appended, so a type's list grows with each load until a user
                    // change or `clearInMemoryPosterData` empties the map.
                    val updatedList = currentList + posterWithOverlay

                    _postersByType.value = _postersByType.value + (posterType to updatedList)
                    updatePostersState(posterType)
                }

                Napier.d("[PosterSystemViewModel] - Loaded cached poster: $posterName")
            } catch (e: Exception) {
                // Any exception, including one from the cache manager, falls back to a network
                // fetch of the same poster.
                Napier.e("[PosterSystemViewModel] - Error loading cached poster: $posterName", e)
                // Fall back to API retrieval on error
                retrieveV2PosterByPosterName(posterName)
            }
        }
    }

    // HZVPN - Retrieve V2 poster by its name
    private fun retrieveV2PosterByPosterName(posterName: String) {
        viewModelScope.launch {
            try {
                // The first of two network steps: this returns metadata with a `posterUrl`, and
                // the image is downloaded next.
                val result = apiService.retrievePostersV2(posterName)

                if (result != null) {
                    Napier.i("[PosterSystemViewModel] - Successfully retrieved V2 poster: $posterName")
                    retrieveV2PosterFromR2(posterName, result)
                } else {
                    Napier.e("[PosterSystemViewModel] - Null response for V2 poster: $posterName")
                    // Error replaces whatever `postersState` held, even a Success list for the
                    // selected type.
                    _postersState.value = PostersState.Error("Failed to retrieve V2 poster")
                }
            } catch (e: Exception) {
                Napier.e("[PosterSystemViewModel] - Failed to retrieve V2 poster: $posterName", e)
                _postersState.value = PostersState.Error(e.message ?: "Unknown error")
            }
        }
    }

    /**
     * The second network step: it downloads the raw bytes from `posterResponse.posterUrl`.
     */
    private fun retrieveV2PosterFromR2(posterName: String, posterResponse: PosterResponseV2) {
        viewModelScope.launch {
            try {
                // - retrieve poster from R2 bucket
                val result = apiService.downloadImage(posterResponse.posterUrl)

                if (result != null) {
                    // - Process and store the poster
                    processAndStoreV2Poster(posterName, posterResponse, result)
                } else {
                    Napier.e("[PosterSystemViewModel] - Null image data for V2 poster: $posterName")
                    _postersState.value = PostersState.Error("Failed to download poster image")
                }
            } catch (e: Exception) {
                Napier.e("[PosterSystemViewModel] - R2 download failed: $posterName", e)
                _postersState.value = PostersState.Error(e.message ?: "Unknown error")
            }
        }
    }

    private fun processAndStoreV2Poster(
        posterName: String,
        posterResponse: PosterResponseV2,
        posterBody: ByteArray
    ) {
        // `viewModelScope` runs on the main dispatcher, so this read-modify-write of the map
        // happens on the same thread as the cache path's update.
        viewModelScope.launch {
            // The type comes from the name prefix again, matching the type that
            // `retrievePostersWithCacheValidation` computed for the same poster.
            val posterType = retrievePosterType(posterName)
            val posterWithOverlay = PosterWithOverlay(
                id = posterName,
                poster = posterResponse,
                posterBody = posterBody,
                overlay = OverlayPositions(null, null, null),
                cachedBitmap = null
            )

            val currentList = _postersByType.value[posterType] ?: emptyList()
            _postersByType.value = _postersByType.value + (posterType to (currentList + posterWithOverlay))
            updatePostersState(posterType)
        }
    }

    /**
     * Tablet prefixes are checked first because "en_poster_tablet_1" also starts with
     * "en_poster_"; it resolves to ENGLISH_TABLET, "en_poster_1" to ENGLISH, and a name with no
     * known prefix falls into CHINESE.
     */
    internal fun retrievePosterType(posterName: String): PosterType {
        return when {
            posterName.startsWith("en_poster_tablet_") -> PosterType.ENGLISH_TABLET
            posterName.startsWith("cn_poster_tablet_") -> PosterType.CHINESE_TABLET
            posterName.startsWith("en_poster_") -> PosterType.ENGLISH
            posterName.startsWith("cn_poster_") -> PosterType.CHINESE
            else -> PosterType.CHINESE
        }
    }


    // - Determines the type of poster to load from the UI orientation and language
    fun determinePosterFromUI(isLandscape: Boolean, isEnglish: Boolean) {
        // Landscape picks a tablet variant and the English flag picks the language; for example,
        // isLandscape true and isEnglish false gives CHINESE_TABLET.
        val posterType = when {
            isLandscape && isEnglish -> PosterType.ENGLISH_TABLET
            isLandscape -> PosterType.CHINESE_TABLET
            isEnglish -> PosterType.ENGLISH
            else -> PosterType.CHINESE
        }
        selectPosterType(posterType)
    }

    /**
     * Sets Loading when the type has no posters yet, so the UI waits until `updatePostersState`
     * publishes the first arrival for this type.
     */
    fun selectPosterType(type: PosterType) {
        _currentPosterType.value = type
        val posters = _postersByType.value[type]
        if (!posters.isNullOrEmpty()) {
            _postersState.value = PostersState.Success(posters)
            Napier.d("[PosterSystemViewModel] - Found ${posters.size} posters for type: $type")
        } else {
            _postersState.value = PostersState.Loading
            Napier.d("[PosterSystemViewModel] - No posters yet for type: $type")
        }
    }

    /**
     * Publishes only for the selected type and only when its list is non-empty; other types stay
     * in the map until selected.
     */
    internal fun updatePostersState(type: PosterType) {
        val posters = _postersByType.value[type]
        if (type == _currentPosterType.value) {
            if (!posters.isNullOrEmpty()) {
                _postersState.value = PostersState.Success(posters)
                Napier.d("[PosterSystemViewModel] - Updated state with ${posters.size} posters for type: $type")
            }
        }
    }

    /**
     * Returns the same value as `currentPosterType.value`, for callers that do not collect flows.
     */
    fun getCurrentPosterType(): PosterType? {
        return _currentPosterType.value
    }

    // - Cache a rendered poster for the current user
    suspend fun cacheRenderedPoster(
        posterId: String,
        bitmap: ImageBitmap,
        referralCode: String,
        referralUrl: String,
        posterType: String
    ) {
        // With no user, caching is skipped and logged rather than thrown.
        val userId = retrieveCurrentUserId() ?: run {
            Napier.w("[PosterSystemViewModel] - Cannot cache: User ID is null")
            return
        }

        try {
            // An existing cached image is never overwritten, and in that case the in-memory entry
            // is not given the new bitmap.
            val cacheExists = renderedPosterCacheManager.getCachedRenderedPoster(userId, posterId) != null

            if (!cacheExists) {
                renderedPosterCacheManager.cacheRenderedPoster(
                    userId, posterId, bitmap, referralCode, referralUrl, posterType
                )
                // - update postersState after caching it with cached bitmaps
                updateInMemoryPosterWithCachedBitmap(posterId, bitmap, posterType)
                Napier.d("[PosterSystemViewModel] - Successfully cached poster: $posterId")
            } else {
                Napier.d("[PosterSystemViewModel] - Poster already cached: $posterId")
            }
        } catch (e: Exception) {
            // Failures are only logged, so the caller cannot tell whether caching succeeded.
            Napier.e("[PosterSystemViewModel] - Failed to cache poster: $posterId", e)
        }
    }

    // - Retrieve a rendered poster from cache
    suspend fun getCachedRenderedPoster(posterId: String): ImageBitmap? {
        // Returns null for no user, a cache miss or an exception alike.
        val userId = retrieveCurrentUserId() ?: return null
        return try {
            renderedPosterCacheManager.getCachedRenderedPoster(userId, posterId)
        } catch (e: Exception) {
            Napier.e("[PosterSystemViewModel] - Failed to retrieve cached poster: $posterId", e)
            null
        }
    }

    // - Clear the current user's poster cache
    suspend fun clearUserPosterCache() {
        val userId = retrieveCurrentUserId() ?: return
        try {
            // Removes only this user's entries, and failures are logged without being rethrown.
            renderedPosterCacheManager.clearUserCache(userId)
            Napier.d("[PosterSystemViewModel] - Cleared cache for user: $userId")
        } catch (e: Exception) {
            Napier.e("[PosterSystemViewModel] - Failed to clear cache", e)
        }
    }

    // - update the poster state with poster that has the bitmap
    private fun updateInMemoryPosterWithCachedBitmap(
        posterId: String,
        bitmap: ImageBitmap,
        posterType: String
    ) {
        try {
            // `posterType` must match an enum constant name exactly, such as "ENGLISH_TABLET"; any
            // other string makes `valueOf` throw `IllegalArgumentException`, which the catch below
            // logs.
            val type = PosterType.valueOf(posterType)
            // If the type has no list in memory yet, nothing is updated.
            val currentList = _postersByType.value[type] ?: return

            // Only matching entries without a bitmap receive it, so an existing bitmap is kept.
            val updatedList = currentList.map { poster ->
                if (poster.poster.posterId == posterId && poster.cachedBitmap == null) {
                    Napier.d("[PosterSystemViewModel] - Updated in-memory poster with cached bitmap: $posterId")
                    poster.copy(cachedBitmap = bitmap)
                } else {
                    poster
                }
            }

            // `postersState` is set before the map, and both end up holding the same updated list.
            if (type == _currentPosterType.value) {
                _postersState.value = PostersState.Success(updatedList)
                Napier.d("[PosterSystemViewModel] - Updated postersState with cached bitmap for type: $type")
            }

            _postersByType.value = _postersByType.value + (type to updatedList)
        } catch (e: Exception) {
            Napier.e("[PosterSystemViewModel] - Failed to update in-memory poster: $posterId", e)
        }
    }

    // - Clear in-memory poster data
    internal fun clearInMemoryPosterData() {
        Napier.d("[PosterSystemViewModel] - Clearing in-memory poster data")

        _postersByType.value = emptyMap()

        // Both UI states return to Idle, as they are before any load.
        _postersState.value = PostersState.Idle
        _posterListState.value = PosterListState.Idle

        // With no selected type, `updatePostersState` ignores arrivals until a type is chosen
        // again.
        _currentPosterType.value = null

        posterNames = emptyList()
    }


}
