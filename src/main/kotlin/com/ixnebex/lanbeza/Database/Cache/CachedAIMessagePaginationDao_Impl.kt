/*
 * Implements the pagination DAO by binding SQL parameters by hand on Room's connection API. Each
 * method runs its statement inside performSuspending. Reads use a read-only connection without a
 * transaction, and writes run inside a transaction. Every statement is closed in a finally block.
 * Saves go through one insert adapter built in init, which maps entity fields to parameter
 * positions in column order.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "LocalVariableName", "RemoveRedundantQualifierName", "UNCHECKED_CAST"])
public class CachedAIMessagePaginationDao_Impl(
  __db: RoomDatabase,
) : CachedAIMessagePaginationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedAIMessagePagination: EntityInsertAdapter<CachedAIMessagePagination>
  init {
    this.__db = __db
    // The adapter's INSERT OR REPLACE overwrites a chat's existing row when its state is saved
    // again.
    this.__insertAdapterOfCachedAIMessagePagination = object : EntityInsertAdapter<CachedAIMessagePagination>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ai_message_pagination` (`chatId`,`nextCursor`,`hasMore`,`lastUpdated`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedAIMessagePagination) {
        // Parameter positions 1 to 4 must match the order of the column list in createQuery.
        statement.bindLong(1, entity.chatId.toLong())
        val _tmpNextCursor: String? = entity.nextCursor
        // A null cursor is stored as SQL NULL, so getPaginationState reads it back as null rather
        // than as text.
        if (_tmpNextCursor == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpNextCursor)
        }
        // SQLite has no boolean type, so hasMore is stored as 1 or 0.
        val _tmp: Int = if (entity.hasMore) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.lastUpdated)
      }
    }
  }

  /**
   * The arguments false and true request a writable connection and wrap the insert in a
   * transaction.
   */
  public override suspend fun savePaginationState(state: CachedAIMessagePagination): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedAIMessagePagination.insert(_connection, state)
  }

  public override suspend fun getPaginationState(chatId: Int): CachedAIMessagePagination? {
    val _sql: String = "SELECT * FROM ai_message_pagination WHERE chatId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, chatId.toLong())
        // Columns are looked up by name, so a missing column throws instead of reading a wrong
        // position.
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfNextCursor: Int = getColumnIndexOrThrow(_stmt, "nextCursor")
        val _columnIndexOfHasMore: Int = getColumnIndexOrThrow(_stmt, "hasMore")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: CachedAIMessagePagination?
        if (_stmt.step()) {
          val _tmpChatId: Int
          _tmpChatId = _stmt.getLong(_columnIndexOfChatId).toInt()
          val _tmpNextCursor: String?
          if (_stmt.isNull(_columnIndexOfNextCursor)) {
            _tmpNextCursor = null
          } else {
            _tmpNextCursor = _stmt.getText(_columnIndexOfNextCursor)
          }
          val _tmpHasMore: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasMore).toInt()
          // Any nonzero stored value reads as true, so 1 becomes true and 0 becomes false.
          _tmpHasMore = _tmp != 0
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _result = CachedAIMessagePagination(
            chatId = _tmpChatId,
            nextCursor = _tmpNextCursor,
            hasMore = _tmpHasMore,
            lastUpdated = _tmpLastUpdated,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun clearPaginationState(chatId: Int): Unit {
    val _sql: String = "DELETE FROM ai_message_pagination WHERE chatId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, chatId.toLong())
        // A chatId with no stored row deletes nothing and does not fail.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllPaginationStates(): Unit {
    val _sql: String = "DELETE FROM ai_message_pagination"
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
     * Returns an empty list because every field is a plain SQLite type and needs no type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
