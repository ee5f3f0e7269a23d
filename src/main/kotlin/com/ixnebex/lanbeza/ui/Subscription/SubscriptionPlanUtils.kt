/*
 * Top-level, stateless helpers for subscription plan screens. They turn prices in cents and
 * durations in days into display text, choose a badge text by ranking roles, size a card grid,
 * pick icons by matching text or role, and return light or dark colours. Every localized word is
 * passed in by the caller, so these functions only join and compare strings.
 */
package com.ixnebex.lanbeza.ui.Subscription

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import lanbeza.composeapp.generated.resources.Res
import lanbeza.composeapp.generated.resources.sub2
import lanbeza.composeapp.generated.resources.sub4
import lanbeza.composeapp.generated.resources.sub5
import lanbeza.composeapp.generated.resources.subdown10
import lanbeza.composeapp.generated.resources.subdown11
import lanbeza.composeapp.generated.resources.subdown9
import org.jetbrains.compose.resources.DrawableResource

/**
 * The receiver is treated as cents, and a whole amount drops its fraction: 500 gives "5", 1999
 * gives "19.99", and 1905 gives "19.05" because the cents are padded to two digits.
 */
fun Long.toCurrencyString(): String {
    val dollars = this / 100
    val cents = this % 100
    return if (cents == 0L) {
        dollars.toString()
    } else {
        "$dollars.${cents.toString().padStart(2, '0')}"
    }
}

/**
 * Known day counts map to fixed labels. Other counts test whole years before whole months, so 1095
 * gives "3-year" and 360 gives "12-month". Other examples: 60 gives "2-month" and 45 gives
 * "45-day".
 */
fun formatDuration(
    duration: Int,
    dayText: String,
    monthText: String,
    yearText: String,
): String =
    when (duration) {
        3 -> "3-$dayText"
        7 -> "7-$dayText"
        30 -> "1-$monthText"
        90 -> "3-$monthText"
        180 -> "6-$monthText"
        365 -> "1-$yearText"
        730 -> "2-$yearText"
        else -> when {
            duration % 365 == 0 -> "${duration / 365}-$yearText"
            duration % 30 == 0 -> "${duration / 30}-$monthText"
            else -> "$duration-$dayText"
        }
    }

fun getSubscriptionBadgeText(
    userRole: String?,
    targetRole: String,
    renewText: String,
    upgradeText: String,
): String? {
    // FREE users never see a badge. Unknown roles and a null role rank as 0, the same as FREE.
    if (userRole == "FREE") return null

    val rolePriority = mapOf("FREE" to 0, "VIP" to 1, "SVIP" to 2)
    val userPriority = rolePriority[userRole] ?: 0
    val targetPriority = rolePriority[targetRole] ?: 0

    // Equal roles are checked first, so the user's own plan shows the renew text. A null role,
    // which ranks 0, gets the upgrade text for VIP or SVIP. A lower target, such as SVIP viewing
    // VIP, gives null.
    return when {
        userRole == targetRole -> renewText
        userPriority < targetPriority -> upgradeText
        else -> null
    }
}

/**
 * Adding one spacing to the width allows for n cards needing only n-1 gaps. For example, width
 * 700, card 200 and spacing 16 give 716/216 = 3.3, which becomes 3 columns. Any result below one
 * is raised to 1.
 */
fun calculateGridColumns(availableWidth: Dp, minCardWidth: Dp, cardSpacing: Dp): Int {
    return ((availableWidth + cardSpacing) / (minCardWidth + cardSpacing))
        .toInt()
        .coerceAtLeast(1)
}

/**
 * Matches English words without regard to case, or Chinese unit words, checking day, then month,
 * then year; the first match wins. Text with no unit gives null.
 */
fun getDurationIcon(displayDuration: String): DrawableResource? {
    return when {
        displayDuration.contains("Day", ignoreCase = true) ||
            displayDuration.contains("天") -> Res.drawable.subdown9

        displayDuration.contains("Month", ignoreCase = true) ||
            displayDuration.contains("个月") -> Res.drawable.subdown10

        displayDuration.contains("Year", ignoreCase = true) ||
            displayDuration.contains("年") -> Res.drawable.subdown11

        else -> null
    }
}

fun getRoleIcon(userRole: String?): DrawableResource {
    return when {
        userRole == "VIP" -> Res.drawable.sub4
        userRole == "SVIP" -> Res.drawable.sub5
        else -> Res.drawable.sub2
    }
}

/**
 * VIP and SVIP icons are drawn at 24dp, and every other role's default icon at 30dp, both
 * multiplied by scale.
 */
fun getRoleIconHeight(userRole: String?, scale: Float): Dp {
    return when {
        userRole == "VIP" || userRole == "SVIP" -> 24.dp * scale
        else -> 30.dp * scale
    }
}

/**
 * These theme colour helpers each return one fixed colour per theme flag.
 */
fun getThemedTextColor(isDarkTheme: Boolean): Color {
    return if (isDarkTheme) Color.White else Color(0xFF1A1A1A)
}

fun getThemedSecondaryTextColor(isDarkTheme: Boolean): Color {
    return if (isDarkTheme) Color(0xFFA5A5A5) else Color(0xFF989898)
}

fun getThemedCardBackground(isDarkTheme: Boolean): Color {
    return if (isDarkTheme) Color(0xFF3F342E) else Color.White
}

fun getThemedBorderColor(isDarkTheme: Boolean): Color {
    return if (isDarkTheme) Color(0xFF483D37) else Color(0xFFE6E2E2)
}

fun getThemedDividerColor(isDarkTheme: Boolean): Color {
    return if (isDarkTheme) Color(0xFF6C5C54) else Color(0xFFE6E2E2)
}
