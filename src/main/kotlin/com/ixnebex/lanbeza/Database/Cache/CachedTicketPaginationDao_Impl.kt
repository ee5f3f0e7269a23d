/*
 * Implements the per-ticket pagination cache DAO, whose records looked up by ticket id hold the
 * current page, page and element totals, a has-next flag and the last fetch time. Saves go through
 * an INSERT OR REPLACE adapter, reads map one row back by ticket id, and deletes work per ticket,
 * for all rows, or by fetch age. Each call is a suspend function run through performSuspending.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedTicketPaginationDao_Impl(
  __db: RoomDatabase,
) : CachedTicketPaginationDao {
  private val __db: RoomDatabase

  /**
   * Created once in init; binds six fields in column order, and a save that conflicts with a
   * stored row replaces it instead of failing.
   */
  private val __insertAdapterOfCachedTicketPagination: EntityInsertAdapter<CachedTicketPagination>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedTicketPagination = object : EntityInsertAdapter<CachedTicketPagination>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_ticket_pagination` (`ticketId`,`currentPage`,`totalPages`,`totalElements`,`hasNext`,`lastFetchTime`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedTicketPagination) {
        statement.bindText(1, entity.ticketId)
        statement.bindLong(2, entity.currentPage.toLong())
        statement.bindLong(3, entity.totalPages.toLong())
        // totalPages and totalElements are Ints widened to Long for binding; the read path narrows
        // them back with toInt.
        statement.bindLong(4, entity.totalElements.toLong())
        // hasNext is stored as 1 or 0; on read any nonzero value counts as true.
        val _tmp: Int = if (entity.hasNext) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        // lastFetchTime is the column deleteExpiredPaginationInfo filters on.
        statement.bindLong(6, entity.lastFetchTime)
      }
    }
  }

  public override suspend fun getPaginationInfo(ticketId: String): CachedTicketPagination? {
    val _sql: String = "SELECT * FROM cached_ticket_pagination WHERE ticketId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfCurrentPage: Int = getColumnIndexOrThrow(_stmt, "currentPage")
        val _columnIndexOfTotalPages: Int = getColumnIndexOrThrow(_stmt, "totalPages")
        val _columnIndexOfTotalElements: Int = getColumnIndexOrThrow(_stmt, "totalElements")
        val _columnIndexOfHasNext: Int = getColumnIndexOrThrow(_stmt, "hasNext")
        val _columnIndexOfLastFetchTime: Int = getColumnIndexOrThrow(_stmt, "lastFetchTime")
        val _result: CachedTicketPagination?
        if (_stmt.step()) {
          val _tmpTicketId: String
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
          val _tmpCurrentPage: Int
          _tmpCurrentPage = _stmt.getLong(_columnIndexOfCurrentPage).toInt()
          val _tmpTotalPages: Int
          _tmpTotalPages = _stmt.getLong(_columnIndexOfTotalPages).toInt()
          val _tmpTotalElements: Int
          // toInt keeps only the low 32 bits, so a stored value above Int.MAX_VALUE would not
          // survive the round trip; values written by the adapter come from Int and always fit.
          _tmpTotalElements = _stmt.getLong(_columnIndexOfTotalElements).toInt()
          val _tmpHasNext: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasNext).toInt()
          _tmpHasNext = _tmp != 0
          val _tmpLastFetchTime: Long
          _tmpLastFetchTime = _stmt.getLong(_columnIndexOfLastFetchTime)
          _result = CachedTicketPagination(_tmpTicketId,_tmpCurrentPage,_tmpTotalPages,_tmpTotalElements,_tmpHasNext,_tmpLastFetchTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insertPaginationInfo(paginationInfo: CachedTicketPagination): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedTicketPagination.insert(_connection, paginationInfo)
  }

  /**
   * Removes only this ticket's record; an absent ticket changes nothing.
   */
  public override suspend fun deletePaginationInfo(ticketId: String): Unit {
    val _sql: String = "DELETE FROM cached_ticket_pagination WHERE ticketId = ?"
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
   * Clears the records of every ticket.
   */
  public override suspend fun deleteAllPaginationInfo(): Unit {
    val _sql: String = "DELETE FROM cached_ticket_pagination"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExpiredPaginationInfo(expiredTime: Long): Unit {
    // Strict comparison on lastFetchTime: with expiredTime 2000, a record fetched at 1999 is
    // deleted and one fetched at 2000 is kept.
    val _sql: String = "DELETE FROM cached_ticket_pagination WHERE lastFetchTime < ?"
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

  public companion object {
    /**
     * Empty: no type converters are needed for this entity.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
