/*
 * Returns a new list ordered by createdAt descending, so the newest message comes first.
 */
package com.ixnebex.lanbeza.Database.Cache

internal fun TicketMessageCacheManager.sortNewestFirst(
    list: List<CachedTicketMessage>
): List<CachedTicketMessage> {
    return list.sortedWith(Comparator { a, b ->
        compareValues(b.createdAt, a.createdAt)
    })
}
