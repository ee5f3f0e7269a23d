/*
 * Room data access for cached ticket messages: reads by ticket in createdAt order (as a live Flow
 * or once), upserts by messageId, and deletes by ticket, by id or by a cachedTime cutoff.
 * addMessagesToTicket pairs a one-shot read with a bulk insert inside one transaction.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface CachedTicketMessageDao {

    /**
     * Room re-emits this Flow whenever the table changes, so observers see new inserts without
     * polling.
     */
    @Query("SELECT * FROM cached_ticket_messages WHERE ticketId = :ticketId ORDER BY createdAt ASC")
    fun getMessagesForTicket(ticketId: String): Flow<List<CachedTicketMessage>>

    @Query("SELECT * FROM cached_ticket_messages WHERE ticketId = :ticketId ORDER BY createdAt ASC")
    suspend fun getMessagesForTicketOnce(ticketId: String): List<CachedTicketMessage>

    @Query("SELECT * FROM cached_ticket_messages WHERE messageId = :messageId")
    suspend fun getMessageById(messageId: String): CachedTicketMessage?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: CachedTicketMessage)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<CachedTicketMessage>)

    @Query("DELETE FROM cached_ticket_messages WHERE ticketId = :ticketId")
    suspend fun deleteMessagesForTicket(ticketId: String)

    @Query("DELETE FROM cached_ticket_messages WHERE messageId = :messageId")
    suspend fun deleteMessage(messageId: String)

    @Query("DELETE FROM cached_ticket_messages")
    suspend fun deleteAllMessages()

    /**
     * The comparison is strict, so a row whose cachedTime equals expiredTime is kept.
     */
    @Query("DELETE FROM cached_ticket_messages WHERE cachedTime < :expiredTime")
    suspend fun deleteExpiredMessages(expiredTime: Long)

    @Query("SELECT COUNT(*) FROM cached_ticket_messages WHERE ticketId = :ticketId")
    suspend fun getMessageCountForTicket(ticketId: String): Int

    /**
     * Returns null when the ticket has no cached rows, because MAX over no rows yields NULL.
     */
    @Query("SELECT MAX(createdAt) FROM cached_ticket_messages WHERE ticketId = :ticketId")
    suspend fun getLatestMessageTime(ticketId: String): Long?

    @Query("SELECT MIN(createdAt) FROM cached_ticket_messages WHERE ticketId = :ticketId")
    suspend fun getEarliestMessageTime(ticketId: String): Long?

    // Inserts only the messages not already cached for this ticket
    @Transaction
    suspend fun addMessagesToTicket(ticketId: String, messages: List<CachedTicketMessage>) {
        val existingMessageIds = getMessagesForTicketOnce(ticketId).map { it.messageId }.toSet()
        // Example: cached ids {a, b} and incoming {b, c} leave only c. Ids cached under another
        // ticket are not in this set, so REPLACE overwrites those rows.
        val newMessages = messages.filterNot { it.messageId in existingMessageIds }
        insertMessages(newMessages)
    }
}
