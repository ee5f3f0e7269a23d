/*
 * Room data-access implementation for the AppInfo table, whose rows hold an app name, an id string
 * and optional icon bytes, keyed by dbID. Deletes and upserts run as suspending write transactions
 * through adapters built once in init. The upsert adapter pairs an INSERT with an UPDATE and falls
 * back to the update when the insert hits a unique-key clash. getAllApp returns a Flow that
 * re-reads the whole table after each change to AppInfo, while getAllAppsSync reads it once; both
 * map rows with the same column lookup and null-icon handling.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixnebex.lanbeza.Network.AppInfo
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class FilteredAppDao_Impl(
  __db: RoomDatabase,
) : FilteredAppDao {
  private val __db: RoomDatabase

  private val __deleteAdapterOfAppInfo: EntityDeleteOrUpdateAdapter<AppInfo>

  private val __upsertAdapterOfAppInfo: EntityUpsertAdapter<AppInfo>
  init {
    this.__db = __db
    this.__deleteAdapterOfAppInfo = object : EntityDeleteOrUpdateAdapter<AppInfo>() {
      // Only dbID is bound, so an AppInfo whose dbID matches no row deletes nothing.
      protected override fun createQuery(): String = "DELETE FROM `AppInfo` WHERE `dbID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AppInfo) {
        statement.bindLong(1, entity.dbID.toLong())
      }
    }
    // EntityUpsertAdapter tries the insert first and, if it fails with a unique constraint error,
    // runs the update adapter for the same entity.
    this.__upsertAdapterOfAppInfo = EntityUpsertAdapter<AppInfo>(object : EntityInsertAdapter<AppInfo>() {
      // This is a plain INSERT without OR REPLACE, so a clashing key raises the constraint error
      // that starts the update path; nullif stores a dbID of 0 as NULL.
      protected override fun createQuery(): String = "INSERT INTO `AppInfo` (`dbID`,`appName`,`id`,`iconBytes`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AppInfo) {
        statement.bindLong(1, entity.dbID.toLong())
        statement.bindText(2, entity.appName)
        statement.bindText(3, entity.id)
        val _tmpIconBytes: ByteArray? = entity.iconBytes
        // A null icon is written as SQL NULL; non-null bytes are bound as a blob.
        if (_tmpIconBytes == null) {
          statement.bindNull(4)
        } else {
          statement.bindBlob(4, _tmpIconBytes)
        }
      }
    }
    , object : EntityDeleteOrUpdateAdapter<AppInfo>() {
      // The WHERE placeholder is argument 5 and reuses the entity's dbID. For example, AppInfo
      // with dbID 7 rewrites all four columns of row 7, and dbID is set back to 7.
      protected override fun createQuery(): String = "UPDATE `AppInfo` SET `dbID` = ?,`appName` = ?,`id` = ?,`iconBytes` = ? WHERE `dbID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AppInfo) {
        statement.bindLong(1, entity.dbID.toLong())
        statement.bindText(2, entity.appName)
        statement.bindText(3, entity.id)
        val _tmpIconBytes: ByteArray? = entity.iconBytes
        if (_tmpIconBytes == null) {
          statement.bindNull(4)
        } else {
          statement.bindBlob(4, _tmpIconBytes)
        }
        statement.bindLong(5, entity.dbID.toLong())
      }
    })
  }

  public override suspend fun deleteApp(appInfo: AppInfo): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAppInfo.handle(_connection, appInfo)
  }

  /**
   * Runs inside one write transaction, so the insert attempt and any update fallback share a
   * connection.
   */
  public override suspend fun upsertApp(appInfo: AppInfo): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfAppInfo.upsert(_connection, appInfo)
  }

  public override fun getAllApp(): Flow<List<AppInfo>> {
    val _sql: String = "SELECT * FROM AppInfo"
    // Re-runs after any change to AppInfo; each emission is a fresh list of every row, and it is
    // empty when the table is empty.
    return createFlow(__db, false, arrayOf("AppInfo")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDbID: Int = getColumnIndexOrThrow(_stmt, "dbID")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconBytes: Int = getColumnIndexOrThrow(_stmt, "iconBytes")
        val _result: MutableList<AppInfo> = mutableListOf()
        // Builds one AppInfo per row, in the order SQLite returns them, since the query has no
        // ORDER BY.
        while (_stmt.step()) {
          val _item: AppInfo
          val _tmpDbID: Int
          _tmpDbID = _stmt.getLong(_columnIndexOfDbID).toInt()
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfIconBytes)) {
            _tmpIconBytes = null
          } else {
            _tmpIconBytes = _stmt.getBlob(_columnIndexOfIconBytes)
          }
          _item = AppInfo(_tmpDbID,_tmpAppName,_tmpId,_tmpIconBytes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllAppsSync(): List<AppInfo> {
    val _sql: String = "SELECT * FROM AppInfo"
    // Read-only single pass with the same row mapping as getAllApp, for callers that need the list
    // once rather than as a stream.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDbID: Int = getColumnIndexOrThrow(_stmt, "dbID")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconBytes: Int = getColumnIndexOrThrow(_stmt, "iconBytes")
        val _result: MutableList<AppInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: AppInfo
          val _tmpDbID: Int
          _tmpDbID = _stmt.getLong(_columnIndexOfDbID).toInt()
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfIconBytes)) {
            _tmpIconBytes = null
          } else {
            _tmpIconBytes = _stmt.getBlob(_columnIndexOfIconBytes)
          }
          _item = AppInfo(_tmpDbID,_tmpAppName,_tmpId,_tmpIconBytes)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally so the statement is released even if a row fails to map.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list: text, long and blob columns need no converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
