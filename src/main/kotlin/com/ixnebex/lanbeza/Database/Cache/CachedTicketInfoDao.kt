/*
 * Room queries on the cached_ticket_info table: upsert, lookup and delete keyed by ticketId, and a
 * full wipe.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedTicketInfoDao {
    /**
     * REPLACE overwrites any row with the same ticketId, refreshing its fields.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTicketInfo(info: CachedTicketInfo)

    @Query("SELECT * FROM cached_ticket_info WHERE ticketId = :ticketId")
    suspend fun getTicketInfo(ticketId: Long): CachedTicketInfo?

    @Query("DELETE FROM cached_ticket_info WHERE ticketId = :ticketId")
    suspend fun deleteTicketInfo(ticketId: Long)

    @Query("DELETE FROM cached_ticket_info")
    suspend fun clearAll()
}
