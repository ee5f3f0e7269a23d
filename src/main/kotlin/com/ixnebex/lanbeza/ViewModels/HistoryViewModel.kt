/*
 * Shows the connection history that the database repository holds, formats its timestamps and
 * durations for display, and deletes single entries through the repository's DAO. Dates and times
 * are converted in one fixed time zone rather than the device's zone. Background work runs on the
 * `viewModelScope` inherited from `BaseApiViewModel`, which `onCleared` cancels.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.ui.theme.Strings
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class HistoryViewModel(
    private val dbRepository: DatabaseRepository,
    apiService: APIService
) : BaseApiViewModel(apiService) {

    val connectionHistory: StateFlow<List<UserConnectionHistory>> = dbRepository.connectionHistory
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        private set

    /**
     * The flag goes to true, then the launched coroutine sets it back to false with nothing done
     * in between.
     */
    fun refreshData() {
        isRefreshing.value = true
        viewModelScope.launch {
            isRefreshing.value = false
        }
    }

    /**
     * Returns the ISO date `yyyy-MM-dd` in Asia/Singapore, so a late-evening UTC timestamp can
     * show the next day's date.
     */
    fun formatDate(timestamp: Long): String {
        val instant = Instant.fromEpochMilliseconds(timestamp)
        val timeZone = TimeZone.of("Asia/Singapore")
        val localDateTime = instant.toLocalDateTime(timeZone)
        return localDateTime.date.toString()
    }

    /**
     * Gives 24-hour `HH:mm:ss` with zero padding, so 9:05:03 becomes "09:05:03".
     */
    fun formatTime(timestamp: Long): String {
        val instant = Instant.fromEpochMilliseconds(timestamp)
        val timeZone = TimeZone.of("Asia/Singapore")
        val localDateTime = instant.toLocalDateTime(timeZone)
        val hour = localDateTime.hour
        val minute = localDateTime.minute
        val second = localDateTime.second

        val hourStr = hour.toString().padStart(2, '0')
        val minuteStr = minute.toString().padStart(2, '0')
        val secondStr = second.toString().padStart(2, '0')

        return "$hourStr:$minuteStr:$secondStr"
    }

    /**
     * Division truncates. For example, 3 725 000 ms gives 3725 s, which is 1 hour, 2 minutes and 5
     * seconds, shown as "1 <hour> 2 <min> 5 <sec>". Hours and minutes are left out when zero, but
     * seconds always appear, so 999 ms gives "0 <sec>".
     */
    fun formatConnectionDuration(milliseconds: Long, currentLocale: String): String {
        val totalSeconds = milliseconds / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        val parts = mutableListOf<String>()
        if (hours > 0) parts.add("$hours ${Strings.hour(currentLocale)}")
        if (minutes > 0) parts.add("$minutes ${Strings.min(currentLocale)}")
        parts.add("$seconds ${Strings.sec(currentLocale)}")

        return parts.joinToString(" ")
    }

    fun removeConnectHistory(dbId: Int) {
        // Searches the current snapshot of the list, so an unknown `dbId` does nothing.
        val target = connectionHistory.value.find { it.dbId == dbId }
        if (target != null) {
            viewModelScope.launch(Dispatchers.Main) {
                dbRepository.dbConnectionHistoryDao.deleteHistory(target)
            }
            // Logged right after the launch, before the delete has finished.
            Napier.i("[HistoryViewModel] History Already Removed: $target")
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Parent cleanup runs first, then the inherited scope is cancelled.
        viewModelScope.cancel()
    }
}
