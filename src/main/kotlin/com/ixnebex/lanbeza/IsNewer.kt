@file:JvmName("PlatformKt")

package com.ixnebex.lanbeza

// Compares dotted version strings part by part; non-numeric or missing parts count as 0
fun isNewer(remote: String, local: String): Boolean {
    val r = remote.split('.').map { it.toIntOrNull() ?: 0 }
    val l = local.split('.').map { it.toIntOrNull() ?: 0 }

    val maxLength = maxOf(r.size, l.size)

    // Parts compare as numbers, so "1.10" beats "1.9"; "1.2" and "1.2.0" are equal.
    for (i in 0 until maxLength) {
        val remotePart = r.getOrNull(i) ?: 0
        val localPart = l.getOrNull(i) ?: 0

        if (remotePart != localPart) {
            return remotePart > localPart
        }
    }
    // Equal versions are never reported as newer.
    return false
}
