package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.Message
import com.ixnebex.lanbeza.Network.MessagePaginationInfo

import kotlinx.datetime.Clock

/**
 * Extension function to convert Message to CachedTicketMessage
 */
fun Message.toCachedMessage(ticketId: String): CachedTicketMessage {
    // Create unique identifier using ticket id + message content hash + current time
    val uniqueData = "${createdAt}_${senderId}_${type}_${data}_${imageUrl ?: ""}"
    // Whole milliseconds become nanoseconds plus the sub-millisecond part: 1000 ms and 123456789
    // ns-of-second give 1000456789. The clock is read twice, so both reads may differ.
    val currentTimeNanos = Clock.System.now().toEpochMilliseconds() * 1_000_000 + 
                          Clock.System.now().nanosecondsOfSecond % 1_000_000
    // The time suffix makes every call unique, so converting the same message twice stores two
    // rows.
    val messageId = "${ticketId}_${uniqueData.hashCode()}_${currentTimeNanos}"
    
    return CachedTicketMessage(
        messageId = messageId,
        ticketId = ticketId,
        type = type,
        data = data,
        createdAt = createdAt,
        isUserMessage = isUserMessage,
        imageUrl = imageUrl,
        senderId = senderId,
        isSystemNotice = isSystemNotice
    )
}

/**
 * Extension function to convert CachedTicketMessage back to Message
 */
fun CachedTicketMessage.toMessage(): Message {
    return Message(
        type = type,
        data = data,
        createdAt = createdAt,
        isUserMessage = isUserMessage,
        imageUrl = imageUrl,
        senderId = senderId,
        isSystemNotice = isSystemNotice
    )
}

/**
 * Extension function to convert MessagePaginationInfo to CachedTicketPagination
 */
fun MessagePaginationInfo.toCachedPagination(ticketId: String): CachedTicketPagination {
    return CachedTicketPagination(
        ticketId = ticketId,
        currentPage = currentPage,
        totalPages = totalPages,
        totalElements = totalElements,
        hasNext = hasNext
    )
}

/**
 * Extension function to convert CachedTicketPagination back to MessagePaginationInfo
 */
fun CachedTicketPagination.toMessagePaginationInfo(): MessagePaginationInfo {
    // The last four positional values are not cached and always come back as false, false, false
    // and 0.
    return MessagePaginationInfo(
        currentPage = currentPage,
        totalPages = totalPages,
        totalElements = totalElements,
        hasNext = hasNext,
        false,
        false,
        false,
        0
    )
}
