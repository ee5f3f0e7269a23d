/*
 * Room queries for the cached_ticket_list table: bulk or single upserts, newest-first reads for
 * one username or for all rows, deletes, and an in-place status change.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedTicketListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(tickets: List<CachedTicketListItem>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTicket(ticket: CachedTicketListItem)

    /**
     * Rows come newest first by updatedAt; an unknown username yields an empty list.
     */
    @Query("SELECT * FROM cached_ticket_list WHERE username = :username ORDER BY updatedAt DESC")
    suspend fun getTicketsByUsername(username: String): List<CachedTicketListItem>

    @Query("SELECT * FROM cached_ticket_list ORDER BY updatedAt DESC")
    suspend fun getAllTickets(): List<CachedTicketListItem>

    @Query("DELETE FROM cached_ticket_list WHERE ticketId = :ticketId")
    suspend fun deleteTicket(ticketId: Long)

    @Query("DELETE FROM cached_ticket_list")
    suspend fun clearAll()

    /**
     * Only replyStatus changes; updatedAt is untouched, so the row keeps its place in the sorted
     * lists.
     */
    @Query("UPDATE cached_ticket_list SET replyStatus = :status WHERE ticketId = :ticketId")
    suspend fun updateStatus(ticketId: Long, status: String)
}
