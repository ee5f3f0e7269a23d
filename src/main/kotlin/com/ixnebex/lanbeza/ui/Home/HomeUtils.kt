/*
 * Formats milliseconds as zero-padded hours, minutes and seconds, with hours unbounded; for
 * example, 90061000 gives "25 : 01 : 01".
 */
package com.ixnebex.lanbeza.ui.Home

fun formatTime(milliseconds: Long): String {
    val seconds = (milliseconds / 1000) % 60
    val minutes = (milliseconds / 1000 / 60) % 60
    val hours = (milliseconds / 1000 / 60 / 60)

    val hourStr = hours.toString().padStart(2, '0')
    val minuteStr = minutes.toString().padStart(2, '0')
    val secondStr = seconds.toString().padStart(2, '0')

    return "$hourStr : $minuteStr : $secondStr"
}
