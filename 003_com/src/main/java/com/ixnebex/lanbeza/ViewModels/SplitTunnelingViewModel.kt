/*
 * Backs a split-tunneling screen by keeping an observable list of installed apps, each paired with
 * an optional icon painter, next to the bypass apps and bypass websites read from
 * DatabaseRepository. Loading asks AppLister for the apps, publishes them without icons, then
 * republishes the list as each batch of ten icons is loaded. Selections are checked against the
 * repository's current flow values and written through its DAOs on the main dispatcher. Website
 * input is normalized by extractDomain before any duplicate check or delete, and a file picked
 * through fileExplorerAppPath is put at the front of the list and stored as a bypass app.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Network.AppInfo
import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.fileExplorerAppPath
import com.ixnebex.lanbeza.ui.AppLister

import io.github.aakira.napier.Napier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SplitTunnelingViewModel(
    private val dbRepository: DatabaseRepository,
    private val appLister: AppLister,
) : ViewModel() {

    /**
     * Shared by loadApps, refreshData, clearApps and openFileExplorer, each of which assigns a
     * whole new list instead of mutating the old one, so collectors get a fresh value.
     */
    private val _appsWithPainters = MutableStateFlow<List<AppInfoWithPainter>>(emptyList())
    val appsWithPainters: StateFlow<List<AppInfoWithPainter>> = _appsWithPainters

    val checkedApps: StateFlow<List<AppInfo>> = dbRepository.bypassApps

    val selectedWebsites: StateFlow<List<Domain>> = dbRepository.bypassWebsites

    /**
     * Compose state that stops refreshData from starting a second run while one is in progress;
     * only this class can set it.
     */
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        private set

    // ---------- Loading state ----------
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    fun loadApps() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _isLoading.value = true
                Napier.i("[SPLIT_TUNNEL] Loading apps...")
                val apps = appLister.getInstalledApps()
                // Publish the list without icons first, then fill icons in batches of 10
                _appsWithPainters.value = apps.map { AppInfoWithPainter(appInfo = it, painter = null) }
                Napier.i("[SPLIT_TUNNEL] Loaded ${apps.size} apps (icons loading...)")
                // With 25 apps the batches hold 10, 10 and 5, so the list is republished three
                // times, each time with up to ten more painters filled in.
                apps.chunked(10).forEach { batch ->
                    val appsWithIcons = batch.map { app ->
                        val painter = try {
                            appLister.loadAppPainter(app.id)
                        } catch (e: Exception) {
                            Napier.w("[SPLIT_TUNNEL] Icon load failed for ${app.appName}: ${e.message}")
                            null
                        }
                        AppInfoWithPainter(appInfo = app, painter = painter)
                    }
                    // Works on the latest published list, so if clearApps emptied it meanwhile, no
                    // index is found and the app is not added back; only the first entry with a
                    // matching id is replaced.
                    val currentList = _appsWithPainters.value.toMutableList()
                    appsWithIcons.forEach { appWithIcon ->
                        val index = currentList.indexOfFirst { it.appInfo.id == appWithIcon.appInfo.id }
                        if (index >= 0) currentList[index] = appWithIcon
                    }
                    _appsWithPainters.value = currentList
                }
                Napier.i("[SPLIT_TUNNEL] All icons loaded")
            } catch (e: Exception) {
                Napier.e("[SPLIT_TUNNEL] Error loading apps: ${e.message}")
            } finally {
                // Runs after success or failure, so the loading flag never stays true.
                _isLoading.value = false
            }
        }
    }

    fun clearApps() {
        _appsWithPainters.value = emptyList()
    }

    fun refreshData() {
        // Returns at once while a refresh is running; the flag is cleared in the finally block
        // below.
        if (isRefreshing.value) return
        isRefreshing.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                Napier.i("[SPLIT_TUNNEL] Refreshing apps...")
                val apps = appLister.getInstalledApps()
                _appsWithPainters.value = apps.map { AppInfoWithPainter(it, null) }
                // Icon errors are not caught per app here, so one exception ends the remaining
                // batches and leaves later entries with null painters.
                apps.chunked(10).forEach { batch ->
                    val appsWithIcons = batch.map { app ->
                        AppInfoWithPainter(app, appLister.loadAppPainter(app.id))
                    }
                    val currentList = _appsWithPainters.value.toMutableList()
                    appsWithIcons.forEach { appWithIcon ->
                        val index = currentList.indexOfFirst { it.appInfo.id == appWithIcon.appInfo.id }
                        if (index >= 0) currentList[index] = appWithIcon
                    }
                    _appsWithPainters.value = currentList
                }
                Napier.i("[SPLIT_TUNNEL] Refreshed ${apps.size} apps")
            } catch (e: Exception) {
                Napier.e("[SPLIT_TUNNEL] Error refreshing: ${e.message}")
            } finally {
                isRefreshing.value = false
            }
        }
    }

    /**
     * A plain read of the current value, not a flow.
     */
    val appsForUI: List<AppInfoWithPainter>
        get() = _appsWithPainters.value

    /**
     * Matches on appName, not id: checking stores the app only if no stored app has that name, and
     * unchecking deletes the stored entry with that name.
     */
    fun updateCheckedApp(app: AppInfo, isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            if (isChecked) {
                if (checkedApps.value.none { it.appName == app.appName })
                    dbRepository.dbAppDao.upsertApp(app)
            } else {
                val targetApp = checkedApps.value.find { it.appName == app.appName }
                if (targetApp != null) dbRepository.dbAppDao.deleteApp(targetApp)
            }
        }
    }

    fun addSelectedWebsite(website: String) {
        val formatedWebsite = extractDomain(website.trim())
        val domain = Domain(domainName = formatedWebsite)
        if (selectedWebsites.value.none { it.domainName == domain.domainName }) {
            viewModelScope.launch(Dispatchers.Main) {
                dbRepository.dbDomainDao.upsertDomain(domain)
            }
        } else {
            Napier.e("Website Already Selected: $website")
        }
    }

    fun removeSelectedWebsite(website: String) {
        val formatedWebsite = extractDomain(website.trim())
        val targetDomain = selectedWebsites.value.find { it.domainName == formatedWebsite }
        if (targetDomain != null) {
            viewModelScope.launch(Dispatchers.Main) {
                dbRepository.dbDomainDao.deleteDomain(targetDomain)
            }
        }
    }

    fun isValidUrl(url: String): Boolean {
        val urlPattern = Regex(
            "^((https?|ftp)://)?([\\w-]+\\.)+[\\w]{2,}([/\\?#][^\r\n\\s]*)?$",
            setOf(RegexOption.IGNORE_CASE)
        )
        return urlPattern.matches(url.trim())
    }

    private fun extractDomain(url: String): String {
        val withoutProtocol = url.replace(Regex("^((https?|ftp)://)", RegexOption.IGNORE_CASE), "")
        val host = withoutProtocol.split("/", "?", "#")[0]
        return host.removePrefix("www.")
    }

    fun openFileExplorer() {
        try {
            fileExplorerAppPath { path, name ->
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        // "my-cool_app" becomes "My Cool App".
                        val formattedName = name
                            .replace("-", " ")
                            .replace("_", " ")
                            .split(" ")
                            .joinToString(" ") {
                                it.replaceFirstChar { char -> char.uppercase() }
                            }

                        val app = AppInfo(
                            appName = formattedName,
                            appPath = path
                        )
                        val painter = try {
                            appLister.loadAppPainter(app.id)
                        } catch (e: Exception) {
                            Napier.w("[SPLIT_TUNNEL] Failed to load icon for $path: ${e.message}")
                            null
                        }
                        val currentList = _appsWithPainters.value.toMutableList()
                        // The app is only put at the front if its id is not listed yet, and stored
                        // only if no checked app has the same id, unlike updateCheckedApp, which
                        // matches by name.
                        if (currentList.none { it.appInfo.id == app.id }) {
                            currentList.add(0, AppInfoWithPainter(app, painter))
                            _appsWithPainters.value = currentList
                        }
                        if (checkedApps.value.none { it.id == app.id }) {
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
}
