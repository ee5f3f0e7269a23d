/*
 * Stores and reads cached announcement rows in the SQLite table cached_announcements through Room.
 * Every write shares one insert adapter that replaces clashing rows, and each write runs on a
 * writable connection inside a transaction. Every reader prepares its statement, finds the
 * thirteen columns by name, steps through the rows building CachedAnnouncement objects, and closes
 * the statement in a finally block or a use call. Two of the readers return Flows that run again
 * whenever the table changes. The refresh method runs the interface's own default body inside one
 * transaction.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.performInTransactionSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements CachedAnnouncementDao over the cached_announcements table, with every access routed
 * through the one RoomDatabase handed in.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedAnnouncementDao_Impl(
  __db: RoomDatabase,
) : CachedAnnouncementDao {
  /**
   * The only database handle this class holds. Every method passes it to performSuspending,
   * createFlow or performInTransactionSuspending, so all reads and writes go through that
   * database's own connection handling.
   */
  private val db: RoomDatabase

  /**
   * Built once and reused for both insert methods, so the single-row and list inserts always share
   * the same SQL and binding order.
   */
  private val __insertAdapterOfCachedAnnouncement: EntityInsertAdapter<CachedAnnouncement>
  /**
   * Both vals are assigned here, not at their declarations. The adapter is created once per DAO
   * instance, and later calls reuse the same object.
   */
  init {
    this.db = __db
    // An anonymous EntityInsertAdapter that supplies the SQL text and the per-entity binding. Its
    // insert overloads are called with either one entity or a list, and they run this statement
    // with bind filling the placeholders for each entity.
    this.__insertAdapterOfCachedAnnouncement = object : EntityInsertAdapter<CachedAnnouncement>()
        {
      // INSERT OR REPLACE means a row that clashes on a key or unique column is deleted and the
      // new one written in its place, so inserting an already cached announcement overwrites it
      // instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_announcements` (`announcementId`,`announcementTitle`,`announcementContent`,`announcementTitleZh`,`announcementContentZh`,`modifiedTime`,`createdTime`,`announcementStatus`,`announcementOrder`,`categoryId`,`categoryName`,`categoryChineseName`,`cacheTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indices 1 to 13 must follow the column order in the INSERT text exactly;
      // adding or reordering a column means shifting every index after it.
      protected override fun bind(statement: SQLiteStatement, entity: CachedAnnouncement) {
        // Bound with bindText and no null branch, because announcementId is a non-null String,
        // unlike the nullable text fields below.
        statement.bindText(1, entity.announcementId)
        // This null-or-text pattern repeats for placeholders 2 to 5 and 10 to 12. A Kotlin null is
        // stored as SQL NULL rather than as text, so the readers' isNull checks can turn it back
        // into null, and an empty string stays distinct from null.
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
        // The two time fields are non-null Longs, so they are bound directly with no null branch.
        // createdTime is also the second sort key in getAllCachedAnnouncements and
        // getAllCachedAnnouncementsOnce.
        statement.bindLong(6, entity.modifiedTime)
        statement.bindLong(7, entity.createdTime)
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers turn any
        // nonzero value back into true.
        val _tmp: Int = if (entity.announcementStatus) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        // Widened from Int to Long for binding; the readers narrow it again with toInt.
        statement.bindLong(9, entity.announcementOrder.toLong())
        // The three category fields use the same null-or-text handling as the title and content
        // fields, at placeholders 10, 11 and 12.
        val _tmpCategoryId: String? = entity.categoryId
        if (_tmpCategoryId == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpCategoryId)
        }
        val _tmpCategoryName: String? = entity.categoryName
        if (_tmpCategoryName == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpCategoryName)
        }
        val _tmpCategoryChineseName: String? = entity.categoryChineseName
        if (_tmpCategoryChineseName == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCategoryChineseName)
        }
        // cacheTimestamp is the last placeholder. It is the value that deleteExpiredAnnouncements
        // compares against and that getLatestCacheTimestamp takes the maximum of.
        statement.bindLong(13, entity.cacheTimestamp)
      }
    }
  }

  /**
   * The flags open a writable connection inside a transaction, so the whole list is written
   * together or not at all. An empty list writes nothing.
   */
  public override suspend fun insertAnnouncements(announcements: List<CachedAnnouncement>): Unit = performSuspending(db, false, true) { _connection ->
    __insertAdapterOfCachedAnnouncement.insert(_connection, announcements)
  }

  /**
   * Same write path as the list insert, for a single announcement.
   */
  public override suspend fun insertAnnouncement(announcement: CachedAnnouncement): Unit = performSuspending(db, false, true) { _connection ->
    __insertAdapterOfCachedAnnouncement.insert(_connection, announcement)
  }

  /**
   * Returns every cached row sorted by announcementOrder, lowest first, or an empty list when the
   * table is empty. Rows with equal order values come back in no fixed order.
   */
  public override suspend fun getAllAnnouncements(): List<CachedAnnouncement> {
    // getAllAnnouncementsFlow uses the same SQL text. If only one of them is changed, the one-shot
    // list and the observed list come back in different orders.
    val _sql: String = "SELECT * FROM cached_announcements ORDER BY announcementOrder ASC"
    // The flags request a read-only connection with no transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The column lookups and the row loop both sit inside try, so a throwing lookup also reaches
      // the finally block that closes the statement.
      try {
        // Columns are looked up by name, not position, so SELECT * keeps working whatever order
        // the table stores them in; a missing column throws instead of reading the wrong field.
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
        val _columnIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt, "announcementOrder")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfCategoryChineseName: Int = getColumnIndexOrThrow(_stmt,
            "categoryChineseName")
        // If any of the thirteen names is missing from the result, getColumnIndexOrThrow throws
        // here, before any row is stepped, so the caller gets an exception and never a partial
        // list.
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        // It starts empty. If the first step returns false because the table has no rows, this
        // empty list is what the method returns.
        val _result: MutableList<CachedAnnouncement> = mutableListOf()
        // step moves to the next row and returns false once the rows are used up, so each pass
        // through the loop builds exactly one object from the current row.
        while (_stmt.step()) {
          val _item: CachedAnnouncement
          val _tmpAnnouncementId: String
          // Read without an isNull check because the entity's property is a non-null String,
          // matching the non-null binding in the insert adapter.
          _tmpAnnouncementId = _stmt.getText(_columnIndexOfAnnouncementId)
          // isNull is checked before getText so that a NULL stored in a nullable column comes back
          // as Kotlin null, not as text.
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
          // Both time columns are read straight as Long, the same width they were bound with, so
          // no conversion happens.
          _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
          val _tmpAnnouncementStatus: Boolean
          val _tmp: Int
          // Read as a Long and compared with zero, so 1, 2 or any other nonzero value all give
          // true.
          _tmp = _stmt.getLong(_columnIndexOfAnnouncementStatus).toInt()
          _tmpAnnouncementStatus = _tmp != 0
          val _tmpAnnouncementOrder: Int
          // toInt keeps only the low 32 bits, so a stored value outside the Int range would come
          // back changed.
          _tmpAnnouncementOrder = _stmt.getLong(_columnIndexOfAnnouncementOrder).toInt()
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpCategoryName: String?
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          }
          val _tmpCategoryChineseName: String?
          if (_stmt.isNull(_columnIndexOfCategoryChineseName)) {
            _tmpCategoryChineseName = null
          } else {
            _tmpCategoryChineseName = _stmt.getText(_columnIndexOfCategoryChineseName)
          }
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          // The arguments are positional. They must follow the order of CachedAnnouncement's
          // constructor parameters, and two adjacent String? values in swapped places would still
          // compile.
          _item = CachedAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpAnnouncementTitleZh,_tmpAnnouncementContentZh,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCategoryId,_tmpCategoryName,_tmpCategoryChineseName,_tmpCacheTimestamp)
          // Items are appended in the order step returns them, so the list keeps the ORDER BY
          // ordering from the SQL.
          _result.add(_item)
        }
        // The list is the value of the try block and so of the lambda. The finally block still
        // closes the statement before the list is handed back to the caller.
        _result
      } finally {
        // Runs whether the loop finishes or a read throws, so the prepared statement is never left
        // open.
        _stmt.close()
      }
    }
  }

  /**
   * Returns at once without touching the database. The query first runs when a collector starts,
   * and each emission is a new list sorted by announcementOrder, lowest first.
   */
  public override fun getAllAnnouncementsFlow(): Flow<List<CachedAnnouncement>> {
    val _sql: String = "SELECT * FROM cached_announcements ORDER BY announcementOrder ASC"
    // The query runs again each time cached_announcements changes, and the flow emits a fresh
    // list; the false flag means each run is not wrapped in a transaction.
    return createFlow(db, false, arrayOf("cached_announcements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The row mapping here is a separate copy of the one in getAllAnnouncements. Five readers
      // each carry their own copy, so a column change has to be made in every one of them.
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
        val _columnIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt, "announcementOrder")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfCategoryChineseName: Int = getColumnIndexOrThrow(_stmt,
            "categoryChineseName")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedAnnouncement> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAnnouncement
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
          // The status and order conversions match the one-shot reader: any nonzero status gives
          // true, and the order is narrowed from Long to Int.
          _tmp = _stmt.getLong(_columnIndexOfAnnouncementStatus).toInt()
          _tmpAnnouncementStatus = _tmp != 0
          val _tmpAnnouncementOrder: Int
          _tmpAnnouncementOrder = _stmt.getLong(_columnIndexOfAnnouncementOrder).toInt()
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpCategoryName: String?
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          }
          val _tmpCategoryChineseName: String?
          if (_stmt.isNull(_columnIndexOfCategoryChineseName)) {
            _tmpCategoryChineseName = null
          } else {
            _tmpCategoryChineseName = _stmt.getText(_columnIndexOfCategoryChineseName)
          }
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpAnnouncementTitleZh,_tmpAnnouncementContentZh,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCategoryId,_tmpCategoryName,_tmpCategoryChineseName,_tmpCacheTimestamp)
          _result.add(_item)
        }
        // Each run of the query returns its own new list, so a list a collector already received
        // is not changed by later runs.
        _result
      } finally {
        // Every run prepares a new statement and closes it here, so no statement stays open
        // between emissions.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row whose announcementId equals id, or null when there is none.
   */
  public override suspend fun getAnnouncementById(id: String): CachedAnnouncement? {
    // The id is passed as a bound parameter, not joined into the SQL text, so quotes or other
    // characters in it are treated only as a value to compare.
    val _sql: String = "SELECT * FROM cached_announcements WHERE announcementId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Holds the one placeholder index used below. No other argument is bound, so it stays at
        // 1.
        var _argIndex: Int = 1
        // SQL placeholders are 1-based, so the single argument goes to index 1.
        _stmt.bindText(_argIndex, id)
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
        val _columnIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt, "announcementOrder")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfCategoryChineseName: Int = getColumnIndexOrThrow(_stmt,
            "categoryChineseName")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        // Only the first row is read; any further matches are ignored.
        val _result: CachedAnnouncement?
        if (_stmt.step()) {
          // This branch is reached only when step found a matching row, and it reads that row with
          // the same mapping as the list readers.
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
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpCategoryName: String?
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          }
          val _tmpCategoryChineseName: String?
          if (_stmt.isNull(_columnIndexOfCategoryChineseName)) {
            _tmpCategoryChineseName = null
          } else {
            _tmpCategoryChineseName = _stmt.getText(_columnIndexOfCategoryChineseName)
          }
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _result = CachedAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpAnnouncementTitleZh,_tmpAnnouncementContentZh,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCategoryId,_tmpCategoryName,_tmpCategoryChineseName,_tmpCacheTimestamp)
        } else {
          // step returned false, so no row has this announcementId and the method returns null
          // rather than throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns how many announcements are cached; 0 for an empty table.
   */
  public override suspend fun getAnnouncementCount(): Int {
    // Counts every row, including rows whose nullable columns are all NULL.
    val _sql: String = "SELECT COUNT(*) FROM cached_announcements"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always yields exactly one row, so this branch is the normal path.
        if (_stmt.step()) {
          val _tmp: Int
          // The count comes back as a Long and is narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          // For example, with 7 cached rows, getLong(0) returns 7L, toInt gives 7, and 7 is
          // returned.
          _result = _tmp
        } else {
          // Fallback only; with COUNT(*) a row is always present.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the newest cacheTimestamp across all rows, or null when the table is empty.
   */
  public override suspend fun getLatestCacheTimestamp(): Long? {
    // MAX ignores NULL values, but the insert adapter always binds a Long for this column.
    val _sql: String = "SELECT MAX(cacheTimestamp) FROM cached_announcements"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // On an empty table MAX still returns one row, but its value is NULL, which is why null is
        // checked inside the step branch and not only when step fails.
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            // Index 0 because the query selects a single column.
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        // The result is null both for an empty table, where MAX gives NULL, and for the else
        // branch.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs in a write transaction. An id that matches no row deletes nothing and raises no error.
   */
  public override suspend fun deleteAnnouncement(id: String): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cached_announcements WHERE announcementId = ?"
    // use closes the statement whether step returns or throws. That has the same effect as the
    // try/finally in the read methods.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The id is bound as text to the single placeholder, the same way getAnnouncementById binds
      // it.
      _stmt.bindText(_argIndex, id)
      // A DELETE produces no result rows, so a single step is enough to run it.
      _stmt.step()
    }
  }

  /**
   * Removes every cached announcement in one statement inside a write transaction; on an empty
   * table it does nothing.
   */
  public override suspend fun clearAllAnnouncements(): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cached_announcements"
    // There are no parameters to bind, so the statement is prepared, run once and closed.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Orders rows by two keys: announcementOrder ascending, then createdTime descending among rows
   * with the same order. For rows (order 1, created 100), (order 0, created 50) and (order 1,
   * created 200), the result is (0, 50), (1, 200), (1, 100).
   */
  public override fun getAllCachedAnnouncements(): Flow<List<CachedAnnouncement>> {
    val _sql: String = "SELECT * FROM cached_announcements ORDER BY announcementOrder ASC, createdTime DESC"
    // cached_announcements is the only table observed, so writes to other tables do not make this
    // flow emit.
    return createFlow(db, false, arrayOf("cached_announcements")) { _connection ->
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
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfCategoryChineseName: Int = getColumnIndexOrThrow(_stmt, "categoryChineseName")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedAnnouncement> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAnnouncement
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
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpCategoryName: String?
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          }
          val _tmpCategoryChineseName: String?
          if (_stmt.isNull(_columnIndexOfCategoryChineseName)) {
            _tmpCategoryChineseName = null
          } else {
            _tmpCategoryChineseName = _stmt.getText(_columnIndexOfCategoryChineseName)
          }
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpAnnouncementTitleZh,_tmpAnnouncementContentZh,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCategoryId,_tmpCategoryName,_tmpCategoryChineseName,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot version of getAllCachedAnnouncements with the same two-key ordering. Rows that tie
   * on both announcementOrder and createdTime come back in no fixed order.
   */
  public override suspend fun getAllCachedAnnouncementsOnce(): List<CachedAnnouncement> {
    val _sql: String = "SELECT * FROM cached_announcements ORDER BY announcementOrder ASC, createdTime DESC"
    // A read-only connection with no transaction, like the other one-shot readers.
    return performSuspending(db, true, false) { _connection ->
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
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfCategoryChineseName: Int = getColumnIndexOrThrow(_stmt, "categoryChineseName")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedAnnouncement> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAnnouncement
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
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpCategoryName: String?
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          }
          val _tmpCategoryChineseName: String?
          if (_stmt.isNull(_columnIndexOfCategoryChineseName)) {
            _tmpCategoryChineseName = null
          } else {
            _tmpCategoryChineseName = _stmt.getText(_columnIndexOfCategoryChineseName)
          }
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpAnnouncementTitleZh,_tmpAnnouncementContentZh,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCategoryId,_tmpCategoryName,_tmpCategoryChineseName,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same adapter as insertAnnouncements, so it has the same replace-on-clash behaviour
   * and the same all-or-nothing write for the list.
   */
  public override suspend fun insertCachedAnnouncements(announcements: List<CachedAnnouncement>): Unit = performSuspending(db, false, true) { _connection ->
    __insertAdapterOfCachedAnnouncement.insert(_connection, announcements)
  }

  /**
   * Runs the same SQL as clearAllAnnouncements, but closes the statement with try/finally instead
   * of use.
   */
  public override suspend fun deleteAllCachedAnnouncements(): Unit {
    val _sql: String = "DELETE FROM cached_announcements"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE. The step result is not used because a DELETE returns no
        // rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes only rows strictly older than expiredTime. With expiredTime 1000, a row with
   * cacheTimestamp 999 is removed and a row with 1000 is kept.
   */
  public override suspend fun deleteExpiredAnnouncements(expiredTime: Long): Unit {
    val _sql: String = "DELETE FROM cached_announcements WHERE cacheTimestamp < ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The cutoff is bound as a Long, matching how cacheTimestamp is bound in the insert
        // adapter.
        _stmt.bindLong(_argIndex, expiredTime)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * performInTransactionSuspending wraps the interface's default body in one transaction. Any
   * calls that body makes through this DAO's methods join that transaction, so if one of them
   * throws, the earlier writes are rolled back.
   */
  public override suspend fun refreshCachedAnnouncements(announcements: List<CachedAnnouncement>): Unit = performInTransactionSuspending(db) {
    // The labelled super call targets the interface's default implementation. Without super, this
    // call would go to this same override and recurse without end.
    super@CachedAnnouncementDao_Impl.refreshCachedAnnouncements(announcements)
  }

  /**
   * Holds only getRequiredConverters, and no per-instance state is kept here.
   */
  public companion object {
    /**
     * Empty because every field is a String, Long, Int or Boolean that the binding code converts
     * itself, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
