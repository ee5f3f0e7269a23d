package com.ixnebex.lanbeza.CrossPlatformUtils

// Returns true when version is lower than or equal to target; missing or non-numeric parts count as 0.
fun compareWindowsVersion(version: String, target: String):Boolean {
    val vParts = version.split(".").map { it.toIntOrNull() ?: 0 }
    val tParts = target.split(".").map { it.toIntOrNull() ?: 0 }
    // Example: "10.0" vs "10.0.19041" compares 10,0,0 with 10,0,19041, so it returns true.
    val maxLen = maxOf(vParts.size, tParts.size)
    for (i in 0 until maxLen) {
        val v = vParts.getOrElse(i) { 0 }
        val t = tParts.getOrElse(i) { 0 }
        if (v < t) return true
        if (v > t) return false
    }
    // Every part matched, so equal versions count as lower-or-equal.
    return true
}
