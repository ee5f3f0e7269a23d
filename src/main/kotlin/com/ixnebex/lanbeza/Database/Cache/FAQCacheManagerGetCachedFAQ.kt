package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.AllFAQ

import io.github.aakira.napier.Napier

/**
 * Get cached FAQ items; returns an empty list if the cache is expired or cannot be read
 */
suspend fun FAQCacheManager.getCachedFAQ(ignoreExpiry: Boolean = false): List<AllFAQ> {


    return try {
        // ignoreExpiry lets the fallback paths read rows of any age; expiry is tracked under the
        // "all_faq" key.
        if (!ignoreExpiry && isCacheExpired("all_faq")) {
            Napier.i("[FAQ_CACHE] FAQ cache expired, returning empty list")
            return emptyList()
        }

        val cachedItems = faqDao.getAllFAQ()
        Napier.i("[FAQ_CACHE] Retrieved ${cachedItems.size} FAQ items from cache")
        cachedItems

    } catch (e: Exception) {
        // Callers cannot tell a read error from an empty cache.
        Napier.e("[FAQ_CACHE] Error getting cached FAQ: ${e.message}")
        emptyList()
    }
}
