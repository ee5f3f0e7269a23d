/*
 * Backs a developer screen. When the API is initialized it loads traffic usage, the stored
 * connection-history count, the user id and the last stored crash record into read-only
 * StateFlows. It also keeps a developer config string, edited through a dialog and saved to
 * preferences. Two separate log streams from one shared PlatformLogger feed two newest-first lists
 * capped at maxLogEntries. The Xray stream keeps tags containing GoLog or Xray, and the live
 * stream applies the user's tag filter.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.lifecycle.viewModelScope
import com.ixnebex.lanbeza.CrashInfo
import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.logging.DeveloperLog
import com.ixnebex.lanbeza.logging.LogLevel
import com.ixnebex.lanbeza.logging.PlatformLogger
import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException
import kotlin.math.round
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * apiService is handed to BaseApiViewModel and used here through the inherited apiService.
 * preferencesStorage backs the dev config and crash record, and dbRepository backs the history
 * count.
 */
class DeveloperViewModel(
    private val preferencesStorage: PreferencesStorage,
    apiService: APIService,
    private val dbRepository : DatabaseRepository
) : BaseApiViewModel(apiService){
    /**
     * Both usage values start at 0 and change only when getDataUsage receives a non-null response.
     */
    private val _trafficUsage : MutableStateFlow<Long> = MutableStateFlow(0)
    val trafficUsage = _trafficUsage.asStateFlow()

    private val _serverLimit : MutableStateFlow<Long> = MutableStateFlow(0)
    val serverLimit = _serverLimit.asStateFlow()

    /**
     * Opened by onEditConfigClick and closed by either onEditConfigDismiss or onChangeConfigApply.
     */
    private val _showConfigEditDialog = MutableStateFlow<Boolean>(false)
    val showConfigEditDialog = _showConfigEditDialog.asStateFlow()

    /**
     * setInitDevConfig only sets this in memory, while onChangeConfigApply also persists it.
     */
    private val _devConfig : MutableStateFlow<String> = MutableStateFlow("")
    val devConfig = _devConfig.asStateFlow()

    private val _historySize : MutableStateFlow<Int> = MutableStateFlow(0)
    val historySize = _historySize.asStateFlow()

    /**
     * clearHistory deletes history for whatever value this holds at call time, so it depends on
     * getUserInfo having run.
     */
    private val _userId :MutableStateFlow<String> = MutableStateFlow("")
    val userId = _userId.asStateFlow()

    private val _crashInfo = MutableStateFlow<CrashInfo?>(null)
    val crashInfo: StateFlow<CrashInfo?> = _crashInfo.asStateFlow()

    // State for log control
    private val _filterTag = MutableStateFlow("")
    val filterTag: StateFlow<String> = _filterTag.asStateFlow()

    private val _autoScroll = MutableStateFlow(true)
    val autoScroll: StateFlow<Boolean> = _autoScroll.asStateFlow()

    private val _xrayAutoScroll = MutableStateFlow(true)
    val xrayAutoScroll: StateFlow<Boolean> = _xrayAutoScroll.asStateFlow()

    /**
     * addManualLog writes entries only while this is true, and the live collector also checks it
     * per entry.
     */
    internal val _isLiveLogging = MutableStateFlow(false)
    val isLiveLogging: StateFlow<Boolean> = _isLiveLogging.asStateFlow()

    /**
     * Newest entry at index 0, holding at most maxLogEntries items.
     */
    private val _liveLogEntries = MutableStateFlow<List<DeveloperLog>>(emptyList())
    val liveLogEntries: StateFlow<List<DeveloperLog>> = _liveLogEntries.asStateFlow()

    private val _isXrayLogging = MutableStateFlow(false)
    val isXrayLogging: StateFlow<Boolean> = _isXrayLogging.asStateFlow()

    private val _xrayLogEntries = MutableStateFlow<List<DeveloperLog>>(emptyList())
    val xrayLogEntries: StateFlow<List<DeveloperLog>> = _xrayLogEntries.asStateFlow()


    /**
     * Kept so the stop methods can cancel the collectors; null when the matching stream is not
     * running.
     */
    private var xrayLoggingJob: Job? = null
    private var liveLoggingJob: Job? = null

    // Configuration
    private val maxLogEntries = 1000

    private var originalNapierTags: Set<String> = mutableSetOf()

    private var logCounter = 0L

    /**
     * Runs the loads in sequence. getDataUsage and getHistory do not catch, so an exception there
     * skips the later calls and lands in the catch below. getUserInfo handles its own failures.
     */
    override suspend fun initializeWithApi() {
        Napier.i("initializeWithApi [DeveloperViewModel] - CALLED")
        try {

            getDataUsage()
            getHistory()
            getUserInfo()
            loadCrashInfo()

            Napier.i("initializeWithApi [DeveloperViewModel] - COMPLETED")
        } catch (e: Exception) {
            Napier.e("Error during API initialization: ${e.message}")
        }
    }

    private suspend fun getUserInfo(){
        try{
            val userinfo = apiService.retrieveUserInformation()
            // A null response and a thrown exception both leave the id as "Unknown User".
            _userId.value = userinfo?.id ?: "Unknown User"
        }catch (e :Exception){
            Napier.e("Failed to get user info in homeViewModel")
            _userId.value = "Unknown User"
        }

    }

    suspend fun getDataUsage(){
        // A null result leaves the previous usage values in place, and null fields inside a result
        // become 0.
        val dataUsage = apiService.recordTrafficUsage(0)
        if (dataUsage != null) {
            _trafficUsage.value = dataUsage.currentUsage ?: 0
            _serverLimit.value = dataUsage.maxUsage?: 0
        }
        Napier.i("GetFromServer $dataUsage ")
    }

    private fun getHistory(){
        // Reads the history flow's current value once rather than observing it, so the count
        // changes only when this runs again.
        val historySize = dbRepository.getConnectionHistory().value.size
        _historySize.value = historySize
    }

    suspend fun clearHistory(){
        Napier.i("Clear User History: ${_userId.value}")
        dbRepository.dbConnectionHistoryDao.deleteAllHistory(_userId.value)
        // Waits 100 ms before re-reading the count so the deletion can show up in the history
        // flow. The count is read once, not observed.
        delay(100)
        getHistory()
    }

    fun formatBytes(bytes: Long) : String {
        // Divides by 1,048,576 and rounds to two decimals with half-to-even rounding. For example,
        // 1,000,000 bytes gives 0.9537 MiB, then 95.37, which rounds to 95 and returns "0.95". An
        // input of 1,048,576 returns "1.0" with no padded zero.
        val mebibytes: Double = bytes / (1024.0 * 1024.0)
        val answer  = round(mebibytes * 100) / 100
        return answer.toString()
    }

    //op change config selector
    fun onEditConfigClick() {
        _showConfigEditDialog.value = true
    }

    fun onEditConfigDismiss() {
        _showConfigEditDialog.value = false
    }

    fun setInitDevConfig(configJson: String){
        _devConfig.value = configJson
    }

    /**
     * Reads the saved config from storage and may return null, independent of the in-memory
     * devConfig.
     */
    suspend fun getEditedDevConfig(): String? {
        return preferencesStorage.getDevConfig()
    }

    fun onChangeConfigApply(newConfig: String) {
        _devConfig.value = newConfig
        _showConfigEditDialog.value = false
        // The in-memory value and dialog state change at once, so the UI shows the new config
        // before the save finishes.
        viewModelScope.launch {
            preferencesStorage.saveDevConfig(_devConfig.value)
        }

    }

    suspend fun useOriConfig(){
        // Removes only the stored config; devConfig keeps its current text.
        preferencesStorage.clearDevConfig()
    }

    fun loadCrashInfo() {
        // Launches and returns immediately, so its errors are logged here and never reach
        // initializeWithApi's catch.
        viewModelScope.launch {
            try {
                val crash = preferencesStorage.getLastUncaughtExceptionDev()
                _crashInfo.value = crash

                if (crash != null) {
                    val message = crash.message ?: "Unknown exception"
                    Napier.i("Loaded crash info: ${message} at ${crash.timestamp} on thread ${crash.threadName}")
                }
            } catch (e: Exception) {
                Napier.e("Failed to load crash info: ${e.message}")
            }
        }
    }

    /**
     * Clears the stored crash information
     */
    fun clearCrashInfo() {
        viewModelScope.launch {
            try {
                // crashInfo is reset only after the stored record is cleared. On failure the old
                // value stays, and the error goes to the live list only if live logging is on.
                preferencesStorage.clearUncaughtExceptionDev()
                _crashInfo.value = null
                Napier.i("Crash info cleared successfully")
            } catch (e: Exception) {
                Napier.e("Failed to clear crash info: ${e.message}")
                addManualLog(LogLevel.ERROR, "CrashHandler", "Failed to clear crash info: ${e.message}")
            }
        }
    }

    // Platform logger reference
    private val platformLogger = PlatformLogger()

    /** Start live logging */
    fun startLiveLogging() {
        // The guard keeps a second call from starting a second collector on the platform stream.
        if (_isLiveLogging.value) return
        _isLiveLogging.value = true
        Napier.i("[DeveloperViewModel] Started Live logging",tag = "DeveloperViewModel")
        // Add start message
        addLiveLogEntry(
            DeveloperLog(
            timestamp = getCurrentTimestamp(),
            level = LogLevel.INFO,
            tag = "DeveloperViewModel",
            message = "Live logging started at ${getCurrentTimestamp()}"
        ))

        // The tag filter is checked as each entry arrives, so changing it affects later entries
        // only and does not refilter the list.
        liveLoggingJob = viewModelScope.launch {
            try {
                platformLogger.startPlatformLogging()
                    .collect { log ->
                        if (_isLiveLogging.value && shouldIncludeLog(log.tag)) {
                            addLiveLogEntry(log)
                        }
                    }
            } catch (e: CancellationException) {
                Napier.e("Live Logging stop by user",tag = "[DeveloperViewModel]")
                throw e
            } catch (e: Exception) {
                Napier.e("Failed to start Xray logging: ${e.message}",tag = "DeveloperViewModel")
                addLiveLogEntry(
                    DeveloperLog(
                    timestamp = getCurrentTimestamp(),
                    level = LogLevel.ERROR,
                    tag = "DeveloperViewModel",
                    message = "Failed to start logging: ${e.message}"
                ))
            }
        }
        // Runs after the flag is set, so addManualLog puts this entry into the live list.
        addManualLog(LogLevel.INFO, "XrayLogger", "Xray core logging started")
    }

    /** Start Xray logging */
    fun startXrayLogging() {
        val timeStart = getCurrentTimestamp()

        // Repeated calls while running return here, leaving the existing collector in place.
        if (_isXrayLogging.value) return
        _isXrayLogging.value = true
        Napier.i("Started Xray logging",tag = "XrayLogger")
        // Add start message
        addXrayLogEntry(
            DeveloperLog(
                timestamp = getCurrentTimestamp(),
                level = LogLevel.INFO,
                tag = "GoLog",
                message = "Xray logging started at ${getCurrentTimestamp()}"
            ))

        xrayLoggingJob = viewModelScope.launch {
            try {
                platformLogger.startPlatformLogging()
                    .collect { log ->
                        if(log.tag.contains("GoLog", ignoreCase = true)
                            || log.tag.contains("Xray", ignoreCase = true)){
                            addXrayLogEntry(log)
                        }
                    }
            } catch (e: CancellationException) {
                Napier.e("Xray Logging stop by user",tag = "[DeveloperViewModel]")
                throw e
            } catch (e: Exception) {
                Napier.e("Failed to start Xray logging: ${e.message}",tag = "XrayLogger")
                addXrayLogEntry(
                    DeveloperLog(
                        timestamp = getCurrentTimestamp(),
                        level = LogLevel.ERROR,
                        tag = "GoLog",
                        message = "Failed to start logging: ${e.message}"
                    ))
            }
        }

        // This goes only to the live list, and only if live logging is currently on.
        addManualLog(LogLevel.INFO, "XrayLogger", "Xray core logging started")

    }

    /** Stop live logging */
    fun stopLogging() {
        // Clearing the flag first makes the collector drop entries that arrive before the
        // cancellation takes effect.
        _isLiveLogging.value = false
        liveLoggingJob?.cancel()
        liveLoggingJob = null
        // Both stop methods call stopPlatformLogging on the same shared platformLogger instance.
        platformLogger.stopPlatformLogging()
        Napier.i("Stopped live logging",tag = "LogService")
        // Added after stopping, so it appears at the top of the list as the latest entry.
        addLiveLogEntry(DeveloperLog(
            timestamp = getCurrentTimestamp(),
            level = LogLevel.INFO,
            tag = "LogService",
            message = "Live logging stopped"
        ))
    }

    /** Stop Xray logging */
    fun stopXrayLogging() {
        _isXrayLogging.value = false
        // The Xray collector does not check isXrayLogging, so cancelling the job is what stops new
        // entries.
        xrayLoggingJob?.cancel()
        xrayLoggingJob = null
        platformLogger.stopPlatformLogging()
        addXrayLogEntry(DeveloperLog(
            timestamp = getCurrentTimestamp(),
            level = LogLevel.INFO,
            tag = "GoLog",
            message = "Xray logging stopped at ${getCurrentTimestamp()}"
        ))
    }

    /** Clear live developer logs */
    fun clearLogs() {
        // Leaves the Xray list untouched; clearXrayLogs handles that one.
        _liveLogEntries.value = emptyList()
        logCounter = 0
        Napier.i("Cleared developer logs",tag = "LogService")
    }

    /** Set tag filter */
    fun setTagFilter(tag: String) {
        _filterTag.value = tag
        Napier.i("Tag filter set to: $tag",tag = "LogService")
    }

    /** Toggle auto-scroll */
    fun toggleAutoScroll() {
        _autoScroll.value = !_autoScroll.value
    }

    /** Toggle Xray auto-scroll */
    fun toggleXrayAutoScroll() {
        _xrayAutoScroll.value = !_xrayAutoScroll.value
    }

    /** Manual log addition */
    fun addManualLog(
        level: LogLevel,
        tag: String,
        message: String,
        details: String = ""
    ) {
        // When live logging is off, the entry is dropped entirely.
        if (_isLiveLogging.value) {
            addLiveLogEntry(DeveloperLog(
                timestamp = getCurrentTimestamp(),
                level = level,
                tag = tag,
                message = message
            ))
        }
    }

    /** Filter check */
    private fun shouldIncludeLog(tag: String): Boolean {
        // An empty filter accepts every tag; otherwise a case-insensitive substring match is used,
        // so filter "net" accepts tag "Network".
        return (_filterTag.value.isEmpty() || tag.contains(_filterTag.value, ignoreCase = true))
    }

    /** Add live log */
    private fun addLiveLogEntry(log: DeveloperLog) {
        // Copies the list, prepends the new entry and assigns a new list so the StateFlow emits.
        // When the size reaches 1,001, the oldest entry at the end is removed, leaving 1,000.
        val currentLogs = _liveLogEntries.value.toMutableList()
        currentLogs.add(0, log)
        if (currentLogs.size > maxLogEntries) currentLogs.removeAt(currentLogs.size - 1)
        _liveLogEntries.value = currentLogs
    }

    /** Add Xray log */
    private fun addXrayLogEntry(log: DeveloperLog) {
        val currentLogs = _xrayLogEntries.value.toMutableList()
        currentLogs.add(0, log)
        if (currentLogs.size > maxLogEntries) currentLogs.removeAt(currentLogs.size - 1)
        _xrayLogEntries.value = currentLogs
    }


    /** Clear Xray logs */
    fun clearXrayLogs() {
        // Unlike clearLogs, this also notes the action in the live list when live logging is on.
        _xrayLogEntries.value = emptyList()

        Napier.i("Cleared Xray logs",tag = "XrayLogger")
        addManualLog(LogLevel.INFO, "XrayLogger", "Xray logs cleared")
    }

    override fun onCleared() {
        super.onCleared()
        // Only live logging is stopped explicitly. The Xray job runs in viewModelScope, which the
        // framework cancels when the ViewModel is cleared.
        stopLogging()
    }

    /** Get current timestamp */
    private fun getCurrentTimestamp(): String  {
        // Formats as HH:mm:ss.mmm in the system time zone. For example, 9:05:03 with 42,000,000 ns
        // gives 42 ms and "09:05:03.042".
        val instant: Instant = Clock.System.now()
        val localDateTime: LocalDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())

        return "${localDateTime.hour.toString().padStart(2, '0')}:" +
                "${localDateTime.minute.toString().padStart(2, '0')}:" +
                "${localDateTime.second.toString().padStart(2, '0')}." +
                "${(localDateTime.nanosecond/1000000).toString().padStart(3, '0')}"

    }

    fun formattedLogOutput(log : DeveloperLog) : String{
        // For example, tag "GoLog", level INFO and message "started" gives "GoLog INFO: started".
        return "${log.tag} ${log.level.name}: ${log.message}"
    }

}
