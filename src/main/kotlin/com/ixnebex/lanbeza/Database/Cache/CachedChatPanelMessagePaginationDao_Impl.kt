package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
public class CachedChatPanelMessagePaginationDao_Impl(
  __db: RoomDatabase,
) : CachedChatPanelMessagePaginationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedChatPanelMessagePagination:
      EntityInsertAdapter<CachedChatPanelMessagePagination>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedChatPanelMessagePagination = object :
        EntityInsertAdapter<CachedChatPanelMessagePagination>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_message_pagination` (`ticketId`,`nextCursor`,`hasMore`,`lastUpdated`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: CachedChatPanelMessagePagination) {
        statement.bindLong(1, entity.ticketId.toLong())
        val _tmpNextCursor: String? = entity.nextCursor
        if (_tmpNextCursor == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpNextCursor)
        }
        val _tmp: Int = if (entity.hasMore) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.lastUpdated)
      }
    }
  }

  public override suspend fun savePaginationState(state: CachedChatPanelMessagePagination): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedChatPanelMessagePagination.insert(_connection, state)
  }

  public override suspend fun getPaginationState(ticketId: Int): CachedChatPanelMessagePagination?
      {
    val _sql: String = "SELECT * FROM chat_message_pagination WHERE ticketId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ticketId.toLong())
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfNextCursor: Int = getColumnIndexOrThrow(_stmt, "nextCursor")
        val _columnIndexOfHasMore: Int = getColumnIndexOrThrow(_stmt, "hasMore")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: CachedChatPanelMessagePagination?
        if (_stmt.step()) {
          val _tmpTicketId: Int
          _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId).toInt()
          val _tmpNextCursor: String?
          if (_stmt.isNull(_columnIndexOfNextCursor)) {
            _tmpNextCursor = null
          } else {
            _tmpNextCursor = _stmt.getText(_columnIndexOfNextCursor)
          }
          val _tmpHasMore: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasMore).toInt()
          _tmpHasMore = _tmp != 0
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _result =
              CachedChatPanelMessagePagination(ticketId = _tmpTicketId, nextCursor = _tmpNextCursor,
              hasMore = _tmpHasMore, lastUpdated = _tmpLastUpdated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearPaginationState(ticketId: Int): Unit {
    val _sql: String = "DELETE FROM chat_message_pagination WHERE ticketId = ?"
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

  public override suspend fun clearAllPaginationStates(): Unit {
    val _sql: String = "DELETE FROM chat_message_pagination"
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
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
