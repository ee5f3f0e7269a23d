package com.ixnebex.lanbeza.ui

import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Instant

/**
 * Date of an epoch-millisecond timestamp in the device's time zone, for the expiry line:
 * "2025-03-09" for "en", "2025年03月09日" for every other locale.
 */
fun formatTimestamp(timestamp: Long, locale: String): String {
    val date = Instant.fromEpochMilliseconds(timestamp)
        .toLocalDateTime(TimeZone.currentSystemDefault()).date
    val month = date.monthNumber.toString().padStart(2, '0')
    val day = date.dayOfMonth.toString().padStart(2, '0')
    return when (locale.lowercase()) {
        "en" -> "${date.year}-$month-$day"
        else -> "${date.year}年${month}月${day}日"
    }
}
