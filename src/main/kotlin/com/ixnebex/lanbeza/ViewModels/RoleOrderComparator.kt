/*
 * Orders role names as FREE, VIP, SVIP, then any other name.
 */
package com.ixnebex.lanbeza.ViewModels

/**
 * Role sorting comparator.
 */
internal class RoleOrderComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        // Matching is exact and case-sensitive, and unknown roles all rank 3.
        val orderA = when (a) {
            "FREE" -> 0
            "VIP" -> 1
            "SVIP" -> 2
            else -> 3
        }
        val orderB = when (b) {
            "FREE" -> 0
            "VIP" -> 1
            "SVIP" -> 2
            else -> 3
        }
        // Two unknown roles compare as equal.
        return orderA.compareTo(orderB)
    }
}
