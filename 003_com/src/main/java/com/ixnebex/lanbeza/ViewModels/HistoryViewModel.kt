/*
 * A view model that exposes stored connection history as a StateFlow, re-runs the repository's
 * initialize call on creation and on refresh, formats epoch-millisecond timestamps and durations
 * for display, and deletes single history entries. Deletion looks entries up in the flow's current
 * value, so it only works on entries already emitted.
 */
package com.ixnebex.lanbeza.ViewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.ui.theme.Strings

import kotlin.time.Instant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class HistoryViewModel(private val dbRepository: DatabaseRepository) : ViewModel() {

    val connectionHistory: StateFlow<List<UserConnectionHistory>> = dbRepository.getConnectionHistory()
    /**
     * Compose state for the UI, set true synchronously in refreshData before the coroutine starts.
     */
    var isRefreshing: MutableState<Boolean> = mutableStateOf(false)
        private set

    init {
        viewModelScope.launch { dbRepository.initialize() }
    }


    fun refreshData() {
        isRefreshing.value = true
        viewModelScope.launch {
            try {
                dbRepository.initialize()
            } finally {
                // Runs in finally so the flag goes back to false even when initialize throws.
                isRefreshing.value = false
            }
        }
    }


    fun formatDate(timestamp: Long): String {
        val instant = Instant.fromEpochMilliseconds(timestamp)
        // A fixed zone makes the output independent of the device zone; timestamp 0 gives
        // "01/01/1970".
        val singaporeZone = TimeZone.of("Asia/Singapore")
        val dateTime = instant.toLocalDateTime(singaporeZone)
        val date = dateTime.date

        val day = date.dayOfMonth.toString().padStart(2, '0')
        val month = date.monthNumber.toString().padStart(2, '0')
        val year = date.year

        return "$day/$month/$year"
    }

    fun formatTime(timestamp: Long): String {
        val instant = Instant.fromEpochMilliseconds(timestamp)
        val singaporeZone = TimeZone.of("Asia/Singapore")
        val dateTime = instant.toLocalDateTime(singaporeZone)

        val hour = dateTime.hour.toString().padStart(2, '0')
        val minute = dateTime.minute.toString().padStart(2, '0')
        val second = dateTime.second.toString().padStart(2, '0')

        return "$hour:$minute:$second"
    }

    fun formatMilesToMin(milliseconds: Long, currentLocale: String): String {
        // Integer division truncates: 3,723,500 ms gives 3723 s, so 1 h, 2 min and 3 s. Hours and
        // minutes are left out when zero, but seconds are always added, so 0 ms gives "0" plus the
        // seconds label.
        val totalSeconds = milliseconds / 1000
        val hours = totalSeconds / 3600
        val remainingSecondsAfterHours = totalSeconds % 3600
        val minutes = remainingSecondsAfterHours / 60
        val seconds = remainingSecondsAfterHours % 60

        val parts = mutableListOf<String>()
        if (hours > 0) parts.add("$hours ${Strings.hour(currentLocale)}")
        if (minutes > 0) parts.add("$minutes ${Strings.min(currentLocale)}")
        parts.add("$seconds ${Strings.sec(currentLocale)}")

        return parts.joinToString(" ")
    }


    fun removeConnectHistory(dbId: Int) {
        // find returns null for an id not in the current list, and then nothing is launched.
        val targetHistory = connectionHistory.value.find { it.dbId == dbId }
        targetHistory?.let {
            viewModelScope.launch(Dispatchers.Main) {
                dbRepository.dbConnectionHistoryDao.deleteHistory(targetHistory)
            }
        }
    }
}
