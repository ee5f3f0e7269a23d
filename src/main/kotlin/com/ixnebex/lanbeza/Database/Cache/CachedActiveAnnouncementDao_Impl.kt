/*
 * Implements the announcement-cache DAO on Room's connection API: each method prepares one SQL
 * statement on a connection taken from the RoomDatabase, binds its arguments, steps it and closes
 * it. Writes go through performSuspending with a write transaction, one-shot reads use a read-only
 * connection with no transaction, and the two Flow queries use createFlow so they query again when
 * the table changes. Both insert methods share one insert adapter built in init, which maps the
 * ten entity fields to columns. The four list readers each repeat the same column-to-field mapping
 * by hand, so a schema change must be made in every copy. The refresh method wraps the interface's
 * default delete-then-insert body in one transaction.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.performInTransactionSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Holds only the database handle and the insert adapter, both fixed at construction. Every
 * statement is prepared and closed inside the call that uses it, so no per-call state outlives a
 * method.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedActiveAnnouncementDao_Impl(
  __db: RoomDatabase,
) : CachedActiveAnnouncementDao {
  /**
   * Source of connections for every method; each performSuspending, createFlow and transaction
   * call is handed this same instance.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by both insert methods, so their INSERT OR REPLACE text and bind order
   * are always identical.
   */
  private val __insertAdapterOfCachedActiveAnnouncement:
      EntityInsertAdapter<CachedActiveAnnouncement>

  init {
    // this. selects the property, because the constructor parameter of the same name shadows it
    // inside init.
    this.__db = __db
    // An anonymous subclass whose SQL text and bind logic are fixed to the table's ten columns.
    // Adding or removing a column means changing both createQuery and bind.
    this.__insertAdapterOfCachedActiveAnnouncement = object :
        EntityInsertAdapter<CachedActiveAnnouncement>() {
      // The column order here must match bind indices 1 to 10 below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_active_announcements` (`announcementId`,`announcementTitle`,`announcementContent`,`announcementTitleZh`,`announcementContentZh`,`modifiedTime`,`createdTime`,`announcementStatus`,`announcementOrder`,`cacheTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Called once per entity. Each bind index must match the position of its column in
      // createQuery; for example, index 8 is announcementStatus, the eighth name in the column
      // list.
      protected override fun bind(statement: SQLiteStatement, entity: CachedActiveAnnouncement) {
        // The id is bound without a null check because the property is non-nullable. The text
        // fields below may be null and bind NULL.
        statement.bindText(1, entity.announcementId)
        // Each nullable text field is copied to a local first, so the null check and the bind both
        // use a single read of the property.
        val _tmpAnnouncementTitle: String? = entity.announcementTitle
        if (_tmpAnnouncementTitle == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpAnnouncementTitle)
        }
        val _tmpAnnouncementContent: String? = entity.announcementContent
        if (_tmpAnnouncementContent == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpAnnouncementContent)
        }
        val _tmpAnnouncementTitleZh: String? = entity.announcementTitleZh
        if (_tmpAnnouncementTitleZh == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAnnouncementTitleZh)
        }
        val _tmpAnnouncementContentZh: String? = entity.announcementContentZh
        if (_tmpAnnouncementContentZh == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAnnouncementContentZh)
        }
        // Times are stored as raw Long values with no conversion, so whatever unit the entity
        // holds is the unit the database compares and sorts by.
        statement.bindLong(6, entity.modifiedTime)
        // createdTime is also the descending tie-breaker in the two-key ORDER BY queries further
        // down.
        statement.bindLong(7, entity.createdTime)
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        val _tmp: Int = if (entity.announcementStatus) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        // Int widens to Long without loss. The readers narrow it back with toInt.
        statement.bindLong(9, entity.announcementOrder.toLong())
        statement.bindLong(10, entity.cacheTimestamp)
      }
    }
  }

  /**
   * Runs as one write transaction, so the whole list is stored together or, on failure, not at
   * all. A row that clashes on a unique key is replaced, not duplicated.
   */
  public override suspend fun insertActiveAnnouncements(announcements: List<CachedActiveAnnouncement>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedActiveAnnouncement.insert(_connection, announcements)
  }

  /**
   * One-shot read sorted only by announcementOrder. Rows that share an order value come back in an
   * order SQL leaves unspecified, unlike the createdTime tie-break in
   * getAllCachedActiveAnnouncementsOnce.
   */
  public override suspend fun getAllActiveAnnouncements(): List<CachedActiveAnnouncement> {
    val _sql: String = "SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC"
    // The read runs without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name once before stepping, so the column order of SELECT * does
        // not matter. A missing column throws here.
        val _columnIndexOfAnnouncementId: Int = getColumnIndexOrThrow(_stmt, "announcementId")
        val _columnIndexOfAnnouncementTitle: Int = getColumnIndexOrThrow(_stmt, "announcementTitle")
        val _columnIndexOfAnnouncementContent: Int = getColumnIndexOrThrow(_stmt,
            "announcementContent")
        val _columnIndexOfAnnouncementTitleZh: Int = getColumnIndexOrThrow(_stmt,
            "announcementTitleZh")
        val _columnIndexOfAnnouncementContentZh: Int = getColumnIndexOrThrow(_stmt,
            "announcementContentZh")
        val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "modifiedTime")
        val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        val _columnIndexOfAnnouncementStatus: Int = getColumnIndexOrThrow(_stmt,
            "announcementStatus")
        val _columnIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt,
            "announcementOrder")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        // A fresh list is built for every call and is never changed after it is returned.
        val _result: MutableList<CachedActiveAnnouncement> = mutableListOf()
        // Rows arrive already sorted by announcementOrder, and the list keeps that order. An empty
        // table gives an empty list.
        while (_stmt.step()) {
          val _item: CachedActiveAnnouncement
          val _tmpAnnouncementId: String
          _tmpAnnouncementId = _stmt.getText(_columnIndexOfAnnouncementId)
          val _tmpAnnouncementTitle: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementTitle)) {
            _tmpAnnouncementTitle = null
          } else {
            _tmpAnnouncementTitle = _stmt.getText(_columnIndexOfAnnouncementTitle)
          }
          val _tmpAnnouncementContent: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementContent)) {
            _tmpAnnouncementContent = null
          } else {
            _tmpAnnouncementContent = _stmt.getText(_columnIndexOfAnnouncementContent)
          }
          val _tmpAnnouncementTitleZh: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementTitleZh)) {
            _tmpAnnouncementTitleZh = null
          } else {
            _tmpAnnouncementTitleZh = _stmt.getText(_columnIndexOfAnnouncementTitleZh)
          }
          val _tmpAnnouncementContentZh: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementContentZh)) {
            _tmpAnnouncementContentZh = null
          } else {
            _tmpAnnouncementContentZh = _stmt.getText(_columnIndexOfAnnouncementContentZh)
          }
          val _tmpModifiedTime: Long
          _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          val _tmpAnnouncementStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAnnouncementStatus).toInt()
          // Any nonzero stored value reads back as true, not only 1.
          _tmpAnnouncementStatus = _tmp != 0
          val _tmpAnnouncementOrder: Int
          // The order was written from an Int, so narrowing the Long back to Int round-trips
          // without loss.
          _tmpAnnouncementOrder = _stmt.getLong(_columnIndexOfAnnouncementOrder).toInt()
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          // Arguments are positional and must follow the entity constructor's parameter order.
          // Swapping two String? arguments would still compile but would put text into the wrong
          // field.
          _item =
              CachedActiveAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpAnnouncementTitleZh,_tmpAnnouncementContentZh,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCacheTimestamp)
          _result.add(_item)
        }
        // The lambda's last expression is the value that performSuspending hands back to the
        // caller.
        _result
      } finally {
        // The statement is closed even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the same rows as getAllActiveAnnouncements, but as a stream. Each emission is a full
   * new query result, not a set of changes.
   */
  public override fun getAllActiveAnnouncementsFlow(): Flow<List<CachedActiveAnnouncement>> {
    // The table name passed to createFlow below is what triggers a new query. If the table is
    // renamed, both this SQL and that array must change.
    val _sql: String = "SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC"
    // The query re-runs and emits a new list whenever cached_active_announcements changes. It
    // needs no transaction.
    return createFlow(__db, false, arrayOf("cached_active_announcements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfAnnouncementId: Int = getColumnIndexOrThrow(_stmt, "announcementId")
        val _columnIndexOfAnnouncementTitle: Int = getColumnIndexOrThrow(_stmt, "announcementTitle")
        val _columnIndexOfAnnouncementContent: Int = getColumnIndexOrThrow(_stmt,
            "announcementContent")
        val _columnIndexOfAnnouncementTitleZh: Int = getColumnIndexOrThrow(_stmt,
            "announcementTitleZh")
        val _columnIndexOfAnnouncementContentZh: Int = getColumnIndexOrThrow(_stmt,
            "announcementContentZh")
        val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "modifiedTime")
        val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        val _columnIndexOfAnnouncementStatus: Int = getColumnIndexOrThrow(_stmt,
            "announcementStatus")
        val _columnIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt,
            "announcementOrder")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedActiveAnnouncement> = mutableListOf()
        // Runs again on each change to the table. An empty table emits an empty list rather than
        // emitting nothing.
        while (_stmt.step()) {
          val _item: CachedActiveAnnouncement
          val _tmpAnnouncementId: String
          _tmpAnnouncementId = _stmt.getText(_columnIndexOfAnnouncementId)
          val _tmpAnnouncementTitle: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementTitle)) {
            _tmpAnnouncementTitle = null
          } else {
            _tmpAnnouncementTitle = _stmt.getText(_columnIndexOfAnnouncementTitle)
          }
          val _tmpAnnouncementContent: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementContent)) {
            _tmpAnnouncementContent = null
          } else {
            _tmpAnnouncementContent = _stmt.getText(_columnIndexOfAnnouncementContent)
          }
          val _tmpAnnouncementTitleZh: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementTitleZh)) {
            _tmpAnnouncementTitleZh = null
          } else {
            _tmpAnnouncementTitleZh = _stmt.getText(_columnIndexOfAnnouncementTitleZh)
          }
          val _tmpAnnouncementContentZh: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementContentZh)) {
            _tmpAnnouncementContentZh = null
          } else {
            _tmpAnnouncementContentZh = _stmt.getText(_columnIndexOfAnnouncementContentZh)
          }
          val _tmpModifiedTime: Long
          _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          val _tmpAnnouncementStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAnnouncementStatus).toInt()
          _tmpAnnouncementStatus = _tmp != 0
          val _tmpAnnouncementOrder: Int
          _tmpAnnouncementOrder = _stmt.getLong(_columnIndexOfAnnouncementOrder).toInt()
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item =
              CachedActiveAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpAnnouncementTitleZh,_tmpAnnouncementContentZh,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads one aggregate value from column 0, the only column the SELECT produces.
   */
  public override suspend fun getLatestCacheTimestamp(): Long? {
    val _sql: String = "SELECT MAX(cacheTimestamp) FROM cached_active_announcements"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // getLong on a NULL column reads 0, so the isNull check keeps an empty cache (null) apart
        // from a real timestamp of 0.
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
   * Runs the same SQL as deleteAllCachedActiveAnnouncements in its own write transaction. On an
   * empty table it changes nothing.
   */
  public override suspend fun clearAllActiveAnnouncements(): Unit {
    val _sql: String = "DELETE FROM cached_active_announcements"
    // The first flag marks the work as not read-only, and the second wraps it in a transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step executes the DELETE, since it returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is rebuilt on each call, because the number of placeholders depends on ids.size and so
   * cannot be a fixed string like the other queries.
   */
  public override suspend fun deleteActiveAnnouncementsNotIn(ids: Set<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM cached_active_announcements WHERE announcementId NOT IN (")
    // Read once, so the placeholder count and the binding loop below agree on a single size.
    val _inputSize: Int = ids.size
    // Adds one "?" per id, comma-separated; for example, 3 ids give "?,?,?". An empty set gives
    // "NOT IN ()", which SQLite treats as true for every row, so the table is emptied.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameters are 1-based. Binding in set iteration order fills exactly the
        // placeholders counted above.
        var _argIndex: Int = 1
        // Each id is bound as text. Because ids is a Set, no placeholder ever repeats a value.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Returns after the single step; the number of deleted rows is not read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow version of getAllCachedActiveAnnouncementsOnce with the same two-key order. For example,
   * two rows with announcementOrder 1 and createdTime 200 and 100 come out 200 first, and both
   * come after any row with order 0.
   */
  public override fun getAllCachedActiveAnnouncements(): Flow<List<CachedActiveAnnouncement>> {
    val _sql: String = "SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC, createdTime DESC"
    return createFlow(__db, false, arrayOf("cached_active_announcements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfAnnouncementId: Int = getColumnIndexOrThrow(_stmt, "announcementId")
        val _columnIndexOfAnnouncementTitle: Int = getColumnIndexOrThrow(_stmt, "announcementTitle")
        val _columnIndexOfAnnouncementContent: Int = getColumnIndexOrThrow(_stmt, "announcementContent")
        val _columnIndexOfAnnouncementTitleZh: Int = getColumnIndexOrThrow(_stmt, "announcementTitleZh")
        val _columnIndexOfAnnouncementContentZh: Int = getColumnIndexOrThrow(_stmt, "announcementContentZh")
        val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "modifiedTime")
        val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        val _columnIndexOfAnnouncementStatus: Int = getColumnIndexOrThrow(_stmt, "announcementStatus")
        val _columnIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt, "announcementOrder")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedActiveAnnouncement> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedActiveAnnouncement
          val _tmpAnnouncementId: String
          _tmpAnnouncementId = _stmt.getText(_columnIndexOfAnnouncementId)
          val _tmpAnnouncementTitle: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementTitle)) {
            _tmpAnnouncementTitle = null
          } else {
            _tmpAnnouncementTitle = _stmt.getText(_columnIndexOfAnnouncementTitle)
          }
          val _tmpAnnouncementContent: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementContent)) {
            _tmpAnnouncementContent = null
          } else {
            _tmpAnnouncementContent = _stmt.getText(_columnIndexOfAnnouncementContent)
          }
          val _tmpAnnouncementTitleZh: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementTitleZh)) {
            _tmpAnnouncementTitleZh = null
          } else {
            _tmpAnnouncementTitleZh = _stmt.getText(_columnIndexOfAnnouncementTitleZh)
          }
          val _tmpAnnouncementContentZh: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementContentZh)) {
            _tmpAnnouncementContentZh = null
          } else {
            _tmpAnnouncementContentZh = _stmt.getText(_columnIndexOfAnnouncementContentZh)
          }
          val _tmpModifiedTime: Long
          _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          val _tmpAnnouncementStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAnnouncementStatus).toInt()
          _tmpAnnouncementStatus = _tmp != 0
          val _tmpAnnouncementOrder: Int
          _tmpAnnouncementOrder = _stmt.getLong(_columnIndexOfAnnouncementOrder).toInt()
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedActiveAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpAnnouncementTitleZh,_tmpAnnouncementContentZh,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCacheTimestamp)
          _result.add(_item)
        }
        // Each emission is a new list that is never modified after it is emitted.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Suspends until one snapshot has been read. Unlike the Flow version, it does not react to later
   * writes.
   */
  public override suspend fun getAllCachedActiveAnnouncementsOnce(): List<CachedActiveAnnouncement> {
    val _sql: String = "SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC, createdTime DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfAnnouncementId: Int = getColumnIndexOrThrow(_stmt, "announcementId")
        val _columnIndexOfAnnouncementTitle: Int = getColumnIndexOrThrow(_stmt, "announcementTitle")
        val _columnIndexOfAnnouncementContent: Int = getColumnIndexOrThrow(_stmt, "announcementContent")
        val _columnIndexOfAnnouncementTitleZh: Int = getColumnIndexOrThrow(_stmt, "announcementTitleZh")
        val _columnIndexOfAnnouncementContentZh: Int = getColumnIndexOrThrow(_stmt, "announcementContentZh")
        val _columnIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "modifiedTime")
        val _columnIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        val _columnIndexOfAnnouncementStatus: Int = getColumnIndexOrThrow(_stmt, "announcementStatus")
        val _columnIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt, "announcementOrder")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedActiveAnnouncement> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedActiveAnnouncement
          val _tmpAnnouncementId: String
          _tmpAnnouncementId = _stmt.getText(_columnIndexOfAnnouncementId)
          val _tmpAnnouncementTitle: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementTitle)) {
            _tmpAnnouncementTitle = null
          } else {
            _tmpAnnouncementTitle = _stmt.getText(_columnIndexOfAnnouncementTitle)
          }
          val _tmpAnnouncementContent: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementContent)) {
            _tmpAnnouncementContent = null
          } else {
            _tmpAnnouncementContent = _stmt.getText(_columnIndexOfAnnouncementContent)
          }
          val _tmpAnnouncementTitleZh: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementTitleZh)) {
            _tmpAnnouncementTitleZh = null
          } else {
            _tmpAnnouncementTitleZh = _stmt.getText(_columnIndexOfAnnouncementTitleZh)
          }
          val _tmpAnnouncementContentZh: String?
          if (_stmt.isNull(_columnIndexOfAnnouncementContentZh)) {
            _tmpAnnouncementContentZh = null
          } else {
            _tmpAnnouncementContentZh = _stmt.getText(_columnIndexOfAnnouncementContentZh)
          }
          val _tmpModifiedTime: Long
          _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          val _tmpAnnouncementStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAnnouncementStatus).toInt()
          _tmpAnnouncementStatus = _tmp != 0
          val _tmpAnnouncementOrder: Int
          _tmpAnnouncementOrder = _stmt.getLong(_columnIndexOfAnnouncementOrder).toInt()
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedActiveAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpAnnouncementTitleZh,_tmpAnnouncementContentZh,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same body as insertActiveAnnouncements. An empty list inserts no rows and leaves the table
   * unchanged.
   */
  public override suspend fun insertCachedActiveAnnouncements(announcements: List<CachedActiveAnnouncement>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedActiveAnnouncement.insert(_connection, announcements)
  }

  /**
   * Unconditional delete that refreshCachedActiveAnnouncements calls first. When called from
   * there, its write runs inside that method's transaction instead of committing on its own.
   */
  public override suspend fun deleteAllCachedActiveAnnouncements(): Unit {
    val _sql: String = "DELETE FROM cached_active_announcements"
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
   * expiredTime fills the only placeholder and must use the same unit as cacheTimestamp, since the
   * comparison is a plain integer one. For example, 5000 removes rows stamped 4999 or lower.
   */
  public override suspend fun deleteExpiredActiveAnnouncements(expiredTime: Long): Unit {
    val _sql: String = "DELETE FROM cached_active_announcements WHERE cacheTimestamp < ?"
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

  /**
   * super@ calls the interface's default body; a plain call would re-enter this override and
   * recurse without end. performInTransactionSuspending opens the transaction that the delete and
   * insert then run inside, so a failed insert also rolls back the delete.
   */
  public override suspend fun refreshCachedActiveAnnouncements(announcements: List<CachedActiveAnnouncement>): Unit = performInTransactionSuspending(__db) {
    super@CachedActiveAnnouncementDao_Impl.refreshCachedActiveAnnouncements(announcements)
  }

  public companion object {
    /**
     * No type converters are needed, since every field is a string, number or boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
