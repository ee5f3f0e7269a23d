/*
 * Implements the announcement pagination DAO on Room's SQLite statement API. Saves go through a
 * prebuilt insert adapter that binds the five entity fields in column order, reads map the id-0
 * row back to an entity, and clearing deletes all rows. Each method runs inside performSuspending,
 * so callers need a coroutine.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedAnnouncementPaginationDao_Impl(
  __db: RoomDatabase,
) : CachedAnnouncementPaginationDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every save; its INSERT OR REPLACE statement makes a save
   * that conflicts with a stored row overwrite that row instead of failing.
   */
  private val __insertAdapterOfCachedAnnouncementPagination: EntityInsertAdapter<CachedAnnouncementPagination>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedAnnouncementPagination = object : EntityInsertAdapter<CachedAnnouncementPagination>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `announcement_pagination` (`id`,`currentPage`,`totalPages`,`isLastPage`,`lastUpdated`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedAnnouncementPagination) {
        // Positions 1 to 5 must follow the column list in createQuery; Int fields are widened to
        // Long because integers are bound as Long.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.currentPage.toLong())
        statement.bindLong(3, entity.totalPages.toLong())
        // SQLite has no boolean type, so isLastPage is stored as 1 or 0.
        val _tmp: Int = if (entity.isLastPage) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        // The entity field cacheTimestamp goes into the column named lastUpdated; the read path
        // maps it back the same way.
        statement.bindLong(5, entity.cacheTimestamp)
      }
    }
  }

  public override suspend fun getPaginationState(): CachedAnnouncementPagination? {
    val _sql: String = "SELECT * FROM announcement_pagination WHERE id = 0"
    // Runs read-only and outside an explicit transaction; the statement is closed in finally even
    // if a column lookup throws.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCurrentPage: Int = getColumnIndexOrThrow(_stmt, "currentPage")
        val _columnIndexOfTotalPages: Int = getColumnIndexOrThrow(_stmt, "totalPages")
        val _columnIndexOfIsLastPage: Int = getColumnIndexOrThrow(_stmt, "isLastPage")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: CachedAnnouncementPagination?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCurrentPage: Int
          _tmpCurrentPage = _stmt.getLong(_columnIndexOfCurrentPage).toInt()
          val _tmpTotalPages: Int
          _tmpTotalPages = _stmt.getLong(_columnIndexOfTotalPages).toInt()
          val _tmpIsLastPage: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsLastPage).toInt()
          // Any nonzero stored value reads as true, e.g. 2 maps to true and 0 to false.
          _tmpIsLastPage = _tmp != 0
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _result = CachedAnnouncementPagination(_tmpId,_tmpCurrentPage,_tmpTotalPages,_tmpIsLastPage,_tmpCacheTimestamp)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun savePaginationState(state: CachedAnnouncementPagination): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedAnnouncementPagination.insert(_connection, state)
  }

  /**
   * Removes all rows, not only the id-0 row that getPaginationState reads.
   */
  public override suspend fun clearPaginationState(): Unit {
    val _sql: String = "DELETE FROM announcement_pagination"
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
