/*
 * Stores, reads and deletes cached announcement rows in the cached_active_announcements table
 * through a RoomDatabase. One insert adapter turns each CachedActiveAnnouncement into an INSERT OR
 * REPLACE row, using the shared AnnouncementTypeConverters for the content list and 1 or 0 for the
 * status flag, and every read query reverses that mapping column by column. Writes go through
 * performSuspending as non-read-only transactions and one-shot reads as read-only calls.
 * getAllCachedActiveAnnouncements instead returns a Flow tied to the table, and
 * refreshCachedActiveAnnouncements wraps the interface's own body in a single transaction.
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

/**
 * Implements CachedActiveAnnouncementDao against the given RoomDatabase; the same database and
 * converter instance serve every method, so column names and bind positions must stay in step with
 * the table definition.
 */
@Suppress("UNCHECKED_CAST")
public class CachedActiveAnnouncementDao_Impl(
  __db: RoomDatabase,
) : CachedActiveAnnouncementDao {
  /**
   * Database handle passed to every performSuspending, performInTransactionSuspending and
   * createFlow call; assigned once in init.
   */
  private val __db: RoomDatabase

  /**
   * Reusable insert adapter shared by both insert methods, so single and list inserts use the same
   * SQL and binding.
   */
  private val __insertAdapterOfCachedActiveAnnouncement:
      EntityInsertAdapter<CachedActiveAnnouncement>

  /**
   * Converts the announcement content list to and from the text stored in the announcementContent
   * column; used by the insert adapter and by every row-reading method.
   */
  private val __announcementTypeConverters: AnnouncementTypeConverters = AnnouncementTypeConverters()
  init {
    this.__db = __db
    this.__insertAdapterOfCachedActiveAnnouncement = object :
        EntityInsertAdapter<CachedActiveAnnouncement>() {
      // INSERT OR REPLACE means a new row that clashes with an existing row on a key replaces that
      // row instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_active_announcements` (`announcementId`,`announcementTitle`,`announcementContent`,`modifiedTime`,`createdTime`,`announcementStatus`,`announcementOrder`,`cachedTime`) VALUES (?,?,?,?,?,?,?,?)"

      // Bind positions 1 to 8 follow the column order in createQuery, so reordering either side
      // without the other would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: CachedActiveAnnouncement) {
        statement.bindText(1, entity.announcementId)
        statement.bindText(2, entity.announcementTitle)
        // The content list is stored as one text value; the read methods parse it back with
        // toAnnouncementContentList.
        val _tmp: String = __announcementTypeConverters.fromAnnouncementContentList(entity.announcementContent)
        statement.bindText(3, _tmp)
        statement.bindLong(4, entity.modifiedTime)
        statement.bindLong(5, entity.createdTime)
        // The Boolean status is stored as an integer, true as 1 and false as 0, which is the value
        // getActiveCachedAnnouncements filters on.
        val _tmp_1: Int = if (entity.announcementStatus) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        // The Int order is widened to Long for binding; reads narrow it back with toInt.
        statement.bindLong(7, entity.announcementOrder.toLong())
        statement.bindLong(8, entity.cachedTime)
      }
    }
  }

  /**
   * Inserts or replaces one row inside a write transaction.
   */
  public override suspend fun insertCachedActiveAnnouncement(announcement: CachedActiveAnnouncement): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedActiveAnnouncement.insert(_connection, announcement)
  }

  /**
   * Inserts or replaces every row of the list in one write transaction, so a failure partway
   * leaves none of them committed; an empty list writes nothing.
   */
  public override suspend fun insertCachedActiveAnnouncements(announcements: List<CachedActiveAnnouncement>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedActiveAnnouncement.insert(_connection, announcements)
  }

  /**
   * Runs the body inherited from the interface inside one transaction, so all the statements it
   * issues commit or roll back together.
   */
  public override suspend fun refreshCachedActiveAnnouncements(announcements: List<CachedActiveAnnouncement>): Unit = performInTransactionSuspending(__db) {
        // Calls the interface's default implementation rather than this override, which avoids
        // recursing into the transaction wrapper.
        super@CachedActiveAnnouncementDao_Impl.refreshCachedActiveAnnouncements(announcements)
      }

  public override fun getAllCachedActiveAnnouncements(): Flow<List<CachedActiveAnnouncement>> {
    // Sorts by announcementOrder ascending, then newest createdTime first; for example rows (order
    // 1, created 100), (order 1, created 200), (order 0, created 50) come out as (0, 50), (1,
    // 200), (1, 100).
    val _sql: String = "SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC, createdTime DESC"
    // Not run in a transaction; the Flow re-runs this query and emits a fresh list whenever the
    // cached_active_announcements table is invalidated by a write.
    return createFlow(__db, false, arrayOf("cached_active_announcements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Looks up each column's position by name once before the loop; a column missing from the
        // result makes this throw instead of reading the wrong column.
        val _cursorIndexOfAnnouncementId: Int = getColumnIndexOrThrow(_stmt, "announcementId")
        val _cursorIndexOfAnnouncementTitle: Int = getColumnIndexOrThrow(_stmt, "announcementTitle")
        val _cursorIndexOfAnnouncementContent: Int = getColumnIndexOrThrow(_stmt, "announcementContent")
        val _cursorIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "modifiedTime")
        val _cursorIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        val _cursorIndexOfAnnouncementStatus: Int = getColumnIndexOrThrow(_stmt, "announcementStatus")
        val _cursorIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt, "announcementOrder")
        val _cursorIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedActiveAnnouncement> = mutableListOf()
        // Each step advances to the next row; an empty table ends the loop at once and yields an
        // empty list.
        while (_stmt.step()) {
          val _item: CachedActiveAnnouncement
          val _tmpAnnouncementId: String
          _tmpAnnouncementId = _stmt.getText(_cursorIndexOfAnnouncementId)
          val _tmpAnnouncementTitle: String
          _tmpAnnouncementTitle = _stmt.getText(_cursorIndexOfAnnouncementTitle)
          val _tmpAnnouncementContent: List<AnnouncementResponse.AnnouncementContent>
          val _tmp: String
          _tmp = _stmt.getText(_cursorIndexOfAnnouncementContent)
          // Rebuilds the content list from the stored text, the reverse of
          // fromAnnouncementContentList in bind.
          _tmpAnnouncementContent = __announcementTypeConverters.toAnnouncementContentList(_tmp)
          val _tmpModifiedTime: Long
          _tmpModifiedTime = _stmt.getLong(_cursorIndexOfModifiedTime)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_cursorIndexOfCreatedTime)
          val _tmpAnnouncementStatus: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfAnnouncementStatus).toInt()
          // Any non-zero stored value reads as true, so 1 written by bind comes back as true.
          _tmpAnnouncementStatus = _tmp_1 != 0
          val _tmpAnnouncementOrder: Int
          // Narrowed back to Int; values written by bind started as Int, so they fit.
          _tmpAnnouncementOrder = _stmt.getLong(_cursorIndexOfAnnouncementOrder).toInt()
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_cursorIndexOfCachedTime)
          _item = CachedActiveAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Closes the statement whether the loop finishes or throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and ordering as the Flow version, but read once in a read-only call and returned as
   * a plain list.
   */
  public override suspend fun getAllCachedActiveAnnouncementsOnce(): List<CachedActiveAnnouncement> {
    val _sql: String = "SELECT * FROM cached_active_announcements ORDER BY announcementOrder ASC, createdTime DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _cursorIndexOfAnnouncementId: Int = getColumnIndexOrThrow(_stmt, "announcementId")
        val _cursorIndexOfAnnouncementTitle: Int = getColumnIndexOrThrow(_stmt, "announcementTitle")
        val _cursorIndexOfAnnouncementContent: Int = getColumnIndexOrThrow(_stmt, "announcementContent")
        val _cursorIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "modifiedTime")
        val _cursorIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        val _cursorIndexOfAnnouncementStatus: Int = getColumnIndexOrThrow(_stmt, "announcementStatus")
        val _cursorIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt, "announcementOrder")
        val _cursorIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedActiveAnnouncement> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedActiveAnnouncement
          val _tmpAnnouncementId: String
          _tmpAnnouncementId = _stmt.getText(_cursorIndexOfAnnouncementId)
          val _tmpAnnouncementTitle: String
          _tmpAnnouncementTitle = _stmt.getText(_cursorIndexOfAnnouncementTitle)
          val _tmpAnnouncementContent: List<AnnouncementResponse.AnnouncementContent>
          val _tmp: String
          _tmp = _stmt.getText(_cursorIndexOfAnnouncementContent)
          _tmpAnnouncementContent = __announcementTypeConverters.toAnnouncementContentList(_tmp)
          val _tmpModifiedTime: Long
          _tmpModifiedTime = _stmt.getLong(_cursorIndexOfModifiedTime)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_cursorIndexOfCreatedTime)
          val _tmpAnnouncementStatus: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfAnnouncementStatus).toInt()
          _tmpAnnouncementStatus = _tmp_1 != 0
          val _tmpAnnouncementOrder: Int
          _tmpAnnouncementOrder = _stmt.getLong(_cursorIndexOfAnnouncementOrder).toInt()
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_cursorIndexOfCachedTime)
          _item = CachedActiveAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getActiveCachedAnnouncements(): List<CachedActiveAnnouncement> {
    // Keeps only rows whose status column equals 1, which bind writes for every announcement whose
    // status is true; ordering matches the other list queries.
    val _sql: String = "SELECT * FROM cached_active_announcements WHERE announcementStatus = 1 ORDER BY announcementOrder ASC, createdTime DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _cursorIndexOfAnnouncementId: Int = getColumnIndexOrThrow(_stmt, "announcementId")
        val _cursorIndexOfAnnouncementTitle: Int = getColumnIndexOrThrow(_stmt, "announcementTitle")
        val _cursorIndexOfAnnouncementContent: Int = getColumnIndexOrThrow(_stmt, "announcementContent")
        val _cursorIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "modifiedTime")
        val _cursorIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        val _cursorIndexOfAnnouncementStatus: Int = getColumnIndexOrThrow(_stmt, "announcementStatus")
        val _cursorIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt, "announcementOrder")
        val _cursorIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedActiveAnnouncement> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedActiveAnnouncement
          val _tmpAnnouncementId: String
          _tmpAnnouncementId = _stmt.getText(_cursorIndexOfAnnouncementId)
          val _tmpAnnouncementTitle: String
          _tmpAnnouncementTitle = _stmt.getText(_cursorIndexOfAnnouncementTitle)
          val _tmpAnnouncementContent: List<AnnouncementResponse.AnnouncementContent>
          val _tmp: String
          _tmp = _stmt.getText(_cursorIndexOfAnnouncementContent)
          _tmpAnnouncementContent = __announcementTypeConverters.toAnnouncementContentList(_tmp)
          val _tmpModifiedTime: Long
          _tmpModifiedTime = _stmt.getLong(_cursorIndexOfModifiedTime)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_cursorIndexOfCreatedTime)
          val _tmpAnnouncementStatus: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfAnnouncementStatus).toInt()
          _tmpAnnouncementStatus = _tmp_1 != 0
          val _tmpAnnouncementOrder: Int
          _tmpAnnouncementOrder = _stmt.getLong(_cursorIndexOfAnnouncementOrder).toInt()
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_cursorIndexOfCachedTime)
          _item = CachedActiveAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row whose announcementId equals id, or null when there is none.
   */
  public override suspend fun getCachedActiveAnnouncementById(id: String): CachedActiveAnnouncement? {
    val _sql: String = "SELECT * FROM cached_active_announcements WHERE announcementId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id fills the single placeholder at parameter index 1.
        _stmt.bindText(_argIndex, id)
        val _cursorIndexOfAnnouncementId: Int = getColumnIndexOrThrow(_stmt, "announcementId")
        val _cursorIndexOfAnnouncementTitle: Int = getColumnIndexOrThrow(_stmt, "announcementTitle")
        val _cursorIndexOfAnnouncementContent: Int = getColumnIndexOrThrow(_stmt, "announcementContent")
        val _cursorIndexOfModifiedTime: Int = getColumnIndexOrThrow(_stmt, "modifiedTime")
        val _cursorIndexOfCreatedTime: Int = getColumnIndexOrThrow(_stmt, "createdTime")
        val _cursorIndexOfAnnouncementStatus: Int = getColumnIndexOrThrow(_stmt, "announcementStatus")
        val _cursorIndexOfAnnouncementOrder: Int = getColumnIndexOrThrow(_stmt, "announcementOrder")
        val _cursorIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: CachedActiveAnnouncement?
        if (_stmt.step()) {
          val _tmpAnnouncementId: String
          _tmpAnnouncementId = _stmt.getText(_cursorIndexOfAnnouncementId)
          val _tmpAnnouncementTitle: String
          _tmpAnnouncementTitle = _stmt.getText(_cursorIndexOfAnnouncementTitle)
          val _tmpAnnouncementContent: List<AnnouncementResponse.AnnouncementContent>
          val _tmp: String
          _tmp = _stmt.getText(_cursorIndexOfAnnouncementContent)
          _tmpAnnouncementContent = __announcementTypeConverters.toAnnouncementContentList(_tmp)
          val _tmpModifiedTime: Long
          _tmpModifiedTime = _stmt.getLong(_cursorIndexOfModifiedTime)
          val _tmpCreatedTime: Long
          _tmpCreatedTime = _stmt.getLong(_cursorIndexOfCreatedTime)
          val _tmpAnnouncementStatus: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfAnnouncementStatus).toInt()
          _tmpAnnouncementStatus = _tmp_1 != 0
          val _tmpAnnouncementOrder: Int
          _tmpAnnouncementOrder = _stmt.getLong(_cursorIndexOfAnnouncementOrder).toInt()
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_cursorIndexOfCachedTime)
          _result = CachedActiveAnnouncement(_tmpAnnouncementId,_tmpAnnouncementTitle,_tmpAnnouncementContent,_tmpModifiedTime,_tmpCreatedTime,_tmpAnnouncementStatus,_tmpAnnouncementOrder,_tmpCachedTime)
        } else {
          // No matching row yields null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCachedActiveAnnouncementsCount(): Int {
    // COUNT(*) always returns exactly one row, 0 for an empty table.
    val _sql: String = "SELECT COUNT(*) FROM cached_active_announcements"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // The else branch only guards against a missing result row; it also answers 0.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read from column 0 and narrowed to Int.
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

  public override suspend fun getLatestActiveCacheTime(): Long? {
    // MAX returns one row even for an empty table, but its value is SQL NULL in that case.
    val _sql: String = "SELECT MAX(cachedTime) FROM cached_active_announcements"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
   * Deletes the row with the given id inside a write transaction; an id that matches nothing
   * deletes nothing and raises no error.
   */
  public override suspend fun deleteCachedActiveAnnouncement(id: String) {
    val _sql: String = "DELETE FROM cached_active_announcements WHERE announcementId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Executes the delete; the step result is not needed because a DELETE returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every cached row in one write transaction; the Flow from
   * getAllCachedActiveAnnouncements would then emit an empty list.
   */
  public override suspend fun deleteAllCachedActiveAnnouncements() {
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
   * Deletes rows cached strictly before expiredTime; with expiredTime 1000, a row cached at 999 is
   * removed and one cached at 1000 is kept.
   */
  public override suspend fun deleteExpiredActiveAnnouncements(expiredTime: Long) {
    val _sql: String = "DELETE FROM cached_active_announcements WHERE cachedTime < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The cutoff is bound as a Long to the only placeholder, matching how cachedTime is
        // stored.
        _stmt.bindLong(_argIndex, expiredTime)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no converter instances are requested from outside; this class
     * builds its own AnnouncementTypeConverters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
