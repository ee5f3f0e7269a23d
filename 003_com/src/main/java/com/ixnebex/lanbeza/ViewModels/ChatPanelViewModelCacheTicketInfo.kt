package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedTicketInfo
import kotlin.time.Clock

private suspend fun ChatPanelViewModel.cacheTicketInfo(ticketId: Long, ticketTitle: String, replyStatus: String) {
        val cachedTicketInfo = CachedTicketInfo(
            ticketId = ticketId,
            ticketTitle = ticketTitle,
            ticketStatus = replyStatus,
            lastUpdatedTimestamp = Clock.System.now().toEpochMilliseconds()
        )
        // The database write comes first, so if it throws, the in-memory value is left unchanged.
        cachedTicketInfoDao.insertTicketInfo(cachedTicketInfo)
        _cachedTicketInfo.value = cachedTicketInfo
    }
