/*
 * Implements the ticket message cache DAO on Room's SQLite statements. Messages are written
 * through one INSERT OR REPLACE adapter that binds ten columns, and the three row-reading queries
 * repeat the same column-to-field mapping, so a schema change must be mirrored in the bind code
 * and in each of them. getMessagesForTicket returns a Flow that Room re-runs when
 * cached_ticket_messages changes, while the other reads and all writes are one-shot suspend calls.
 * addMessagesToTicket wraps the interface's own default body in a transaction.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedTicketMessageDao_Impl(
  __db: RoomDatabase,
) : CachedTicketMessageDao {
  private val __db: RoomDatabase

  /**
   * Shared by insertMessage and insertMessages; an insert that conflicts with a stored row
   * replaces it, so caching the same message again overwrites the old copy.
   */
  private val __insertAdapterOfCachedTicketMessage: EntityInsertAdapter<CachedTicketMessage>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedTicketMessage = object : EntityInsertAdapter<CachedTicketMessage>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_ticket_messages` (`messageId`,`ticketId`,`type`,`data`,`createdAt`,`isUserMessage`,`imageUrl`,`senderId`,`isSystemNotice`,`cachedTime`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedTicketMessage) {
        // Binding positions follow the column list in createQuery exactly: position 7 is imageUrl
        // and position 10 is cachedTime.
        statement.bindText(1, entity.messageId)
        statement.bindText(2, entity.ticketId)
        statement.bindText(3, entity.type)
        statement.bindText(4, entity.data)
        statement.bindLong(5, entity.createdAt)
        // Both flags are stored as 1 or 0 and read back with nonzero meaning true.
        val _tmp: Int = if (entity.isUserMessage) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmpImageUrl: String? = entity.imageUrl
        // imageUrl is the only nullable field here; a null is written as SQL NULL rather than
        // text, which the read paths test with isNull.
        if (_tmpImageUrl == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpImageUrl)
        }
        statement.bindText(8, entity.senderId)
        val _tmp_1: Int = if (entity.isSystemNotice) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        statement.bindLong(10, entity.cachedTime)
      }
    }
  }

  /**
   * Room runs the query when the Flow is collected and again after writes to
   * cached_ticket_messages, emitting the full list each time.
   */
  public override fun getMessagesForTicket(ticketId: String): Flow<List<CachedTicketMessage>> {
    // Sorted oldest first by createdAt; messages with equal createdAt have no guaranteed relative
    // order.
    val _sql: String = "SELECT * FROM cached_ticket_messages WHERE ticketId = ? ORDER BY createdAt ASC"
    // false is the in-transaction flag; the table name array tells Room which table's changes
    // trigger a re-query.
    return createFlow(__db, false, arrayOf("cached_ticket_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        // getColumnIndexOrThrow fails fast if the result set lacks a column the entity expects, as
        // after a schema mismatch.
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsUserMessage: Int = getColumnIndexOrThrow(_stmt, "isUserMessage")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfIsSystemNotice: Int = getColumnIndexOrThrow(_stmt, "isSystemNotice")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        // A ticket with no cached messages emits an empty list, not null.
        val _result: MutableList<CachedTicketMessage> = mutableListOf()
        // Each step reads one row into a new entity, reusing the column indexes resolved above for
        // every row.
        while (_stmt.step()) {
          val _item: CachedTicketMessage
          val _tmpMessageId: String
          // Text columns other than imageUrl are read with getText and no null check, relying on
          // the bind code having written them as text.
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpTicketId: String
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpData: String
          _tmpData = _stmt.getText(_columnIndexOfData)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsUserMessage: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsUserMessage).toInt()
          _tmpIsUserMessage = _tmp != 0
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpIsSystemNotice: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSystemNotice).toInt()
          _tmpIsSystemNotice = _tmp_1 != 0
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          // Constructor arguments must stay in the entity's declared parameter order.
          _item = CachedTicketMessage(_tmpMessageId,_tmpTicketId,_tmpType,_tmpData,_tmpCreatedAt,_tmpIsUserMessage,_tmpImageUrl,_tmpSenderId,_tmpIsSystemNotice,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally so the prepared statement is released even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and mapping as getMessagesForTicket, but returns a single snapshot and does not
   * follow later changes.
   */
  public override suspend fun getMessagesForTicketOnce(ticketId: String): List<CachedTicketMessage> {
    val _sql: String = "SELECT * FROM cached_ticket_messages WHERE ticketId = ? ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsUserMessage: Int = getColumnIndexOrThrow(_stmt, "isUserMessage")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfIsSystemNotice: Int = getColumnIndexOrThrow(_stmt, "isSystemNotice")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedTicketMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedTicketMessage
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpTicketId: String
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpData: String
          _tmpData = _stmt.getText(_columnIndexOfData)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsUserMessage: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsUserMessage).toInt()
          _tmpIsUserMessage = _tmp != 0
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpIsSystemNotice: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSystemNotice).toInt()
          _tmpIsSystemNotice = _tmp_1 != 0
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _item = CachedTicketMessage(_tmpMessageId,_tmpTicketId,_tmpType,_tmpData,_tmpCreatedAt,_tmpIsUserMessage,_tmpImageUrl,_tmpSenderId,_tmpIsSystemNotice,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one message; null when no row has this messageId.
   */
  public override suspend fun getMessageById(messageId: String): CachedTicketMessage? {
    val _sql: String = "SELECT * FROM cached_ticket_messages WHERE messageId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsUserMessage: Int = getColumnIndexOrThrow(_stmt, "isUserMessage")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfIsSystemNotice: Int = getColumnIndexOrThrow(_stmt, "isSystemNotice")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: CachedTicketMessage?
        if (_stmt.step()) {
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpTicketId: String
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpData: String
          _tmpData = _stmt.getText(_columnIndexOfData)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsUserMessage: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsUserMessage).toInt()
          _tmpIsUserMessage = _tmp != 0
          val _tmpImageUrl: String?
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          }
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpIsSystemNotice: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSystemNotice).toInt()
          _tmpIsSystemNotice = _tmp_1 != 0
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _result = CachedTicketMessage(_tmpMessageId,_tmpTicketId,_tmpType,_tmpData,_tmpCreatedAt,_tmpIsUserMessage,_tmpImageUrl,_tmpSenderId,_tmpIsSystemNotice,_tmpCachedTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insertMessage(message: CachedTicketMessage): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedTicketMessage.insert(_connection, message)
  }

  /**
   * The whole list is inserted inside one transaction, so a failure partway rolls back this batch;
   * an empty list writes nothing.
   */
  public override suspend fun insertMessages(messages: List<CachedTicketMessage>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedTicketMessage.insert(_connection, messages)
  }

  /**
   * Clears only this ticket's message rows; its pagination and image URL rows live in other tables
   * and stay.
   */
  public override suspend fun deleteMessagesForTicket(ticketId: String): Unit {
    val _sql: String = "DELETE FROM cached_ticket_messages WHERE ticketId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes one message by id; an absent id changes nothing.
   */
  public override suspend fun deleteMessage(messageId: String): Unit {
    val _sql: String = "DELETE FROM cached_ticket_messages WHERE messageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the message table for all tickets; an active getMessagesForTicket Flow then emits an
   * empty list.
   */
  public override suspend fun deleteAllMessages(): Unit {
    val _sql: String = "DELETE FROM cached_ticket_messages"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExpiredMessages(expiredTime: Long): Unit {
    // Strict less-than: with expiredTime 5000, a message cached at 4999 is removed while one
    // cached at exactly 5000 stays.
    val _sql: String = "DELETE FROM cached_ticket_messages WHERE cachedTime < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, expiredTime)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessageCountForTicket(ticketId: String): Int {
    // COUNT(*) yields one row even for an unknown ticket, giving 0; the else branch is only a
    // fallback.
    val _sql: String = "SELECT COUNT(*) FROM cached_ticket_messages WHERE ticketId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // Read as Long and narrowed to Int.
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

  public override suspend fun getLatestMessageTime(ticketId: String): Long? {
    // MAX over no rows still returns one row holding NULL, so a ticket with no cached messages
    // yields null through the isNull check below.
    val _sql: String = "SELECT MAX(createdAt) FROM cached_ticket_messages WHERE ticketId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getEarliestMessageTime(ticketId: String): Long? {
    // Mirrors getLatestMessageTime with MIN, giving the oldest cached createdAt, or null when the
    // ticket has none.
    val _sql: String = "SELECT MIN(createdAt) FROM cached_ticket_messages WHERE ticketId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Calls the interface's default implementation inside performInTransactionSuspending, so all
   * database work in that body commits together or is rolled back together if it throws.
   */
  public override suspend fun addMessagesToTicket(ticketId: String, messages: List<CachedTicketMessage>): Unit = performInTransactionSuspending(__db) {
    super@CachedTicketMessageDao_Impl.addMessagesToTicket(ticketId, messages)
  }

  public companion object {
    /**
     * Empty: the entity needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
