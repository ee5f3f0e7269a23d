/*
 * Stores and reads cached chat messages in the cached_ai_messages table through Room, implementing
 * CachedAIMessageDao. Writes run through performSuspending inside a write transaction, while the
 * one-shot reads use a read-only connection without a transaction. getMessagesByChatIdFlow goes
 * through createFlow, which re-runs its query whenever that table changes, so any insert, update
 * or delete here makes observers receive a fresh list. Every query prepares a statement, binds its
 * arguments by position starting at 1, steps through rows and closes the statement in a finally
 * block. The three list reads share one row-to-object mapping that looks columns up by name and
 * rebuilds each CachedAIMessage, turning the stored 0/1 flag back into a Boolean.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds one RoomDatabase and one insert adapter, both set in init; every method works only through
 * these two fields and keeps no other state between calls.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class CachedAIMessageDao_Impl(
  __db: RoomDatabase,
) : CachedAIMessageDao {
  /**
   * Source of every connection used below; each method borrows one through performSuspending or
   * createFlow rather than keeping a connection open.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert methods, so the INSERT text and the binding order
   * live in one place.
   */
  private val __insertAdapterOfCachedAIMessage: EntityInsertAdapter<CachedAIMessage>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedAIMessage = object : EntityInsertAdapter<CachedAIMessage>() {
      // INSERT OR REPLACE deletes a row that clashes on the primary key or a unique constraint and
      // writes the new values instead of raising an error, so re-caching a message already present
      // overwrites it, including any reaction or status set by the update methods.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_ai_messages` (`chatMessageId`,`chatId`,`senderType`,`senderId`,`senderUsername`,`messageText`,`createdAt`,`userReaction`,`isFunctionCalled`,`functionStatus`,`images`,`cacheTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indexes 1 to 12 must follow the column list in createQuery exactly; reordering
      // one without the other stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: CachedAIMessage) {
        statement.bindLong(1, entity.chatMessageId.toLong())
        statement.bindLong(2, entity.chatId.toLong())
        statement.bindText(3, entity.senderType)
        statement.bindText(4, entity.senderId)
        statement.bindText(5, entity.senderUsername)
        statement.bindText(6, entity.messageText)
        statement.bindLong(7, entity.createdAt)
        statement.bindText(8, entity.userReaction)
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers map any nonzero
        // value back to true.
        val _tmp: Int = if (entity.isFunctionCalled) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.functionStatus)
        statement.bindText(11, entity.images)
        // The entity's loadedAt value goes into the cacheTimestamp column, and the readers pass
        // that column back as the twelfth constructor argument.
        statement.bindLong(12, entity.loadedAt)
      }
    }
  }

  /**
   * Writes the whole list in one write transaction, so an exception on any element rolls back the
   * rows already inserted by that call; an empty list writes nothing.
   */
  public override suspend fun insertMessages(messages: List<CachedAIMessage>) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCachedAIMessage.insert(_connection, messages)
    }
  }

  /**
   * Same replace-on-conflict insert for a single message, run in its own write transaction.
   */
  public override suspend fun insertMessage(message: CachedAIMessage) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCachedAIMessage.insert(_connection, message)
    }
  }

  public override suspend fun getMessagesByChatId(chatId: Int): List<CachedAIMessage> {
    // Newest first by createdAt; rows with equal createdAt come back in no guaranteed order. A
    // chatId with no rows gives an empty list.
    val _sql: String = "SELECT * FROM cached_ai_messages WHERE chatId = ? ORDER BY createdAt DESC"
    // The second argument marks the connection read-only and the third skips the transaction,
    // since a single SELECT needs neither.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, chatId.toLong())
        // Columns are found by name in the result of SELECT *, so the mapping does not depend on
        // the table's column order; a missing column throws before any row is read.
        val _columnIndexOfChatMessageId: Int = getColumnIndexOrThrow(_stmt, "chatMessageId")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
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
        val _result: MutableList<CachedAIMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAIMessage
          val _tmpChatMessageId: Int
          // getLong followed by toInt keeps only the low 32 bits, so ids must fit in Int, as they
          // do when written through bind above.
          _tmpChatMessageId = _stmt.getLong(_columnIndexOfChatMessageId).toInt()
          val _tmpChatId: Int
          _tmpChatId = _stmt.getLong(_columnIndexOfChatId).toInt()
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
          val _tmpIsFunctionCalled: Boolean
          val _tmp: Int
          // Reverse of the 1/0 encoding in bind: 0 becomes false and every other value true.
          _tmp = _stmt.getLong(_columnIndexOfIsFunctionCalled).toInt()
          _tmpIsFunctionCalled = _tmp != 0
          val _tmpFunctionStatus: String
          _tmpFunctionStatus = _stmt.getText(_columnIndexOfFunctionStatus)
          val _tmpImages: String
          _tmpImages = _stmt.getText(_columnIndexOfImages)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          // Arguments are positional, so their order must match the CachedAIMessage constructor
          // parameters, not the column order of the table.
          _item = CachedAIMessage(_tmpChatMessageId,_tmpChatId,_tmpSenderType,_tmpSenderId,_tmpSenderUsername,_tmpMessageText,_tmpCreatedAt,_tmpUserReaction,_tmpIsFunctionCalled,_tmpFunctionStatus,_tmpImages,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when binding, column lookup or
        // reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Not suspend: returns a cold Flow that runs the query when collected and again each time a
   * write to cached_ai_messages invalidates it, emitting the full list every time.
   */
  public override fun getMessagesByChatIdFlow(chatId: Int): Flow<List<CachedAIMessage>> {
    val _sql: String = "SELECT * FROM cached_ai_messages WHERE chatId = ? ORDER BY createdAt DESC"
    // false keeps the query outside a transaction; the array names the tables whose changes
    // trigger a re-query.
    return createFlow(__db, false, arrayOf("cached_ai_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // chatId is captured when the Flow is created, so every re-run queries the same chat.
        _stmt.bindLong(_argIndex, chatId.toLong())
        val _columnIndexOfChatMessageId: Int = getColumnIndexOrThrow(_stmt, "chatMessageId")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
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
        val _result: MutableList<CachedAIMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAIMessage
          val _tmpChatMessageId: Int
          _tmpChatMessageId = _stmt.getLong(_columnIndexOfChatMessageId).toInt()
          val _tmpChatId: Int
          _tmpChatId = _stmt.getLong(_columnIndexOfChatId).toInt()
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
          val _tmpIsFunctionCalled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFunctionCalled).toInt()
          _tmpIsFunctionCalled = _tmp != 0
          val _tmpFunctionStatus: String
          _tmpFunctionStatus = _stmt.getText(_columnIndexOfFunctionStatus)
          val _tmpImages: String
          _tmpImages = _stmt.getText(_columnIndexOfImages)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedAIMessage(_tmpChatMessageId,_tmpChatId,_tmpSenderType,_tmpSenderId,_tmpSenderUsername,_tmpMessageText,_tmpCreatedAt,_tmpUserReaction,_tmpIsFunctionCalled,_tmpFunctionStatus,_tmpImages,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessageCount(chatId: Int): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_ai_messages WHERE chatId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, chatId.toLong())
        val _result: Int
        // COUNT(*) yields one row even when no message matches, so this branch normally runs and
        // reads 0 for an empty chat; the else branch covers a missing row.
        if (_stmt.step()) {
          val _tmp: Int
          // Index 0 is the only column of the count result; toInt keeps the low 32 bits.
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

  public override suspend fun getMessagesBeforeTimestamp(
    chatId: Int,
    beforeTimestamp: Long,
    limit: Int,
  ): List<CachedAIMessage> {
    // Strictly older than beforeTimestamp, newest first, at most limit rows. Example: rows at
    // createdAt 100, 200 and 300 with beforeTimestamp 300 and limit 1 give only the 200 row,
    // because the row at exactly 300 is excluded. In SQLite a negative LIMIT means no bound and 0
    // returns nothing.
    val _sql: String = "SELECT * FROM cached_ai_messages WHERE chatId = ? AND createdAt < ? ORDER BY createdAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, chatId.toLong())
        // Indexes 1, 2 and 3 follow the order of the ? marks: chatId, then the createdAt bound,
        // then the LIMIT value.
        _argIndex = 2
        _stmt.bindLong(_argIndex, beforeTimestamp)
        _argIndex = 3
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfChatMessageId: Int = getColumnIndexOrThrow(_stmt, "chatMessageId")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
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
        val _result: MutableList<CachedAIMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAIMessage
          val _tmpChatMessageId: Int
          _tmpChatMessageId = _stmt.getLong(_columnIndexOfChatMessageId).toInt()
          val _tmpChatId: Int
          _tmpChatId = _stmt.getLong(_columnIndexOfChatId).toInt()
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
          val _tmpIsFunctionCalled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFunctionCalled).toInt()
          _tmpIsFunctionCalled = _tmp != 0
          val _tmpFunctionStatus: String
          _tmpFunctionStatus = _stmt.getText(_columnIndexOfFunctionStatus)
          val _tmpImages: String
          _tmpImages = _stmt.getText(_columnIndexOfImages)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedAIMessage(_tmpChatMessageId,_tmpChatId,_tmpSenderType,_tmpSenderId,_tmpSenderUsername,_tmpMessageText,_tmpCreatedAt,_tmpUserReaction,_tmpIsFunctionCalled,_tmpFunctionStatus,_tmpImages,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only userReaction of the row whose chatMessageId matches; with no match nothing
   * changes and no error is raised. A later insert of the same message replaces this value.
   */
  public override suspend fun updateMessageReaction(messageId: Int, reaction: String) {
    val _sql: String = "UPDATE cached_ai_messages SET userReaction = ? WHERE chatMessageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reaction)
        _argIndex = 2
        _stmt.bindLong(_argIndex, messageId.toLong())
        // step() executes the UPDATE; its Boolean result is not used because an UPDATE returns no
        // rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same pattern as updateMessageReaction but for functionStatus, run in its own write
   * transaction.
   */
  public override suspend fun updateFunctionStatus(messageId: Int, functionStatus: String) {
    val _sql: String = "UPDATE cached_ai_messages SET functionStatus = ? WHERE chatMessageId = ?"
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
   * Removes every cached message of one chat; collected Flows for that chat then emit an empty
   * list.
   */
  public override suspend fun deleteMessagesByChatId(chatId: Int) {
    val _sql: String = "DELETE FROM cached_ai_messages WHERE chatId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, chatId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by chatMessageId alone without checking chatId; a missing id is not an error.
   */
  public override suspend fun deleteMessage(messageId: Int) {
    val _sql: String = "DELETE FROM cached_ai_messages WHERE chatMessageId = ?"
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
   * Empties the table for all chats in one statement; each collected Flow re-queries and emits an
   * empty list.
   */
  public override suspend fun clearAllMessages() {
    val _sql: String = "DELETE FROM cached_ai_messages"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column is bound and read as a plain integer or text value, with the
     * Boolean converted inline, so no type converter class is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
