package com.ixnebex.lanbeza.ViewModels

/**
 * Orders image keys by cache state: local data first, then local URLs, then network, then unknown
 */
class AnnouncementCacheComparator(private val cacheAnalysis: Map<String, String>):
    Comparator<String> {
    /**
     * Keys missing from the map or with other states rank last; equal ranks return 0, so a stable
     * sort keeps their order.
     */
    override fun compare(a: String, b: String): Int {
        val priorityA = when (cacheAnalysis[a]) {
            "LOCAL_DATA" -> 0
            "LOCAL_URL" -> 1
            "NETWORK_REQUIRED" -> 2
            else -> 3
        }
        val priorityB = when (cacheAnalysis[b]) {
            "LOCAL_DATA" -> 0
            "LOCAL_URL" -> 1
            "NETWORK_REQUIRED" -> 2
            else -> 3
        }
        return priorityA.compareTo(priorityB)
    }
}
