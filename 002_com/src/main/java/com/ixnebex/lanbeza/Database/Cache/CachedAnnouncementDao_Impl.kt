/*
 * Stores and reads announcements in the `cached_announcements` table on a `RoomDatabase`. All
 * writes go through one insert adapter that binds eight columns in a fixed order. The content list
 * is turned into text and back through a single `AnnouncementTypeConverters` instance, and the
 * status flag is stored as 1 or 0. Each read prepares its own statement, finds columns by name,
 * maps rows to `CachedAnnouncement`, and closes the statement in `finally`.
 * `getAllCachedAnnouncements` returns a Flow that queries again when the table changes; the other
 * reads run once. `refreshCachedAnnouncements` runs the interface's default body inside one
 * transaction.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:property-naming")
@StabilityInferred(parameters = 0)
class CachedAnnouncementDao_Impl(
    private val __db: RoomDatabase,
) : CachedAnnouncementDao {
    /**
     * One converter instance is shared by the insert binding and every read path. What
     * `fromAnnouncementContentList` writes must be readable by `toAnnouncementContentList`, or
     * stored rows stop mapping back.
     */
    private val __announcementTypeConverters = AnnouncementTypeConverters()

    private val __insertAdapterOfCachedAnnouncement = object : EntityInsertAdapter<CachedAnnouncement>() {
        // INSERT OR REPLACE deletes any row that conflicts on a uniqueness constraint and inserts
        // the new one. Re-inserting a cached announcement therefore overwrites it instead of
        // throwing.
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_announcements` (`announcementId`,`announcementTitle`,`announcementContent`,`modifiedTime`,`createdTime`,`announcementStatus`,`announcementOrder`,`cachedTime`) VALUES (?,?,?,?,?,?,?,?)"

        // Placeholder indexes start at 1 and must match the column order in the INSERT text above.
        // Moving a column there means renumbering every bind call below.
        protected override fun bind(
            statement: SQLiteStatement,
            entity: CachedAnnouncement,
        ) {
            statement.bindText(1, entity.announcementId)
            statement.bindText(2, entity.announcementTitle)
            // The whole content list becomes one text value in column 3; its format is whatever
            // the converter produces.
            val _tmp = __announcementTypeConverters.fromAnnouncementContentList(entity.announcementContent)
            statement.bindText(3, _tmp)
            statement.bindLong(4, entity.modifiedTime)
            statement.bindLong(5, entity.createdTime)
            // SQLite has no boolean type, so true is stored as 1 and false as 0. Reads treat any
            // nonzero value as true.
            val _tmp_1 = if (entity.announcementStatus) 1L else 0L
            statement.bindLong(6, _tmp_1)
            // The Int order is widened to Long for binding. The read side narrows it back with
            // `toInt()`.
            statement.bindLong(7, entity.announcementOrder.toLong())
            statement.bindLong(8, entity.cachedTime)
        }
    }

    /**
     * The flags mark this as a write that runs inside a transaction. A replaced row is overwritten
     * in place under the same rules as the batch insert.
     */
    public override suspend fun insertCachedAnnouncement(announcement: CachedAnnouncement): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfCachedAnnouncement.insert(_connection, announcement)
        }

    /**
     * All rows are inserted within the single transaction opened here. If one row fails, the
     * earlier rows of the same call are rolled back with it. An empty list writes nothing.
     */
    public override suspend fun insertCachedAnnouncements(announcements: List<CachedAnnouncement>): Unit =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfCachedAnnouncement.insert(_connection, announcements)
        }

    // Runs the interface's default implementation inside a single transaction.
    public override suspend fun refreshCachedAnnouncements(announcements: List<CachedAnnouncement>) {
        // Because of the transaction, a failure at any step of the default body rolls back all of
        // its changes. Observers of the Flow never see the table half refreshed.
        performInTransactionSuspending(__db) {
            super.refreshCachedAnnouncements(announcements)
        }
    }

    public override fun getAllCachedAnnouncements(): Flow<List<CachedAnnouncement>> {
        // Rows with the lowest `announcementOrder` come first, and ties put the newest
        // `createdTime` first. Example: (order 1, created 100), (1, 200), (0, 50) come back as (0,
        // 50), (1, 200), (1, 100).
        val _sql = "SELECT * FROM cached_announcements ORDER BY announcementOrder ASC, createdTime DESC"
        // The block runs once at collection and again whenever `cached_announcements` is
        // invalidated by a write. Each run emits a freshly built list. The `false` flag means the
        // query does not run in a transaction.
        return createFlow(__db, false, arrayOf("cached_announcements")) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                // Columns are resolved by name because `SELECT *` fixes no order. If a column is
                // missing from the table, the lookup throws before any row is read.
                val _columnIndexOfAnnouncementId = getColumnIndexOrThrow(_stmt, "announcementId")
                val _columnIndexOfAnnouncementTitle = getColumnIndexOrThrow(_stmt, "announcementTitle")
                val _columnIndexOfAnnouncementContent = getColumnIndexOrThrow(_stmt, "announcementContent")
                val _columnIndexOfModifiedTime = getColumnIndexOrThrow(_stmt, "modifiedTime")
                val _columnIndexOfCreatedTime = getColumnIndexOrThrow(_stmt, "createdTime")
                val _columnIndexOfAnnouncementStatus = getColumnIndexOrThrow(_stmt, "announcementStatus")
                val _columnIndexOfAnnouncementOrder = getColumnIndexOrThrow(_stmt, "announcementOrder")
                val _columnIndexOfCachedTime = getColumnIndexOrThrow(_stmt, "cachedTime")
                val _result = mutableListOf<CachedAnnouncement>()
                // `step()` moves to the next row and returns false after the last one. An empty
                // table yields an empty list, not null.
                while (_stmt.step()) {
                    val _item: CachedAnnouncement
                    val _tmpAnnouncementId: String
                    _tmpAnnouncementId = _stmt.getText(_columnIndexOfAnnouncementId)
                    val _tmpAnnouncementTitle: String
                    _tmpAnnouncementTitle = _stmt.getText(_columnIndexOfAnnouncementTitle)
                    val _tmpAnnouncementContent: List<AnnouncementContent>
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfAnnouncementContent)
                    // This is the inverse of the conversion used in `bind`. Any exception it
                    // throws ends the query, but the `finally` block still closes the statement.
                    _tmpAnnouncementContent = __announcementTypeConverters.toAnnouncementContentList(_tmp)
                    val _tmpModifiedTime: Long
                    _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime)
                    val _tmpCreatedTime: Long
                    _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
                    val _tmpAnnouncementStatus: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfAnnouncementStatus).toInt()
                    // Example: stored 1 gives true and 0 gives false. Any other nonzero value also
                    // reads as true.
                    _tmpAnnouncementStatus = _tmp_1 != 0
                    val _tmpAnnouncementOrder: Int
                    // The Long read from SQLite is narrowed to Int to match the entity field.
                    _tmpAnnouncementOrder = _stmt.getLong(_columnIndexOfAnnouncementOrder).toInt()
                    val _tmpCachedTime: Long
                    _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
                    _item =
                        CachedAnnouncement(
                            _tmpAnnouncementId,
                            _tmpAnnouncementTitle,
                            _tmpAnnouncementContent,
                            _tmpModifiedTime,
                            _tmpCreatedTime,
                            _tmpAnnouncementStatus,
                            _tmpAnnouncementOrder,
                            _tmpCachedTime,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                // The statement is closed even when mapping throws, so the prepared statement does
                // not outlive this run.
                _stmt.close()
            }
        }
    }

    /**
     * Runs the same query, ordering and row mapping as the Flow version, but returns a single
     * snapshot. It is flagged read-only with no transaction.
     */
    public override suspend fun getAllCachedAnnouncementsOnce(): List<CachedAnnouncement> {
        val _sql = "SELECT * FROM cached_announcements ORDER BY announcementOrder ASC, createdTime DESC"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                val _columnIndexOfAnnouncementId = getColumnIndexOrThrow(_stmt, "announcementId")
                val _columnIndexOfAnnouncementTitle = getColumnIndexOrThrow(_stmt, "announcementTitle")
                val _columnIndexOfAnnouncementContent = getColumnIndexOrThrow(_stmt, "announcementContent")
                val _columnIndexOfModifiedTime = getColumnIndexOrThrow(_stmt, "modifiedTime")
                val _columnIndexOfCreatedTime = getColumnIndexOrThrow(_stmt, "createdTime")
                val _columnIndexOfAnnouncementStatus = getColumnIndexOrThrow(_stmt, "announcementStatus")
                val _columnIndexOfAnnouncementOrder = getColumnIndexOrThrow(_stmt, "announcementOrder")
                val _columnIndexOfCachedTime = getColumnIndexOrThrow(_stmt, "cachedTime")
                val _result = mutableListOf<CachedAnnouncement>()
                while (_stmt.step()) {
                    val _item: CachedAnnouncement
                    val _tmpAnnouncementId: String
                    _tmpAnnouncementId = _stmt.getText(_columnIndexOfAnnouncementId)
                    val _tmpAnnouncementTitle: String
                    _tmpAnnouncementTitle = _stmt.getText(_columnIndexOfAnnouncementTitle)
                    val _tmpAnnouncementContent: List<AnnouncementContent>
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfAnnouncementContent)
                    _tmpAnnouncementContent = __announcementTypeConverters.toAnnouncementContentList(_tmp)
                    val _tmpModifiedTime: Long
                    _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime)
                    val _tmpCreatedTime: Long
                    _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
                    val _tmpAnnouncementStatus: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfAnnouncementStatus).toInt()
                    _tmpAnnouncementStatus = _tmp_1 != 0
                    val _tmpAnnouncementOrder: Int
                    _tmpAnnouncementOrder = _stmt.getLong(_columnIndexOfAnnouncementOrder).toInt()
                    val _tmpCachedTime: Long
                    _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
                    _item =
                        CachedAnnouncement(
                            _tmpAnnouncementId,
                            _tmpAnnouncementTitle,
                            _tmpAnnouncementContent,
                            _tmpModifiedTime,
                            _tmpCreatedTime,
                            _tmpAnnouncementStatus,
                            _tmpAnnouncementOrder,
                            _tmpCachedTime,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the row whose `announcementId` equals `id`, or null when there is none. Only the
     * first row is read, because `step()` is called once.
     */
    public override suspend fun getCachedAnnouncementById(id: String): CachedAnnouncement? {
        val _sql = "SELECT * FROM cached_announcements WHERE announcementId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                // Binds `id` to the single `?` in the WHERE clause.
                _stmt.bindText(_argIndex, id)
                val _columnIndexOfAnnouncementId = getColumnIndexOrThrow(_stmt, "announcementId")
                val _columnIndexOfAnnouncementTitle = getColumnIndexOrThrow(_stmt, "announcementTitle")
                val _columnIndexOfAnnouncementContent = getColumnIndexOrThrow(_stmt, "announcementContent")
                val _columnIndexOfModifiedTime = getColumnIndexOrThrow(_stmt, "modifiedTime")
                val _columnIndexOfCreatedTime = getColumnIndexOrThrow(_stmt, "createdTime")
                val _columnIndexOfAnnouncementStatus = getColumnIndexOrThrow(_stmt, "announcementStatus")
                val _columnIndexOfAnnouncementOrder = getColumnIndexOrThrow(_stmt, "announcementOrder")
                val _columnIndexOfCachedTime = getColumnIndexOrThrow(_stmt, "cachedTime")
                val _result: CachedAnnouncement?
                if (_stmt.step()) {
                    val _tmpAnnouncementId: String
                    _tmpAnnouncementId = _stmt.getText(_columnIndexOfAnnouncementId)
                    val _tmpAnnouncementTitle: String
                    _tmpAnnouncementTitle = _stmt.getText(_columnIndexOfAnnouncementTitle)
                    val _tmpAnnouncementContent: List<AnnouncementContent>
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfAnnouncementContent)
                    _tmpAnnouncementContent = __announcementTypeConverters.toAnnouncementContentList(_tmp)
                    val _tmpModifiedTime: Long
                    _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime)
                    val _tmpCreatedTime: Long
                    _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime)
                    val _tmpAnnouncementStatus: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfAnnouncementStatus).toInt()
                    _tmpAnnouncementStatus = _tmp_1 != 0
                    val _tmpAnnouncementOrder: Int
                    _tmpAnnouncementOrder = _stmt.getLong(_columnIndexOfAnnouncementOrder).toInt()
                    val _tmpCachedTime: Long
                    _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
                    _result =
                        CachedAnnouncement(
                            _tmpAnnouncementId,
                            _tmpAnnouncementTitle,
                            _tmpAnnouncementContent,
                            _tmpModifiedTime,
                            _tmpCreatedTime,
                            _tmpAnnouncementStatus,
                            _tmpAnnouncementOrder,
                            _tmpCachedTime,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun getCachedAnnouncementsCount(): Int {
        val _sql = "SELECT COUNT(*) FROM cached_announcements"
        // COUNT(*) always returns exactly one row, even on an empty table, so `step()` succeeds
        // and the count is 0. The else branch yields 0 as well.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                val _result: Int
                if (_stmt.step()) {
                    // The count arrives as a Long and is narrowed to Int.
                    _result = _stmt.getLong(0).toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun getLatestCacheTime(): Long? {
        // MAX over an empty table still returns one row, holding NULL. Example: no rows gives
        // null, while rows cached at 500 and 900 give 900.
        val _sql = "SELECT MAX(cachedTime) FROM cached_announcements"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                val _result: Long?
                if (_stmt.step()) {
                    // The NULL check is what turns an empty table into a null result instead of 0.
                    if (_stmt.isNull(0)) {
                        _result = null
                    } else {
                        _result = _stmt.getLong(0)
                    }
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
     * Deleting an id that has no row changes nothing and raises no error.
     */
    public override suspend fun deleteCachedAnnouncement(id: String) {
        val _sql = "DELETE FROM cached_announcements WHERE announcementId = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                _stmt.bindText(_argIndex, id)
                // For a DELETE, `step()` runs the statement; its boolean result is not used.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Empties the table. The resulting invalidation makes an active `getAllCachedAnnouncements`
     * Flow emit an empty list.
     */
    public override suspend fun deleteAllCachedAnnouncements() {
        val _sql = "DELETE FROM cached_announcements"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteExpiredAnnouncements(expiredTime: Long) {
        // The comparison is strict, so a row whose `cachedTime` equals `expiredTime` is kept.
        // Example: with `expiredTime` 1000, a row cached at 999 is removed and one cached at 1000
        // stays.
        val _sql = "DELETE FROM cached_announcements WHERE cachedTime < ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                var _argIndex = 1
                _stmt.bindLong(_argIndex, expiredTime)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Returns an empty list, so this implementation declares no type converters that must be
         * supplied from outside. `AnnouncementTypeConverters` is created directly in the field
         * above.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
