/*
 * Turns an epoch-millisecond timestamp into a label in the system time zone. Today and yesterday
 * get a localized word plus HH:mm. Other dates show as day-month, with a two-digit year added when
 * the year differs from the current one. Two spaces separate the date part from the time.
 */
package com.ixnebex.lanbeza.ui.Announcement

import com.ixnebex.lanbeza.ui.theme.Strings

import kotlin.time.Clock
import kotlin.time.Instant

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime

// 格式化公告时间
fun announcementFormatTimestamp(timestamp: Long, currentLocale: String): String {
    val timeZone = TimeZone.currentSystemDefault()
    val dateTime = Instant.fromEpochMilliseconds(timestamp)
        .toLocalDateTime(timeZone)

    // The current time is converted in the same zone, so the checks compare local calendar dates.
    val now = Clock.System.now().toLocalDateTime(timeZone)
    val today = now.date
    val yesterday = today.minus(DatePeriod(days = 1))

    // 格式化时间部分（HH:mm）
    val timeStr = dateTime.hour.toString().padStart(2, '0') + ":" +
            dateTime.minute.toString().padStart(2, '0')

    return when {
        dateTime.date == today -> Strings.today(currentLocale) + "  " + timeStr
        dateTime.date == yesterday -> Strings.yesterday(currentLocale) + "  " + timeStr
        else -> {
            val day = dateTime.day.toString().padStart(2, '0')
            val month = dateTime.month.number.toString().padStart(2, '0')

            if (dateTime.year == now.year) {
                "$day-$month" + "  " + timeStr
            } else {
                // For example, 2019 gives 19, and 2005 gives 5, padded to 05.
                val shortYear = (dateTime.year % 100).toString().padStart(2, '0')
                "$day-$month-$shortYear" + "  " + timeStr
            }
        }
    }
}
