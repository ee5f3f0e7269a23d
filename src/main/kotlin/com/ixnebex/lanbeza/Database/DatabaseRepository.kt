/*
 * Keeps an observable, in-memory copy of one user's data-usage record and connection history, plus
 * the bypass app and domain lists, fed from the DAOs. initialize clears state, asks APIService for
 * the user id and then calls loadData. loadData cancels earlier work, then starts a one-shot read
 * and four long-running flow collectors on an IO scope. Every Job it starts is kept so a later
 * reload or user switch can cancel it. setUserId and updateDataUsed change the id or the usage
 * value afterwards, and callers only ever see read-only StateFlow views.
 */
package com.ixnebex.lanbeza.Database

import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.AppInfo
import com.ixnebex.lanbeza.Network.DataUsage
import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DatabaseRepository(
    private val domainDao: FilteredDomainDao,
    private val appDao: FilteredAppDao,
    private val dataUsageDao: DataUsageDao,
    private val connectionHistoryDao: ConnectionHistoryDao,
    private val apiService: APIService
) {
    // Internal state flows
    private val _dataUsage = MutableStateFlow<DataUsage?>(DataUsage(userId = "UnknownUser", dataUsed = 0L))
    /**
     * The type is nullable so the usage collector can publish whatever the DAO flow emits. It
     * starts as the same zero-usage placeholder that resetData restores.
     */
    val dataUsage: StateFlow<DataUsage?> = _dataUsage.asStateFlow()

    private val _bypassApps = MutableStateFlow<List<AppInfo>>(emptyList())
    val bypassApps: StateFlow<List<AppInfo>> = _bypassApps.asStateFlow()

    private val _bypassWebsites = MutableStateFlow<List<Domain>>(emptyList())
    val bypassWebsites: StateFlow<List<Domain>> = _bypassWebsites.asStateFlow()

    private val _connectionHistory = MutableStateFlow<List<UserConnectionHistory>>(emptyList())
    val connectionHistory: StateFlow<List<UserConnectionHistory>> = _connectionHistory.asStateFlow()

    // Accessor forms used by TrafficTracker, HistoryViewModel and DeveloperViewModel
    @JvmName("dataUsageFlow") fun getDataUsage(): StateFlow<DataUsage?> = dataUsage
    @JvmName("connectionHistoryFlow") fun getConnectionHistory(): StateFlow<List<UserConnectionHistory>> = connectionHistory

    /**
     * The id is private and read only through .value when a load or write runs. "UnknownUser" is
     * both its starting value and the fallback whenever no real id is known.
     */
    private val _userId = MutableStateFlow<String>("UnknownUser")
    /**
     * These getters hand out the same DAO instances passed to the constructor, so writes through
     * them reach the flows collected here.
     */
    val dbDomainDao get() = domainDao
    val dbAppDao get() = appDao
    val dbConnectionHistoryDao get() = connectionHistoryDao

    // Coroutine scope for background operations
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * The list holds the jobs from the most recent loadData only. It is empty before the first
     * load, and setUserId relies on that to tell whether collectors are running.
     */
    private var dataCollectionJobs = mutableListOf<Job>()

    /**
     * Each job's catch block catches Exception, which includes the CancellationException raised by
     * cancel. A cancelled collector therefore ends with a log line rather than an exception thrown
     * to the caller.
     */
    private fun cancelDataCollectionJobs() {
        dataCollectionJobs.forEach { it.cancel() }
        dataCollectionJobs.clear()
    }

    /**
     * This function suspends because the user lookup is a network call. Both the success path and
     * the failure path finish with loadData, so collectors always restart for whichever id was
     * settled on.
     */
    suspend fun initialize() {
        // Old collectors are cancelled before the reset so none of them can write the previous
        // user's data into the freshly cleared state.
        cancelDataCollectionJobs()
        resetData()
        try {
            val userInfo = apiService.retrieveUserInformation()
            // A null response or id falls back to the shared "UnknownUser" id, so all unidentified
            // sessions read and write the same rows.
            val newUserId = userInfo?.id ?: "UnknownUser"
            _userId.value = newUserId
            Napier.i("[Db Repository] Fetched userId: ${_userId.value}")
            loadData()
        } catch (e: Exception) {
            _userId.value = "UnknownUser"
            Napier.i("[Db Repository] Failed to get user info in db: ${e.message}")
            loadData()
        }
    }

    /**
     * Swaps the id. If collectors are already running, they are restarted so they query the new id.
     */
    fun setUserId(userId: String) {
        // Setting the id it already has does nothing, so repeated calls do not restart the
        // collectors.
        if (_userId.value == userId) return
        _userId.value = userId
        // Before any load has run, only the id is stored, and the next loadData picks it up.
        if (dataCollectionJobs.isNotEmpty()) loadData()
    }

    /**
     * This clears only the in-memory state; nothing in the database is deleted.
     */
    private fun resetData() {
        _userId.value = "UnknownUser"
        _dataUsage.value = DataUsage(userId = "UnknownUser", dataUsed = 0L)
        _bypassWebsites.value = emptyList()
        _bypassApps.value = emptyList()
        _connectionHistory.value = emptyList()
    }

    /**
     * Each launched coroutine reads _userId.value when it starts running, not when loadData is
     * called, so it uses whatever id is current at that moment.
     */
    private fun loadData() {
        cancelDataCollectionJobs()
        val initialLoadJob = coroutineScope.launch {
            try {
                val currentUserId = _userId.value
                Napier.i("[Db Repository] db get UserId: $currentUserId")
                // This is a single read rather than a flow, giving a first value before the usage
                // collector starts after 400 ms.
                val dbUsage = dataUsageDao.getDataUsageOnce(currentUserId)
                if (dbUsage != null) {
                    _dataUsage.value = dbUsage
                } else {
                    // Creates a zero-usage row when none exists, so updateDataUsed later has a row
                    // for this user to update.
                    val defaultUsage = DataUsage(userId = currentUserId, dataUsed = 0L)
                    dataUsageDao.upsertDataUsage(defaultUsage)
                    _dataUsage.value = defaultUsage
                    Napier.i("[Db Repository] Initialized default DataUsage in db")
                }
                // Apps and domains are not filtered by user; only history and usage are.
                _bypassApps.value = appDao.getAllAppsSync()
                _bypassWebsites.value = domainDao.getAllDomainsSync()
                // History is the only list here filtered by user, and it uses the id captured at
                // the start of this job.
                _connectionHistory.value = connectionHistoryDao.getAllHistorySync(currentUserId)

                Napier.i("[Db Repository] Repository loaded bypass apps: ${_bypassApps.value.joinToString { it.appName }}")
                Napier.i("[Db Repository] Repository loaded bypass websites: ${_bypassWebsites.value.joinToString { it.domainName }}")
                Napier.i("[Db Repository] Repository loaded connection history: ${_connectionHistory.value.size}")
            } catch (e: Exception) {
                Napier.i("[Db Repository] Error fetching initial data from repository: ${e.message}")
            }
        }
        dataCollectionJobs.add(initialLoadJob)

        val appsJob = coroutineScope.launch {
            // Collectors start at staggered delays (100–400 ms), so the one-shot load usually
            // fills state first. The delays do not guarantee that order; a later flow emission
            // simply overwrites it.
            delay(100)
            try {
                // collectLatest drops an unfinished handler when a newer list arrives, so the
                // state always ends on the latest emission.
                appDao.getAllApp().collectLatest { apps ->
                    _bypassApps.value = apps.toList()
                    Napier.i("[Db Repository] Repository updated apps: ${_bypassApps.value.joinToString { it.appName }}")
                }
            } catch (e: Exception) {
                Napier.i("[Db Repository]Error fetching apps in repository: ${e.message}")
            }
        }
        dataCollectionJobs.add(appsJob)

        val domainsJob = coroutineScope.launch {
            delay(200)
            try {
                domainDao.getAllDomain().collectLatest { domain ->
                    _bypassWebsites.value = domain.toList()
                    Napier.i("[Db Repository] Repository updated domain: ${_bypassWebsites.value.joinToString { it.domainName }}")
                }
            } catch (e: Exception) {
                Napier.i("[Db Repository]Error fetching domains in repository: ${e.message}")
            }
        }
        dataCollectionJobs.add(domainsJob)

        val historyJob = coroutineScope.launch {
            delay(300)
            try {
                // The id is captured once, so this flow keeps querying that user even if the id
                // later changes.
                val currentUserId = _userId.value
                connectionHistoryDao.getAllHistory(currentUserId).collectLatest { history ->
                    if (currentUserId == _userId.value) {
                        _connectionHistory.value = history.toList()
                        Napier.i("[Db Repository] UserId: $currentUserId")
                        Napier.i("[Db Repository] Repository updated history size: ${_connectionHistory.value.size}")
                        Napier.i("[Db Repository]Repository updated history:\n${_connectionHistory.value.joinToString("\n") { "UserId: ${it.userId}, Node: ${it.nodeName}, NodeId: ${it.serverId}, Region: ${it.regionName}, ConnectionStart: ${it.timeConnected}, ConnectionEnd: ${it.timeDisconnected}, ConnectionTimeMiles: ${it.connectionTime}" }}")
                    }
                }
            } catch (e: Exception) {
                Napier.i("[Db Repository] Error fetching history in repository: ${e.message}")
            }
        }
        dataCollectionJobs.add(historyJob)

        val dataUsageJob = coroutineScope.launch {
            delay(400)
            try {
                val currentUserId = _userId.value
                // This collector, like the history one, is tied to the id read when it started,
                // and the check below guards against the same late emissions.
                dataUsageDao.getDataUsage(currentUserId).collectLatest { usage ->
                    if (currentUserId == _userId.value) {
                        _dataUsage.value = usage
                        Napier.i("[Db Repository]Loaded usage for user $currentUserId: used=${usage?.dataUsed ?: 0}")
                    }
                }
            } catch (e: Exception) {
                Napier.i("[Db Repository]Error fetching data usage: ${e.message}")
            }
        }
        dataCollectionJobs.add(dataUsageJob)
    }

    /**
     * The argument replaces the stored total; it is not added to it. The database write and the
     * local update both use the id read when the coroutine runs.
     */
    fun updateDataUsed(newDataUsed: Long) {
        coroutineScope.launch {
            try {
                // The id is read when the coroutine runs, not when updateDataUsed is called.
                val currentUserId = _userId.value
                dataUsageDao.updateDataUsed(newDataUsed, currentUserId)
                // Update the local state immediately
                _dataUsage.value?.let { current ->
                    if (current.userId == currentUserId) {
                        _dataUsage.value = current.copy(dataUsed = newDataUsed)
                    }
                }
            } catch (e: Exception) {
                Napier.i("[Db Repository]Error updating data used: ${e.message}")
            }
        }
    }
}
