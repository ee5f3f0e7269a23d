/*
 * Backs the split-tunnelling screen: it loads installed apps from the app cache manager, falls
 * back to a direct scan through AppLister when that fails, and records which apps and domains
 * bypass the tunnel through the database DAOs. Loaded apps land in allApps first. A separate
 * coroutine then pairs them with icon painters in batches of twenty and publishes the growing
 * result, sorted by name, in appsWithPainters. painterCache and appsWithPainters are shared by
 * loading, refresh, file-picker and cleanup coroutines, so each read-modify-write of the list and
 * each cache clear happens under cacheMutex. Bypass choices are written through the DAOs and read
 * back from the repository's bypassApps and bypassWebsites flows.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.fileExplorerAppPath
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.painter.Painter
import androidx.lifecycle.ViewModel

import com.ixnebex.lanbeza.Database.Cache.AppCacheManager
import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Network.AppInfo
import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.ui.AppLister
import com.ixnebex.lanbeza.ui.toPainter

import io.github.aakira.napier.Napier
import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Creating an instance starts an app load at once from init, so the repository, lister and cache
 * manager must be usable before construction.
 */
class SplitTunnelingViewModel(
    private val dbRepository: DatabaseRepository,
    private val appLister: AppLister,
    private val appCacheManager: AppCacheManager
) : ViewModel(){
    /**
     * Child failures do not cancel siblings because of the SupervisorJob. Inside this class the
     * name resolves to this member property rather than the lifecycle library's extension, and
     * onCleared cancels it.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // painter cache global
    private val painterCache: MutableMap<String, Painter?> = Collections.synchronizedMap(mutableMapOf())
    /**
     * Serialises whole-list swaps of _appsWithPainters and clears of painterCache; the
     * synchronized map only covers single get and put calls.
     */
    private val cacheMutex = Mutex()

    /* Persistant list of installed apps */
    private val _allApps = MutableStateFlow<List<AppInfo>>(emptyList())
    /**
     * Raw app list from the cache, an incremental update or a direct scan, with no painters
     * attached.
     */
    val allApps: StateFlow<List<AppInfo>> = _allApps

    // Apps + Painters - ayrı flow'da
    private val _appsWithPainters = MutableStateFlow<List<AppInfoWithPainter>>(emptyList())
    /**
     * Painter-paired list, rebuilt batch by batch and re-sorted by appName on each publish.
     */
    val appsWithPainters: StateFlow<List<AppInfoWithPainter>> = _appsWithPainters

    /**
     * Becomes true after the last batch or after a failed preload; refreshData and clearAppCache
     * set it back to false.
     */
    private val _paintersPreloaded = MutableStateFlow(false)
    val paintersPreloaded: StateFlow<Boolean> = _paintersPreloaded

    // Cache durumu - filter için
    private val _filteredAppsCache = MutableStateFlow<Pair<List<AppInfoWithPainter>, List<AppInfoWithPainter>>>(
        Pair(emptyList(), emptyList())
    )
    val filteredAppsCache: StateFlow<Pair<List<AppInfoWithPainter>, List<AppInfoWithPainter>>> = _filteredAppsCache

    /* Trigger db-by-pass-apps change */
    val checkedApps = dbRepository.bypassApps

    /* Trigger db-by-pass-domains change */
    val selectedWebsites = dbRepository.bypassWebsites

    /* Loading state */
    val isRefreshing = mutableStateOf(false)

    // True while the app list is being read.
    private val _isLoading = MutableStateFlow(false)
    /**
     * True only while a load that started with an empty painter list is running.
     */
    val isLoading: StateFlow<Boolean> = _isLoading

    init {
        // Uygulamaları async olarak yükle
        loadAppsAsync()
    }

    /* ============================================
     * ASYNC APP LOADING - Cache destekli
     * ============================================ */

    private fun loadAppsAsync() {
        viewModelScope.launch(Dispatchers.IO) {
            // A reload over an existing list leaves isLoading false, so the old list stays visible
            // without a spinner.
            _isLoading.value = _appsWithPainters.value.isEmpty()
            try {
                Napier.i("[SPLIT_TUNNEL] Loading apps from cache...")

                // İlk olarak cache'den yüklemeyi dene
                val cachedApps = appCacheManager.getApps(forceRefresh = false)
                // An empty cache result publishes nothing here; if no refresh is forced either,
                // allApps keeps its previous value.
                if (cachedApps.isNotEmpty()) {
                    _allApps.value = cachedApps
                    preloadPaintersAsync(cachedApps)
                    Napier.i("[SPLIT_TUNNEL] Loaded ${cachedApps.size} apps from cache")
                }

                // Arka planda güncellemeyi kontrol et
                if (appCacheManager.shouldForceRefresh()) {
                    Napier.i("[SPLIT_TUNNEL] Performing background refresh...")
                    // The refresh is awaited in this coroutine, so the finally below runs only
                    // after it. It catches its own errors, so it never triggers the fallback scan.
                    performBackgroundRefresh()
                }

            } catch (e: Exception) {
                Napier.e("[SPLIT_TUNNEL] Error loading apps: ${e.message}")
                // Fallback: direkt tarama yap
                fallbackToDirectScanning()
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Loads the app list for the screen; the cache makes a repeat load quick.
     */
    fun loadApps() {
        // Every call launches another independent load coroutine.
        loadAppsAsync()
    }

    /**
     * Drops the loaded list when the screen closes; the next loadApps fills it again.
     */
    fun clearApps() {
        // allApps and painterCache are kept, so getAppsForUI can still build a list from them
        // until the next load publishes.
        _appsWithPainters.value = emptyList()
    }

    /**
     * Lets the user pick a program file and excludes it, for apps the scan did not find.
     */
    fun openFileExplorer() {
        try {
            // The outer try only covers opening the picker; failures inside the callback's
            // coroutine are caught by the inner try.
            fileExplorerAppPath { path, name ->
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        // For example, "my-cool_app" becomes "my cool app" and then "My Cool App".
                        // A doubled separator leaves an empty piece, which keeps a double space.
                        val formattedName = name
                            .replace("-", " ")
                            .replace("_", " ")
                            .split(" ")
                            .joinToString(" ") {
                                it.replaceFirstChar { char -> char.uppercase() }
                            }

                        // The full path serves as the id, and id is the key used for
                        // de-duplication both here and in the bypass check.
                        val app = AppInfo(
                            appName = formattedName,
                            id = path
                        )
                        cacheMutex.withLock {
                            val currentList = _appsWithPainters.value.toMutableList()
                            if (currentList.none { it.appInfo.id == app.id }) {
                                // The entry goes to the front without sorting. The first batch of
                                // any later preload drops every id missing from the newly loaded
                                // apps, so this entry disappears then unless the scan also lists
                                // that path.
                                currentList.add(0, AppInfoWithPainter(app, null))
                                _appsWithPainters.value = currentList
                            }
                        }
                        // Here the bypass list is matched by id, whereas updateCheckedApp matches
                        // by appName.
                        if (checkedApps.value.orEmpty().none { it.id == app.id }) {
                            dbRepository.dbAppDao.upsertApp(app)
                        }

                        Napier.i("[SPLIT_TUNNEL] Added app via file picker: $formattedName ($path)")
                    } catch (e: Exception) {
                        Napier.e("[SPLIT_TUNNEL] Error processing selected file: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            Napier.e("[SPLIT_TUNNEL] Failed to open file explorer: ${e.message}")
        }
    }

    private suspend fun performBackgroundRefresh() {
        try {
            // Incremental update yap
            val updatedApps = appCacheManager.performIncrementalUpdate()
            // An empty update leaves both lists untouched.
            if (updatedApps.isNotEmpty()) {
                _allApps.value = updatedApps
                // Only ids not already listed are added. Existing entries are neither replaced nor
                // removed.
                updatePaintersForNewApps(updatedApps)
                Napier.i("[SPLIT_TUNNEL] Background incremental update completed")
            }
        } catch (e: Exception) {
            Napier.e("[SPLIT_TUNNEL] Error in background refresh: ${e.message}")
        }
    }

    private suspend fun fallbackToDirectScanning() {
        try {
            Napier.i("[SPLIT_TUNNEL] Fallback: scanning apps directly...")
            val installedApps = appLister.getInstalledApps()
            _allApps.value = installedApps
            // The list is published and preloading starts before caching, so a failure while
            // caching still leaves the scanned list shown.
            preloadPaintersAsync(installedApps)

            // Sonuçları cache'e kaydet
            appCacheManager.cacheApps(installedApps)

        } catch (e: Exception) {
            Napier.e("[SPLIT_TUNNEL] Error in fallback scanning: ${e.message}")
        }
    }

    /* ============================================
     * ASYNC PAINTER PRELOADING - Ayrı thread'de
     * ============================================ */

    private fun preloadPaintersAsync(apps: List<AppInfo>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                Napier.i("[SPLIT_TUNNEL] Starting painter preloading for ${apps.size} apps")

                // Painter'ları 20'li gruplar halinde yükle
                val batchSize = 20
                // For example, 45 apps give batches of 20, 20 and 5, with a 10 ms pause in each of
                // the two gaps between them.
                val batches = apps.chunked(batchSize)
                val allAppIds = apps.map { it.id }.toSet()
                // Painters for a batch are built before taking the lock, so the lock is held only
                // for the list swap.
                batches.forEachIndexed { batchIndex, batch ->
                    val paintersForBatch = batch.map { app ->
                        AppInfoWithPainter(
                            appInfo = app,
                            painter = getPainterFromCacheSync(app)
                        )
                    }

                    // Thread-safe olarak güncelle
                    cacheMutex.withLock {
                        val current = _appsWithPainters.value.toMutableList()

                        // Bu batch'teki uygulamaları mevcut listeden çıkar ve yenilerini ekle
                        val appIds = batch.map { it.id }.toSet()
                        // Entries for this batch's ids are replaced, so reloading the same ids
                        // does not create duplicates.
                        current.removeAll { it.appInfo.id in appIds }
                        if (batchIndex == 0) {
                            // Pruning runs on the first batch only. Entries for not-yet-processed
                            // ids that still exist stay in place, so the old list remains complete
                            // until their own batch replaces them.
                            current.removeAll { it.appInfo.id !in allAppIds }
                        }
                        current.addAll(paintersForBatch)

                        // sortedBy uses String.compareTo, which is case-sensitive, so "Zoom" sorts
                        // before "adobe".
                        _appsWithPainters.value = current.sortedBy { it.appInfo.appName }
                    }

                    Napier.i("[SPLIT_TUNNEL] Processed painter batch ${batchIndex + 1}/${batches.size}")

                    // Gruplar arasında küçük bir delay
                    if (batchIndex < batches.size - 1) {
                        delay(10)
                    }
                }

                _paintersPreloaded.value = true
                Napier.i("[SPLIT_TUNNEL] Painter preloading completed")

            } catch (e: Exception) {
                Napier.e("[SPLIT_TUNNEL] Error preloading painters: ${e.message}")
                // Fallback: painter'ları olmadan düz liste oluştur
                _appsWithPainters.value = apps.map { AppInfoWithPainter(it, null) }
                _paintersPreloaded.value = true
            }
        }
    }

    private fun getPainterFromCacheSync(app: AppInfo): Painter? {
        // A stored null counts as missing under the elvis operator, so for apps whose icon yields
        // no painter the lookup runs again on each call.
        return painterCache[app.id] ?: run {
            val painter = app.iconBytes?.let { iconBytes ->
                iconBytes.toPainter()
            }
            painterCache[app.id] = painter
            painter
        }
    }

    private suspend fun updatePaintersForNewApps(updatedApps: List<AppInfo>) {
        // Painters for new apps are built while the lock is held, unlike the batched preload.
        cacheMutex.withLock {
            val existingAppIds = _appsWithPainters.value.map { it.appInfo.id }.toSet()
            val newApps = updatedApps.filter { it.id !in existingAppIds }

            if (newApps.isNotEmpty()) {
                val newAppsWithPainters = newApps.map { app ->
                    AppInfoWithPainter(app, getPainterFromCacheSync(app))
                }

                val current = _appsWithPainters.value.toMutableList()
                current.addAll(newAppsWithPainters)
                _appsWithPainters.value = current.sortedBy { it.appInfo.appName }

                Napier.i("[SPLIT_TUNNEL] Added painters for ${newApps.size} new apps")
            }
        }
    }

    /* ============================================
     * PUBLIC API - UI için gerekli metodlar
     * ============================================ */

    /* Compute the installed-apps UI list */
    fun getAppsForUI(): List<AppInfoWithPainter> {
        // When the painter list is empty, the result is built from allApps with any painters
        // already cached. Nothing is decoded here, and ids without a cached painter get null.
        return _appsWithPainters.value.ifEmpty {
            // Eğer painters henüz hazır değilse, basic list döndür
            _allApps.value.map { AppInfoWithPainter(it, painterCache[it.id]) }
        }
    }

    /* Manual refresh */
    fun refreshData() {
        // Ignores a refresh request while one is already in progress.
        if (isRefreshing.value) return

        isRefreshing.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                Napier.i("[SPLIT_TUNNEL] Force refreshing apps...")

                // Cache'i temizle
                cacheMutex.withLock {
                    // Clearing the cache forces every icon to be decoded again in the preload
                    // below.
                    painterCache.clear()
                }
                _paintersPreloaded.value = false

                // Apps'i yeniden yükle
                val apps = appCacheManager.getApps(forceRefresh = true)
                _allApps.value = apps
                // The preload is launched rather than awaited, so isRefreshing turns false before
                // the painters finish.
                preloadPaintersAsync(apps)

                Napier.i("[SPLIT_TUNNEL] Force refresh completed: ${apps.size} apps")

            } catch (e: Exception) {
                Napier.e("[SPLIT_TUNNEL] Error refreshing apps: ${e.message}")
                // Fallback
                fallbackToDirectScanning()
            } finally {
                isRefreshing.value = false
            }
        }
    }

    /* Search functionality */
    fun searchApps(query: String): List<AppInfoWithPainter> {
        val appsToSearch = getAppsForUI() // Dynamic version kullan

        // A query of only whitespace counts as blank and returns the full list. Any other query is
        // matched as a case-insensitive substring of appName, so "CODE" matches "Visual Studio
        // Code".
        return if (query.isBlank()) {
            appsToSearch
        } else {
            appsToSearch.filter { app ->
                app.appInfo.appName.contains(query, ignoreCase = true)
            }
        }
    }

    /* ============================================
     * CACHE MANAGEMENT
     * ============================================ */

    fun clearAppCache() {
        // Clears the manager's stored cache and the painters, then launches a fresh load that
        // consults the now-empty cache.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                appCacheManager.clearAllCache()
                cacheMutex.withLock {
                    painterCache.clear()
                }
                _paintersPreloaded.value = false
                Napier.i("[SPLIT_TUNNEL] App cache cleared")
                loadAppsAsync() // Yeniden yükle
            } catch (e: Exception) {
                Napier.e("[SPLIT_TUNNEL] Error clearing app cache: ${e.message}")
            }
        }
    }

    suspend fun getCacheStats(): Map<String, Any?> {
        val baseStats = appCacheManager.getCacheStats().toMutableMap()
        // These two keys overwrite any entries with the same names returned by the manager.
        baseStats["painters_preloaded"] = _paintersPreloaded.value
        baseStats["painters_cache_size"] = painterCache.size
        return baseStats
    }

    /* ============================================
     * BYPASS LOGIC
     * ============================================ */

    /** On check app bypass succeed */
    fun updateCheckedApp(app: AppInfo, isChecked: Boolean) {
        // Apps are matched by appName here. A check upserts only when no bypassed app has that
        // name, and an uncheck deletes the first stored app with that name.
        viewModelScope.launch(Dispatchers.Main) {
            if (isChecked) {
                val isAlreadyChecked = checkedApps.value.none { it.appName == app.appName}
                if (isAlreadyChecked) dbRepository.dbAppDao.upsertApp(app)
            }else{
                checkedApps.value.firstOrNull { it.appName == app.appName }?.let {
                    dbRepository.dbAppDao.deleteApp(it)
                }
            }
        }
    }

    /** On add domain bypass succeed  */
    fun addSelectedWebsite(website: String) {
        val formattedWebsite = extractDomain(website.trim())
        val selectedDomain = Domain(domainName = formattedWebsite)
        // The duplicate check reads the flow's current value before the insert is launched.
        if (selectedWebsites.value.none { it.domainName == selectedDomain.domainName }) {
            Napier.i("ViewModel add Domain: ${selectedDomain.domainName}")
            viewModelScope.launch(Dispatchers.Main) {
                dbRepository.dbDomainDao.upsertDomain(selectedDomain)
            }
        }else{
            Napier.e("Website Already Selected: $website")
        }
    }

    /** On remove domain bypass succeed  */
    fun removeSelectedWebsite(website: String) {
        val formattedWebsite = extractDomain(website.trim())
        selectedWebsites.value.firstOrNull { it.domainName == formattedWebsite }?.let {
            viewModelScope.launch(Dispatchers.Main) {
                dbRepository.dbDomainDao.deleteDomain(it)
            }
            // This is logged only when a matching stored domain was found.
            Napier.i("Website Already Removed: $website")
        }
    }

    /* Function to validate if a string is a proper URL  */
    fun isValidUrl(url: String): Boolean {
        val urlPattern = "^(https?|ftp)://[^\\r\\n\\s/$.?#].[^\\r\\n\\s]*$".toRegex(RegexOption.IGNORE_CASE)
        return urlPattern.matches(url)
    }

    /* Function to extract domain from URL (removes http(s):// or ftp:// in any case, a leading "www." and everything from the first "/", "?" or "#")  */
    private fun extractDomain(url: String): String {
        val cleanUrl = url.replace(Regex("^((https?|ftp)://)", RegexOption.IGNORE_CASE), "")
        return cleanUrl.split("/", "?", "#")[0].removePrefix("www.")
    }

    /* ============================================
     * CLEANUP
     * ============================================ */

    override fun onCleared() {
        super.onCleared()
        // The painter-cache clear is launched on this scope just before the scope is cancelled
        // below.
        viewModelScope.launch {
            cacheMutex.withLock {
                painterCache.clear()
            }
        }
        // Cancelling the scope stops every coroutine started through viewModelScope, including
        // pending loads and preload batches.
        viewModelScope.cancel()
    }
}
