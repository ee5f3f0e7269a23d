package com.ixnebex.lanbeza.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import com.ixnebex.lanbeza.ui.theme.LocaleManager

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

import org.koin.compose.koinInject

// Ticket and message time labels

/**
 * 获取当前时间，返回格式化字符串，根据语言环境显示不同格式
 * @param timestamp 时间戳（毫秒）
 * @param locale 语言环境（如"en", "zh"）
 * @return 格式化时间字符串
 */
fun getCurrentTime(timestamp: Long, locale: String): String {
    // Any locale other than "en" or "zh" gets the Chinese wording. Both the current time and the
    // timestamp are converted in the device's default zone, so today and yesterday follow the
    // system time zone.
    val timeZone = TimeZone.currentSystemDefault()
    val now = Clock.System.now().toLocalDateTime(timeZone)
    val localDateTime = Instant.fromEpochMilliseconds(timestamp)
        .toLocalDateTime(timeZone)

    // 计算与当前时间的差值
    val timeDiff = Clock.System.now() - Instant.fromEpochMilliseconds(timestamp)

    // 根据时间差返回不同格式
    return when {
        // 1分钟内
        timeDiff.inWholeSeconds < 60 -> {
            // A timestamp in the future gives a negative difference, so it also lands in this
            // branch and shows as just now.
            when (locale) {
                "en" -> "Just now"
                "zh" -> "刚刚"
                else -> "刚刚"
            }
        }
        // 1小时内
        timeDiff.inWholeMinutes < 60 -> {
            val minutes = timeDiff.inWholeMinutes
            when (locale) {
                "en" -> if (minutes == 1L) "1 minute ago" else "$minutes minutes ago"
                "zh" -> "${minutes}分钟前"
                else -> "${minutes}分钟前"
            }
        }
        // 今天
        now.date == localDateTime.date -> {
            val timeStr = formatTime(localDateTime, locale)
            when (locale) {
                "en" -> "Today at $timeStr"
                "zh" -> "今天 $timeStr"
                else -> "今天 $timeStr"
            }
        }
        // 昨天
        now.date.minus(1, DateTimeUnit.DAY) == localDateTime.date -> {
            val timeStr = formatTime(localDateTime, locale)
            when (locale) {
                "en" -> "Yesterday at $timeStr"
                "zh" -> "昨天 $timeStr"
                else -> "昨天 $timeStr"
            }
        }
        // 一周内（2-7天前）
        timeDiff.inWholeDays < 7 -> {
            // Whole days are truncated, so this covers up to 6 days 23 hours back. The weekday
            // name can therefore equal today's, e.g. 6.9 days ago.
            val dayOfWeek = getDayOfWeekString(localDateTime.dayOfWeek, locale)
            val timeStr = formatTime(localDateTime, locale)
            when (locale) {
                "en" -> "$dayOfWeek at $timeStr"
                "zh" -> "$dayOfWeek $timeStr"
                else -> "$dayOfWeek $timeStr"
            }
        }
        // 今年内（超过7天）
        now.year == localDateTime.year -> {
            // Reached only for seven or more whole days, in the same calendar year.
            when (locale) {
                "en" -> {
                    val monthStr = getMonthString(localDateTime.monthNumber, locale)
                    val timeStr = formatTime(localDateTime, locale)
                    "$monthStr ${localDateTime.dayOfMonth} at $timeStr"
                }
                "zh" -> {
                    val timeStr = formatTime(localDateTime, locale)
                    "${localDateTime.monthNumber}月${localDateTime.dayOfMonth}日 $timeStr"
                }
                else -> {
                    val timeStr = formatTime(localDateTime, locale)
                    "${localDateTime.monthNumber}月${localDateTime.dayOfMonth}日 $timeStr"
                }
            }
        }
        // 往年（超过今年）
        else -> {
            when (locale) {
                "en" -> {
                    val monthStr = getMonthString(localDateTime.monthNumber, locale)
                    val timeStr = formatTime(localDateTime, locale)
                    "$monthStr ${localDateTime.dayOfMonth}, ${localDateTime.year} at $timeStr"
                }
                "zh" -> {
                    val timeStr = formatTime(localDateTime, locale)
                    "${localDateTime.year}年${localDateTime.monthNumber}月${localDateTime.dayOfMonth}日 $timeStr"
                }
                else -> {
                    val timeStr = formatTime(localDateTime, locale)
                    "${localDateTime.year}年${localDateTime.monthNumber}月${localDateTime.dayOfMonth}日 $timeStr"
                }
            }
        }
    }
}

