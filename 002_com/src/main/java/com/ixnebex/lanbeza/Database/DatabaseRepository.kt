/*
 * Keeps per-user data usage, bypass apps, bypass websites and connection history in StateFlows
 * that are fed from the DAOs. `initialize` first clears every flow and cancels running jobs. It
 * then takes the user id from `APIService`, falling back to "UnknownUser", and calls `loadData`.
 * That method does one direct read of every DAO and then starts staggered collectors that keep the
 * flows current. `_userId` is shared state: the loading jobs and `updateDataUsed` read it when
 * they run, so changing it affects later reads but not reads already started.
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
    /**
     * Starts with a zero-usage placeholder for "UnknownUser", so observers see a value before any
     * load runs; the type stays nullable because the usage collector can emit null.
     */
    private val _dataUsage = MutableStateFlow<DataUsage?>(DataUsage(userId = "UnknownUser", dataUsed = 0L))
    val dataUsage: StateFlow<DataUsage?> = _dataUsage.asStateFlow()
    private val _bypassApps = MutableStateFlow<List<AppInfo>>(emptyList())
    /**
     * Exposed with a nullable list type, but the backing flow only ever holds a list, starting as
     * empty.
     */
    val bypassApps: StateFlow<List<AppInfo>?> = _bypassApps.asStateFlow()
    private val _bypassWebsites = MutableStateFlow<List<Domain>>(emptyList())
    val bypassWebsites: StateFlow<List<Domain>?> = _bypassWebsites.asStateFlow()
    private val _connectionHistory = MutableStateFlow<List<UserConnectionHistory>>(emptyList())
    val connectionHistory: StateFlow<List<UserConnectionHistory>?> = _connectionHistory.asStateFlow()

    /**
     * The one key that the usage and history reads are filtered by. Apps and domains are read
     * without it.
     */
    private val _userId = MutableStateFlow("UnknownUser")

    val dbDomainDao: FilteredDomainDao = domainDao
    val dbAppDao: FilteredAppDao = appDao
    val dbConnectionHistoryDao: ConnectionHistoryDao = connectionHistoryDao

    /**
     * The `SupervisorJob` lets one launched job fail without cancelling its siblings, and
     * `Dispatchers.IO` runs the DAO calls off the caller's thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val dataCollectionJobs = mutableListOf<Job>()

    /**
     * Returns once `loadData` has launched its jobs, not once the data has arrived. Either a null
     * response or a null id gives "UnknownUser", and a thrown exception still leads to a load
     * under that id.
     */
    suspend fun initialize() {
        // cancel old data
        cancelDataCollectionJobs()
        resetData()

        try {
            val userInfo = apiService.retrieveUserInformation()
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
     * Cancellation is cooperative, so a cancelled collector stops at its next suspension point.
     * Clearing the list keeps finished jobs from piling up across reloads.
     */
    private fun cancelDataCollectionJobs() {
        dataCollectionJobs.forEach {
            it.cancel()
        }
        dataCollectionJobs.clear()
    }

     /**
      * Only swaps the id and does not reload. Running usage and history collectors keep their
      * captured id, and their guards then drop every later emission.
      */
     fun setUserId(userId: String) {
         _userId.value = userId
     }

    /**
     * Also resets `_userId`, so anything that reads it before `initialize` sets the new id sees
     * "UnknownUser".
     */
    private fun resetData() {
        _userId.value = "UnknownUser"
        _dataUsage.value = DataUsage(userId = "UnknownUser", dataUsed = 0L)
        _bypassWebsites.value = emptyList()
        _bypassApps.value = emptyList()
        _connectionHistory.value = emptyList()
    }

    private fun loadData() {
        // Cancel existing data collection jobs
        cancelDataCollectionJobs()

        // Update StateFlows with initial data
        val initialLoadJob = coroutineScope.launch {
            try {
                val currentUserId = _userId.value
                Napier.i("[Db Repository] db get UserId: ${currentUserId}")
                // If no row exists for the user, a zero row is upserted, so the database and the
                // flow agree from the start.
                val dbUsage = dataUsageDao.getDataUsageOnce(currentUserId)
                if (dbUsage != null) {
                    _dataUsage.value = dbUsage
                } else {
                    val defaultUsage = DataUsage(userId = currentUserId, dataUsed = 0L)
                    dataUsageDao.upsertDataUsage(defaultUsage)
                    _dataUsage.value = defaultUsage
                    Napier.i("[Db Repository] Initialized default DataUsage in db")
                }
                // Apps and domains are shared across users, and only history is read per user.
                _bypassApps.value = appDao.getAllAppsSync()
                _bypassWebsites.value = domainDao.getAllDomainsSync()
                _connectionHistory.value = connectionHistoryDao.getAllHistorySync(currentUserId)

                Napier.i("[Db Repository] Repository loaded bypass apps: ${_bypassApps.value?.joinToString { it.appName }}")
                Napier.i("[Db Repository] Repository loaded bypass websites: ${_bypassWebsites.value?.joinToString { it.domainName }}")
                Napier.i("[Db Repository] Repository loaded connection history: ${_connectionHistory.value?.size}")
            } catch (e: Exception) {
                Napier.i("[Db Repository] Error fetching initial data from repository: ${e.message}")
            }
        }
        dataCollectionJobs.add(initialLoadJob)

        val appsJob = coroutineScope.launch {
            // The 100/200/300/400 ms delays only stagger the start times. Nothing joins
            // `initialLoadJob`, so the order depends on timing alone.
            delay(100)
            try {
                // `collectLatest` runs until the job is cancelled, replacing the list on each
                // emission. A copy is stored rather than the emitted list itself.
                appDao.getAllApp().collectLatest { apps ->
                    _bypassApps.value = apps.toList()
                    Napier.i("[Db Repository] Repository updated apps: ${_bypassApps.value?.joinToString { it.appName }}")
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
                    Napier.i("[Db Repository] Repository updated domain: ${_bypassWebsites.value?.joinToString { it.domainName }}")
                }
            } catch (e: Exception) {
                Napier.i("[Db Repository]Error fetching domains in repository: ${e.message}")
            }
        }
        dataCollectionJobs.add(domainsJob)

        val historyJob = coroutineScope.launch {
            delay(300)
            try {
                // The id is captured once per collector. If the id goes from "A" to "B" while this
                // collector runs, later "A" emissions fail the check below and the flow keeps its
                // last value.
                val currentUserId = _userId.value
                connectionHistoryDao.getAllHistory(currentUserId).collectLatest { history ->
                    if (currentUserId == _userId.value) {
                        _connectionHistory.value = history.toList()
                        Napier.i("[Db Repository] UserId: ${currentUserId}")
                        Napier.i("[Db Repository] Repository updated history size: ${_connectionHistory.value?.size}")
                        Napier.i("[Db Repository]Repository updated history:\n${
                            _connectionHistory.value?.joinToString("\n") {
                                "UserId: ${it.userId}, Node: ${it.nodeName}, Region: ${it.regionName}, ConnectionStart: ${it.timeConnected}, ConnectionEnd: ${it.timeDisconnected}, ConnectionTimeMiles: ${it.connectionTime}" }}")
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
                dataUsageDao.getDataUsage(currentUserId).collectLatest { usage ->
                    if (currentUserId == _userId.value) {
                        // May set the flow to null when the DAO emits null for this user, which is
                        // why `dataUsage` is nullable.
                        _dataUsage.value = usage
                        Napier.i("[Db Repository]Loaded usage for user $currentUserId: used=${usage?.dataUsed ?: 0L}")
                    }
                }
            } catch (e: Exception) {
                Napier.i("[Db Repository]Error fetching data usage: ${e.message}")
            }
        }
        dataCollectionJobs.add(dataUsageJob)
    }

    /**
     * Writes to the database first, then patches the flow only when it already holds this user's
     * row. For example, if the flow holds "A" usage while the id is "B", the "B" row is written
     * but the flow is left alone.
     */
    fun updateDataUsed(newDataUsed: Long) {
        coroutineScope.launch {
            try {
                val currentUserId = _userId.value
                dataUsageDao.updateDataUsed(newDataUsed, currentUserId)
                // Optimistically update StateFlow
                _dataUsage.value?.let {
                    // Only update if the usage data matches the current user
                    if (it.userId == currentUserId) {
                        // `copy` keeps every other field of the existing usage and replaces only
                        // `dataUsed`.
                        _dataUsage.value = it.copy(dataUsed = newDataUsed)
                    }
                }
            } catch (e: Exception) {
                Napier.i("[Db Repository]Error updating data used: ${e.message}")
            }
        }
    }
}
