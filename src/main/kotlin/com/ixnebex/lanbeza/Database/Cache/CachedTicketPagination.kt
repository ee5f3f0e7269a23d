/*
 * Room entity storing, per ticket, the last fetched page position and totals, stamped with
 * lastFetchTime.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.Clock

/**
 * lastFetchTime is set when each instance is built.
 */
@Entity(tableName = "cached_ticket_pagination")
data class CachedTicketPagination(
    @PrimaryKey
    val ticketId: String,
    val currentPage: Int,
    val totalPages: Int,
    val totalElements: Int,
    val hasNext: Boolean,
    val lastFetchTime: Long = Clock.System.now().toEpochMilliseconds()
)