/**
 * 获取格式化的时间部分（英文为12小时制 AM/PM，其余为24小时制）
 */
private fun formatTime(localDateTime: LocalDateTime, locale: String): String {
    val hour = localDateTime.hour
    // Minutes are zero-padded in every format, e.g. 9:05 AM in English and 09:05 otherwise.
    val minute = localDateTime.minute.toString().padStart(2, '0')

    return when (locale) {
        "en" -> {
            val hour12 = when {
                // 12-hour conversion: hour 0 becomes 12 AM, 12 stays 12 PM, 13 becomes 1 PM.
                hour == 0 -> 12
                hour > 12 -> hour - 12
                else -> hour
            }
            val amPm = if (hour < 12) "AM" else "PM"
            "$hour12:$minute $amPm"
        }
        "zh" -> {
            val hourStr = hour.toString().padStart(2, '0')
            "$hourStr:$minute"
        }
        else -> {
            val hourStr = hour.toString().padStart(2, '0')
            "$hourStr:$minute"
        }
    }
}

/**
 * The time part is always 12-hour with AM/PM, whatever the locale. A date other than today comes
 * out in ISO form, e.g. 2024-03-05, in every locale.
 */
@Composable
fun getCurrentTimeParts(timestamp: Long): Pair<String, String> {
    val localeManager = koinInject<LocaleManager>()
    // Collected as state, so a locale change recomposes callers with the new wording.
    val currentLocale by localeManager.currentLocale.collectAsState()

    val timeZone = TimeZone.currentSystemDefault()
    val now = Clock.System.now().toLocalDateTime(timeZone)
    val localDateTime = Instant.fromEpochMilliseconds(timestamp)
        .toLocalDateTime(timeZone)

    // 获取时间部分
    val hour = localDateTime.hour
    val minute = localDateTime.minute.toString().padStart(2, '0')

    // 转换为12小时制
    val hour12 = when {
        hour == 0 -> 12
        hour > 12 -> hour - 12
        else -> hour
    }
    val amPm = if (hour < 12) "AM" else "PM"
    val timeText = "$hour12:$minute $amPm"

    val dateText = when {
        now.date == localDateTime.date -> {
            when (currentLocale) {
                "zh" -> "今天"
                "en" -> "Today"
                else -> "Today"
            }
        }
        else -> {
            localDateTime.date.toString()
        }
    }

    return Pair(dateText, timeText)
}

/**
 * 获取星期几的字符串
 */
private fun getDayOfWeekString(dayOfWeek: DayOfWeek, locale: String): String {
    return when (dayOfWeek) {
        DayOfWeek.MONDAY -> when (locale) {
            "en" -> "Monday"
            "zh" -> "周一"
            else -> "周一"
        }
        DayOfWeek.TUESDAY -> when (locale) {
            "en" -> "Tuesday"
            "zh" -> "周二"
            else -> "周二"
        }
        DayOfWeek.WEDNESDAY -> when (locale) {
            "en" -> "Wednesday"
            "zh" -> "周三"
            else -> "周三"
        }
        DayOfWeek.THURSDAY -> when (locale) {
            "en" -> "Thursday"
            "zh" -> "周四"
            else -> "周四"
        }
        DayOfWeek.FRIDAY -> when (locale) {
            "en" -> "Friday"
            "zh" -> "周五"
            else -> "周五"
        }
        DayOfWeek.SATURDAY -> when (locale) {
            "en" -> "Saturday"
            "zh" -> "周六"
            else -> "周六"
        }
        DayOfWeek.SUNDAY -> when (locale) {
            "en" -> "Sunday"
            "zh" -> "周日"
            else -> "周日"
        }
    }
}

/**
 * 获取月份字符串
 */
private fun getMonthString(monthNumber: Int, locale: String): String {
    // Only the English path calls this. A LocalDateTime month is always 1..12, so the fallbacks
    // are not reached from here.
    return when (locale) {
        "en" -> when (monthNumber) {
            1 -> "Jan"; 2 -> "Feb"; 3 -> "Mar"
            4 -> "Apr"; 5 -> "May"; 6 -> "Jun"
            7 -> "Jul"; 8 -> "Aug"; 9 -> "Sep"
            10 -> "Oct"; 11 -> "Nov"; 12 -> "Dec"
            else -> "Jan"
        }
        else -> "${monthNumber}月"
    }
}
