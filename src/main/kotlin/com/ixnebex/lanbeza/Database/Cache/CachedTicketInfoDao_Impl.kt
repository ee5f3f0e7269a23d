/*
 * Implements the ticket-info DAO over Room's statement API. Each method passes a block to
 * performSuspending, which supplies a connection: the read runs read-only without a transaction,
 * and writes run in a transaction. Inside, a statement is prepared, its placeholders are bound
 * from index 1, and it is stepped and then closed in a finally block. Inserts go through one
 * shared adapter that binds entity fields in the column order of its SQL.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL")
public class CachedTicketInfoDao_Impl(
  __db: RoomDatabase,
) : CachedTicketInfoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedTicketInfo: EntityInsertAdapter<CachedTicketInfo>
  init {
    this.__db = __db
    // Binding positions 1 to 4 must match the column list in createQuery; reordering one without
    // the other would store values in the wrong columns.
    this.__insertAdapterOfCachedTicketInfo = object : EntityInsertAdapter<CachedTicketInfo>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_ticket_info` (`ticketId`,`ticketTitle`,`replyStatus`,`cacheTimestamp`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedTicketInfo) {
        statement.bindLong(1, entity.ticketId)
        statement.bindText(2, entity.ticketTitle)
        statement.bindText(3, entity.replyStatus)
        statement.bindLong(4, entity.cacheTimestamp)
      }
    }
  }

  /**
   * The write runs through the adapter inside a transaction, and a row with the same ticketId is
   * replaced rather than rejected.
   */
  public override suspend fun insertTicketInfo(info: CachedTicketInfo): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedTicketInfo.insert(_connection, info)
  }

  public override suspend fun getTicketInfo(ticketId: Long): CachedTicketInfo? {
    val _sql: String = "SELECT * FROM cached_ticket_info WHERE ticketId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ticketId)
        // Columns are looked up by name, so the column order of SELECT * does not matter; a
        // missing column throws instead of reading the wrong field.
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfTicketTitle: Int = getColumnIndexOrThrow(_stmt, "ticketTitle")
        val _columnIndexOfReplyStatus: Int = getColumnIndexOrThrow(_stmt, "replyStatus")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: CachedTicketInfo?
        if (_stmt.step()) {
          val _tmpTicketId: Long
          _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId)
          val _tmpTicketTitle: String
          _tmpTicketTitle = _stmt.getText(_columnIndexOfTicketTitle)
          val _tmpReplyStatus: String
          _tmpReplyStatus = _stmt.getText(_columnIndexOfReplyStatus)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _result = CachedTicketInfo(_tmpTicketId,_tmpTicketTitle,_tmpReplyStatus,_tmpCacheTimestamp)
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

  public override suspend fun deleteTicketInfo(ticketId: Long): Unit {
    val _sql: String = "DELETE FROM cached_ticket_info WHERE ticketId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ticketId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM cached_ticket_info"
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
     * Every field is a Long or a String, so no type converters are required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
