/*
 * Room data access for per-ticket pagination rows: lookup by ticketId, upsert, and deletes by
 * ticket, for all rows, or by a lastFetchTime cutoff.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedTicketPaginationDao {
    
    /**
     * Returns null when no pagination row exists for the ticket.
     */
    @Query("SELECT * FROM cached_ticket_pagination WHERE ticketId = :ticketId")
    suspend fun getPaginationInfo(ticketId: String): CachedTicketPagination?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPaginationInfo(paginationInfo: CachedTicketPagination)
    
    @Query("DELETE FROM cached_ticket_pagination WHERE ticketId = :ticketId")
    suspend fun deletePaginationInfo(ticketId: String)
    
    @Query("DELETE FROM cached_ticket_pagination")
    suspend fun deleteAllPaginationInfo()
    
    /**
     * Rows fetched exactly at expiredTime survive, and only strictly older ones are removed.
     */
    @Query("DELETE FROM cached_ticket_pagination WHERE lastFetchTime < :expiredTime")
    suspend fun deleteExpiredPaginationInfo(expiredTime: Long)
}
