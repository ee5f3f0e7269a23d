/*
 * Keeps a local cache of chat messages in the SQLite table `cached_chat_messages` and reads it
 * back through Room's connection API. Writes go through one insert adapter that binds an entity to
 * twelve placeholders and replaces any conflicting row, or through single UPDATE and DELETE
 * statements keyed by ticket or message id. Reads look up column indexes by name and rebuild a
 * CachedChatPanelMessage from each row. Every suspend method runs on the shared RoomDatabase
 * through performSuspending: selects are read-only and writes run in a transaction. The Flow query
 * re-runs whenever that table is invalidated, so writes made through this class reach its
 * collectors.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements CachedChatPanelMessageDao over one RoomDatabase; each method prepares its own
 * statement and closes it in a finally block, so an exception while binding or mapping still
 * releases the statement.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVAL")
public class CachedChatPanelMessageDao_Impl(
  __db: RoomDatabase,
) : CachedChatPanelMessageDao {
  /**
   * Shared by every method; all connections, transactions and table invalidation go through this
   * database.
   */
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Turns one CachedChatPanelMessage into one row. The insert methods reuse it for single entities
   * and for lists.
   */
  private val __insertAdapterOfCachedChatPanelMessage: EntityInsertAdapter<CachedChatPanelMessage> = object : EntityInsertAdapter<CachedChatPanelMessage>() {
    // INSERT OR REPLACE makes SQLite delete any existing row that clashes on a key or unique
    // constraint before it inserts the new one, so inserting the same message twice leaves one row
    // holding the newer values. The twelve placeholders match bind indexes 1 to 12 below in this
    // exact column order.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_chat_messages` (`ticketMessageId`,`ticketId`,`senderType`,`senderId`,`senderUsername`,`messageText`,`createdAt`,`userReaction`,`isFunctionCalled`,`functionStatus`,`images`,`cacheTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CachedChatPanelMessage) {
      // Int ids are widened to Long because SQLite binds integers as 64-bit values; the read path
      // narrows them back with toInt.
      statement.bindLong(1, entity.ticketMessageId.toLong())
      statement.bindLong(2, entity.ticketId.toLong())
      statement.bindText(3, entity.senderType)
      statement.bindText(4, entity.senderId)
      statement.bindText(5, entity.senderUsername)
      statement.bindText(6, entity.messageText)
      statement.bindLong(7, entity.createdAt)
      statement.bindText(8, entity.userReaction)
      // SQLite has no boolean type, so the flag is stored as 1 or 0, and the readers treat any
      // non-zero value as true.
      val _tmp: Int = if (entity.isFunctionCalled) 1 else 0
      statement.bindLong(9, _tmp.toLong())
      statement.bindText(10, entity.functionStatus)
      statement.bindText(11, entity.images)
      // The entity property cachedAt fills the column named cacheTimestamp. The readers map that
      // column back into the twelfth constructor argument, so the two names must stay paired.
      statement.bindLong(12, entity.cachedAt)
    }
  }

  /**
   * The whole list is inserted inside one write transaction, so a failure partway rolls back every
   * row from that call; an empty list writes nothing.
   */
  public override suspend fun insertMessages(messages: List<CachedChatPanelMessage>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedChatPanelMessage.insert(_connection, messages)
  }

  /**
   * Same replace-on-conflict insert for a single message, in its own write transaction.
   */
  public override suspend fun insertMessage(message: CachedChatPanelMessage): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedChatPanelMessage.insert(_connection, message)
  }

  /**
   * Returns every cached message for one ticket, newest first, or an empty list when the ticket
   * has no rows.
   */
  public override suspend fun getMessagesByTicketId(ticketId: Int): List<CachedChatPanelMessage> {
    // Rows with equal createdAt have no defined order relative to each other, because createdAt is
    // the only sort key.
    val _sql: String = "SELECT * FROM cached_chat_messages WHERE ticketId = ? ORDER BY createdAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ticketId.toLong())
        // Indexes are resolved by column name once, before the row loop, so the mapping does not
        // depend on the table's column order; a missing column throws here.
        val _columnIndexOfTicketMessageId: Int = getColumnIndexOrThrow(_stmt, "ticketMessageId")
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfSenderType: Int = getColumnIndexOrThrow(_stmt, "senderType")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfSenderUsername: Int = getColumnIndexOrThrow(_stmt, "senderUsername")
        val _columnIndexOfMessageText: Int = getColumnIndexOrThrow(_stmt, "messageText")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUserReaction: Int = getColumnIndexOrThrow(_stmt, "userReaction")
        val _columnIndexOfIsFunctionCalled: Int = getColumnIndexOrThrow(_stmt, "isFunctionCalled")
        val _columnIndexOfFunctionStatus: Int = getColumnIndexOrThrow(_stmt, "functionStatus")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedChatPanelMessage> = mutableListOf()
        // step() advances one row at a time and returns false once the result set is exhausted.
        while (_stmt.step()) {
          val _item: CachedChatPanelMessage
          val _tmpTicketMessageId: Int
          // The stored 64-bit value is narrowed with toInt, so a value outside the Int range would
          // wrap instead of failing.
          _tmpTicketMessageId = _stmt.getLong(_columnIndexOfTicketMessageId).toInt()
          val _tmpTicketId: Int
          _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId).toInt()
          val _tmpSenderType: String
          _tmpSenderType = _stmt.getText(_columnIndexOfSenderType)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpSenderUsername: String
          _tmpSenderUsername = _stmt.getText(_columnIndexOfSenderUsername)
          val _tmpMessageText: String
          _tmpMessageText = _stmt.getText(_columnIndexOfMessageText)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUserReaction: String
          _tmpUserReaction = _stmt.getText(_columnIndexOfUserReaction)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFunctionCalled).toInt()
          val _tmpIsFunctionCalled: Boolean
          // Reverses the 1/0 encoding used by the insert adapter.
          _tmpIsFunctionCalled = _tmp != 0
          val _tmpFunctionStatus: String
          _tmpFunctionStatus = _stmt.getText(_columnIndexOfFunctionStatus)
          val _tmpImages: String
          _tmpImages = _stmt.getText(_columnIndexOfImages)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          // The arguments are positional, so their order must match the CachedChatPanelMessage
          // constructor exactly.
          _item = CachedChatPanelMessage(_tmpTicketMessageId,_tmpTicketId,_tmpSenderType,_tmpSenderId,_tmpSenderUsername,_tmpMessageText,_tmpCreatedAt,_tmpUserReaction,_tmpIsFunctionCalled,_tmpFunctionStatus,_tmpImages,_tmpCacheTimestamp)
          _result.add(_item)
        }
        // The list is the value of the block, so performSuspending returns it to the caller.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the ticket's messages, newest first, when collected and again after every invalidation
   * of cached_chat_messages. A write for a different ticket also triggers a fresh query and
   * emission, because tracking is per table, not per row.
   */
  public override fun getMessagesByTicketIdFlow(ticketId: Int): Flow<List<CachedChatPanelMessage>> {
    val _sql: String = "SELECT * FROM cached_chat_messages WHERE ticketId = ? ORDER BY createdAt DESC"
    // The table-name array is what the invalidation tracker watches; the false argument runs each
    // re-query outside a transaction.
    return createFlow(__db, false, arrayOf("cached_chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ticketId.toLong())
        val _columnIndexOfTicketMessageId: Int = getColumnIndexOrThrow(_stmt, "ticketMessageId")
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfSenderType: Int = getColumnIndexOrThrow(_stmt, "senderType")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfSenderUsername: Int = getColumnIndexOrThrow(_stmt, "senderUsername")
        val _columnIndexOfMessageText: Int = getColumnIndexOrThrow(_stmt, "messageText")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUserReaction: Int = getColumnIndexOrThrow(_stmt, "userReaction")
        val _columnIndexOfIsFunctionCalled: Int = getColumnIndexOrThrow(_stmt, "isFunctionCalled")
        val _columnIndexOfFunctionStatus: Int = getColumnIndexOrThrow(_stmt, "functionStatus")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedChatPanelMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedChatPanelMessage
          val _tmpTicketMessageId: Int
          _tmpTicketMessageId = _stmt.getLong(_columnIndexOfTicketMessageId).toInt()
          val _tmpTicketId: Int
          _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId).toInt()
          val _tmpSenderType: String
          _tmpSenderType = _stmt.getText(_columnIndexOfSenderType)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpSenderUsername: String
          _tmpSenderUsername = _stmt.getText(_columnIndexOfSenderUsername)
          val _tmpMessageText: String
          _tmpMessageText = _stmt.getText(_columnIndexOfMessageText)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUserReaction: String
          _tmpUserReaction = _stmt.getText(_columnIndexOfUserReaction)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFunctionCalled).toInt()
          val _tmpIsFunctionCalled: Boolean
          _tmpIsFunctionCalled = _tmp != 0
          val _tmpFunctionStatus: String
          _tmpFunctionStatus = _stmt.getText(_columnIndexOfFunctionStatus)
          val _tmpImages: String
          _tmpImages = _stmt.getText(_columnIndexOfImages)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedChatPanelMessage(_tmpTicketMessageId,_tmpTicketId,_tmpSenderType,_tmpSenderId,_tmpSenderUsername,_tmpMessageText,_tmpCreatedAt,_tmpUserReaction,_tmpIsFunctionCalled,_tmpFunctionStatus,_tmpImages,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts a ticket's cached rows without loading them.
   */
  public override suspend fun getMessageCount(ticketId: Int): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_chat_messages WHERE ticketId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ticketId.toLong())
        val _result: Int
        // COUNT(*) always yields exactly one row, so the else branch returning 0 is only a
        // fallback.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the single COUNT result column.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Pages backwards through a ticket's history. It returns up to limit messages strictly older
   * than beforeTimestamp, newest first. For example, with createdAt values 100, 200 and 300,
   * beforeTimestamp 300 and limit 1 return only the 200 row. Passing that row's createdAt as the
   * next cursor yields 100.
   */
  public override suspend fun getMessagesBeforeTimestamp(
    ticketId: Int,
    beforeTimestamp: Long,
    limit: Int,
  ): List<CachedChatPanelMessage> {
    // The comparison is strict, so rows whose createdAt equals the cursor are excluded. In SQLite
    // a limit of 0 returns nothing, and a negative limit returns every matching row.
    val _sql: String = "SELECT * FROM cached_chat_messages WHERE ticketId = ? AND createdAt < ? ORDER BY createdAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ticketId.toLong())
        // Bind indexes follow the order of the placeholders: ticket id, then cursor, then limit.
        _argIndex = 2
        _stmt.bindLong(_argIndex, beforeTimestamp)
        _argIndex = 3
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfTicketMessageId: Int = getColumnIndexOrThrow(_stmt, "ticketMessageId")
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfSenderType: Int = getColumnIndexOrThrow(_stmt, "senderType")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfSenderUsername: Int = getColumnIndexOrThrow(_stmt, "senderUsername")
        val _columnIndexOfMessageText: Int = getColumnIndexOrThrow(_stmt, "messageText")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUserReaction: Int = getColumnIndexOrThrow(_stmt, "userReaction")
        val _columnIndexOfIsFunctionCalled: Int = getColumnIndexOrThrow(_stmt, "isFunctionCalled")
        val _columnIndexOfFunctionStatus: Int = getColumnIndexOrThrow(_stmt, "functionStatus")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedChatPanelMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedChatPanelMessage
          val _tmpTicketMessageId: Int
          _tmpTicketMessageId = _stmt.getLong(_columnIndexOfTicketMessageId).toInt()
          val _tmpTicketId: Int
          _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId).toInt()
          val _tmpSenderType: String
          _tmpSenderType = _stmt.getText(_columnIndexOfSenderType)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpSenderUsername: String
          _tmpSenderUsername = _stmt.getText(_columnIndexOfSenderUsername)
          val _tmpMessageText: String
          _tmpMessageText = _stmt.getText(_columnIndexOfMessageText)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUserReaction: String
          _tmpUserReaction = _stmt.getText(_columnIndexOfUserReaction)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFunctionCalled).toInt()
          val _tmpIsFunctionCalled: Boolean
          _tmpIsFunctionCalled = _tmp != 0
          val _tmpFunctionStatus: String
          _tmpFunctionStatus = _stmt.getText(_columnIndexOfFunctionStatus)
          val _tmpImages: String
          _tmpImages = _stmt.getText(_columnIndexOfImages)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedChatPanelMessage(_tmpTicketMessageId,_tmpTicketId,_tmpSenderType,_tmpSenderId,_tmpSenderUsername,_tmpMessageText,_tmpCreatedAt,_tmpUserReaction,_tmpIsFunctionCalled,_tmpFunctionStatus,_tmpImages,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the reaction on the row whose ticketMessageId matches. If no row matches, nothing changes
   * and no error is raised.
   */
  public override suspend fun updateMessageReaction(messageId: Int, reaction: String) {
    val _sql: String = "UPDATE cached_chat_messages SET userReaction = ? WHERE ticketMessageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reaction)
        _argIndex = 2
        _stmt.bindLong(_argIndex, messageId.toLong())
        // A single step executes the UPDATE; the number of changed rows is not read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same keyed single-row update as updateMessageReaction, applied to functionStatus; the new
   * status text is stored unchanged.
   */
  public override suspend fun updateFunctionStatus(messageId: Int, functionStatus: String) {
    val _sql: String = "UPDATE cached_chat_messages SET functionStatus = ? WHERE ticketMessageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, functionStatus)
        _argIndex = 2
        _stmt.bindLong(_argIndex, messageId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every cached message for one ticket in a single write transaction; Flow collectors for
   * any ticket are notified.
   */
  public override suspend fun deleteMessagesByTicketId(ticketId: Int) {
    val _sql: String = "DELETE FROM cached_chat_messages WHERE ticketId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ticketId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes at most one row, matched by ticketMessageId; an unknown id leaves the table unchanged.
   */
  public override suspend fun deleteMessage(messageId: Int) {
    val _sql: String = "DELETE FROM cached_chat_messages WHERE ticketMessageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, messageId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An unfiltered DELETE empties the whole cache, so every active Flow re-emits, and for each
   * ticket the new list is empty.
   */
  public override suspend fun clearAllMessages() {
    val _sql: String = "DELETE FROM cached_chat_messages"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An empty converter list is enough because every column is stored as an Int, Long or String,
   * and the Boolean field is encoded inline as 1 or 0.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
