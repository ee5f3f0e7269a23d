/*
 * Saves ticket details stamped with current epoch milliseconds, then publishes the same record as
 * cached ticket info.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedTicketInfo
import kotlin.time.Clock

internal suspend fun ChatPanelViewModel.cacheTicketInfoInternal(ticketId: Long, ticketTitle: String, replyStatus: String) {
        val cachedTicketInfo = CachedTicketInfo(
            ticketId = ticketId,
            ticketTitle = ticketTitle,
            replyStatus = replyStatus,
            cacheTimestamp = Clock.System.now().toEpochMilliseconds()
        )
        cachedTicketInfoDao.insertTicketInfo(cachedTicketInfo)
        // This is set only after the insert, so an insert that throws leaves the state unchanged.
        _cachedTicketInfo.value = cachedTicketInfo
    }
