/*
 * Stores and reads one pagination row per user in the ai_chat_pagination table through Room's
 * connection API. Saving goes through a single insert adapter whose INSERT OR REPLACE statement
 * overwrites a conflicting row. A read returns at most one row, mapped back into
 * CachedAIChatPagination. Two delete paths clear either one user's row or the whole table. Every
 * operation runs inside performSuspending, with reads marked read-only and writes run in a
 * transaction, and each prepared statement is closed in a finally block.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
@StabilityInferred(parameters = 0)
public class CachedAIChatPaginationDao_Impl(
  __db: RoomDatabase,
) : CachedAIChatPaginationDao {
  private val db: RoomDatabase

  private val insertAdapter: EntityInsertAdapter<CachedAIChatPagination>
  init {
    this.db = __db
    // Binding positions 1 to 4 must follow the column order written in the INSERT string, since
    // the statement is bound by index and not by name.
    this.insertAdapter = object : EntityInsertAdapter<CachedAIChatPagination>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ai_chat_pagination` (`userId`,`nextCursor`,`hasMore`,`lastUpdated`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedAIChatPagination) {
        statement.bindText(1, entity.userId)
        val _tmpNextCursor: String? = entity.nextCursor
        // A null cursor is bound as SQL NULL rather than text, so getPaginationState can read it
        // back as null.
        if (_tmpNextCursor == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpNextCursor)
        }
        // SQLite has no boolean type, so hasMore is written as 1 or 0; the read side treats any
        // nonzero value as true.
        val _tmp: Int = if (entity.hasMore) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.lastUpdated)
      }
    }
  }

  public override suspend fun savePaginationState(state: CachedAIChatPagination): Unit =
      performSuspending(db, false, true) { _connection ->
    insertAdapter.insert(_connection, state)
  }

  public override suspend fun getPaginationState(userId: String): CachedAIChatPagination? {
    val _sql: String = "SELECT * FROM ai_chat_pagination WHERE userId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Columns are looked up by name because the query uses SELECT *, so a change in table
        // column order does not matter; a missing column throws instead of returning a wrong
        // value.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfNextCursor: Int = getColumnIndexOrThrow(_stmt, "nextCursor")
        val _columnIndexOfHasMore: Int = getColumnIndexOrThrow(_stmt, "hasMore")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        // Only the first row is read; if no row matches the user, the result is null.
        val _result: CachedAIChatPagination?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpNextCursor: String?
          if (_stmt.isNull(_columnIndexOfNextCursor)) {
            _tmpNextCursor = null
          } else {
            _tmpNextCursor = _stmt.getText(_columnIndexOfNextCursor)
          }
          val _tmpHasMore: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasMore).toInt()
          // For example, a stored 1 maps to true and a stored 0 maps to false.
          _tmpHasMore = _tmp != 0
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _result =
              CachedAIChatPagination(_tmpUserId,_tmpNextCursor,_tmpHasMore,_tmpLastUpdated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearPaginationState(userId: String): Unit {
    val _sql: String = "DELETE FROM ai_chat_pagination WHERE userId = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // A single step runs the delete; if no row matches, nothing happens and no error is
        // raised.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllPaginationStates(): Unit {
    val _sql: String = "DELETE FROM ai_chat_pagination"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Without a WHERE clause, this removes every user's pagination state.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The entity needs no type converters because it only has String, nullable String, Boolean and
     * Long fields.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
