/*
 * Implements CachedAppInfoDao against the cached_app_info table of a Room database, turning each
 * call into a single SQL statement. Writes go through a shared insert adapter or a DELETE
 * statement, run on a writable connection inside a transaction, while one-shot reads run on a
 * read-only connection and map each result row into a CachedAppInfo by looking up columns by name.
 * getAllCachedApps instead returns a Flow that reruns its query whenever the table is written.
 * Every statement is prepared, stepped and closed inside its connection block, so no statement
 * outlives the call that opened it.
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
 * Binds each CachedAppInfoDao method to the given RoomDatabase; the class keeps no state besides
 * the database and one reusable insert adapter, both set in init.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class CachedAppInfoDao_Impl(
  __db: RoomDatabase,
) : CachedAppInfoDao {
  /**
   * The database every method borrows its connections from, through performSuspending or
   * createFlow; its table tracking is also what wakes the Flow from getAllCachedApps.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by both insert methods, so the SQL text and bind order below are
   * the one place that defines how a CachedAppInfo becomes a row.
   */
  private val __insertAdapterOfCachedAppInfo: EntityInsertAdapter<CachedAppInfo>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedAppInfo = object : EntityInsertAdapter<CachedAppInfo>() {
      // The eight placeholders follow the column list in order. OR REPLACE means a new row that
      // collides with an existing row on a primary or unique key deletes that row first instead of
      // failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_app_info` (`id`,`appName`,`iconBytes`,`iconSize`,`hasInternetPermission`,`isSystemApp`,`hasLauncherActivity`,`cachedTime`) VALUES (?,?,?,?,?,?,?,?)"

      // Bind indices are 1-based and must match the column order in createQuery: id is 1, appName
      // 2, iconBytes 3, and so on up to cachedTime at 8. Moving a column in the SQL without moving
      // its bind call writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: CachedAppInfo) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.appName)
        // A missing icon is stored as SQL NULL rather than an empty blob, which lets the readers
        // return null and lets getTotalIconCacheSize skip the row.
        val _tmpIconBytes: ByteArray? = entity.iconBytes
        if (_tmpIconBytes == null) {
          statement.bindNull(3)
        } else {
          statement.bindBlob(3, _tmpIconBytes)
        }
        statement.bindLong(4, entity.iconSize)
        // SQLite has no boolean type, so each flag is stored as the integer 1 or 0. The readers
        // treat any nonzero value as true.
        val _tmp: Int = if (entity.hasInternetPermission) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.isSystemApp) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.hasLauncherActivity) 1 else 0
        statement.bindLong(7, _tmp_2.toLong())
        statement.bindLong(8, entity.cachedTime)
      }
    }
  }

  /**
   * The false and true arguments ask for a writable connection and a transaction, so the single
   * insert commits on its own or not at all.
   */
  public override suspend fun insertCachedApp(app: CachedAppInfo): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedAppInfo.insert(_connection, app)
  }

  /**
   * The whole list is written inside one transaction, so an exception on any element rolls back
   * the rows already written. An empty list writes nothing.
   */
  public override suspend fun insertCachedApps(apps: List<CachedAppInfo>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedAppInfo.insert(_connection, apps)
  }

  // Runs the interface's default implementation inside a single transaction.
  public override suspend fun refreshCachedApps(apps: List<CachedAppInfo>): Unit = performInTransactionSuspending(__db) {
    // The interface body is called through super, so whatever it writes joins the transaction
    // opened above and is rolled back with it if it throws.
    super@CachedAppInfoDao_Impl.refreshCachedApps(apps)
  }

  /**
   * Returns the full table sorted by appName. The query runs again and emits a fresh list each
   * time cached_app_info is written, instead of running once.
   */
  public override fun getAllCachedApps(): Flow<List<CachedAppInfo>> {
    val _sql: String = "SELECT * FROM cached_app_info ORDER BY appName ASC"
    // The table name array is what the invalidation tracking watches, so writes to other tables do
    // not cause a new emission. The false means the query is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("cached_app_info")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name, so the column order that SELECT * returns does not matter. If
        // a named column is missing, the lookup throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfIconBytes: Int = getColumnIndexOrThrow(_stmt, "iconBytes")
        val _columnIndexOfIconSize: Int = getColumnIndexOrThrow(_stmt, "iconSize")
        val _columnIndexOfHasInternetPermission: Int = getColumnIndexOrThrow(_stmt, "hasInternetPermission")
        val _columnIndexOfIsSystemApp: Int = getColumnIndexOrThrow(_stmt, "isSystemApp")
        val _columnIndexOfHasLauncherActivity: Int = getColumnIndexOrThrow(_stmt, "hasLauncherActivity")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedAppInfo> = mutableListOf()
        // step() returns false once the rows run out, so an empty table yields an empty list
        // rather than null.
        while (_stmt.step()) {
          val _item: CachedAppInfo
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpIconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfIconBytes)) {
            _tmpIconBytes = null
          } else {
            _tmpIconBytes = _stmt.getBlob(_columnIndexOfIconBytes)
          }
          val _tmpIconSize: Long
          _tmpIconSize = _stmt.getLong(_columnIndexOfIconSize)
          val _tmpHasInternetPermission: Boolean
          val _tmp: Int
          // The flag is read as a Long and compared with zero, so a stored 1 gives true and a
          // stored 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfHasInternetPermission).toInt()
          _tmpHasInternetPermission = _tmp != 0
          val _tmpIsSystemApp: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSystemApp).toInt()
          _tmpIsSystemApp = _tmp_1 != 0
          val _tmpHasLauncherActivity: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHasLauncherActivity).toInt()
          _tmpHasLauncherActivity = _tmp_2 != 0
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          // The arguments are positional and follow the declared field order of CachedAppInfo, so
          // reordering that constructor would silently swap values of matching types, such as the
          // two Strings or the Longs.
          _item = CachedAppInfo(_tmpId,_tmpAppName,_tmpIconBytes,_tmpIconSize,_tmpHasInternetPermission,_tmpIsSystemApp,_tmpHasLauncherActivity,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a read
        // throws partway through the rows.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as getAllCachedApps, but it runs once on a read-only connection and
   * returns a snapshot that does not follow later writes.
   */
  public override suspend fun getAllCachedAppsOnce(): List<CachedAppInfo> {
    val _sql: String = "SELECT * FROM cached_app_info ORDER BY appName ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfIconBytes: Int = getColumnIndexOrThrow(_stmt, "iconBytes")
        val _columnIndexOfIconSize: Int = getColumnIndexOrThrow(_stmt, "iconSize")
        val _columnIndexOfHasInternetPermission: Int = getColumnIndexOrThrow(_stmt, "hasInternetPermission")
        val _columnIndexOfIsSystemApp: Int = getColumnIndexOrThrow(_stmt, "isSystemApp")
        val _columnIndexOfHasLauncherActivity: Int = getColumnIndexOrThrow(_stmt, "hasLauncherActivity")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedAppInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAppInfo
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpIconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfIconBytes)) {
            _tmpIconBytes = null
          } else {
            _tmpIconBytes = _stmt.getBlob(_columnIndexOfIconBytes)
          }
          val _tmpIconSize: Long
          _tmpIconSize = _stmt.getLong(_columnIndexOfIconSize)
          val _tmpHasInternetPermission: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasInternetPermission).toInt()
          _tmpHasInternetPermission = _tmp != 0
          val _tmpIsSystemApp: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSystemApp).toInt()
          _tmpIsSystemApp = _tmp_1 != 0
          val _tmpHasLauncherActivity: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHasLauncherActivity).toInt()
          _tmpHasLauncherActivity = _tmp_2 != 0
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _item = CachedAppInfo(_tmpId,_tmpAppName,_tmpIconBytes,_tmpIconSize,_tmpHasInternetPermission,_tmpIsSystemApp,_tmpHasLauncherActivity,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row whose id column equals the packageName argument, with the same row mapping as
   * getAllCachedApps.
   */
  public override suspend fun getCachedAppById(packageName: String): CachedAppInfo? {
    val _sql: String = "SELECT * FROM cached_app_info WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The argument fills placeholder 1, the only ? in the WHERE clause.
        _stmt.bindText(_argIndex, packageName)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfIconBytes: Int = getColumnIndexOrThrow(_stmt, "iconBytes")
        val _columnIndexOfIconSize: Int = getColumnIndexOrThrow(_stmt, "iconSize")
        val _columnIndexOfHasInternetPermission: Int = getColumnIndexOrThrow(_stmt, "hasInternetPermission")
        val _columnIndexOfIsSystemApp: Int = getColumnIndexOrThrow(_stmt, "isSystemApp")
        val _columnIndexOfHasLauncherActivity: Int = getColumnIndexOrThrow(_stmt, "hasLauncherActivity")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: CachedAppInfo?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpIconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfIconBytes)) {
            _tmpIconBytes = null
          } else {
            _tmpIconBytes = _stmt.getBlob(_columnIndexOfIconBytes)
          }
          val _tmpIconSize: Long
          _tmpIconSize = _stmt.getLong(_columnIndexOfIconSize)
          val _tmpHasInternetPermission: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasInternetPermission).toInt()
          _tmpHasInternetPermission = _tmp != 0
          val _tmpIsSystemApp: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSystemApp).toInt()
          _tmpIsSystemApp = _tmp_1 != 0
          val _tmpHasLauncherActivity: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHasLauncherActivity).toInt()
          _tmpHasLauncherActivity = _tmp_2 != 0
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _result = CachedAppInfo(_tmpId,_tmpAppName,_tmpIconBytes,_tmpIconSize,_tmpHasInternetPermission,_tmpIsSystemApp,_tmpHasLauncherActivity,_tmpCachedTime)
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
   * Returns the rows whose appName contains query anywhere, sorted by name. For example, "cal"
   * matches an appName of "Calculator" or "Local Cal". An empty query becomes the pattern %% and
   * matches every row.
   */
  public override suspend fun searchCachedApps(query: String): List<CachedAppInfo> {
    // SQLite's LIKE ignores case for ASCII letters only. With no ESCAPE clause, a % or _ typed in
    // the query still acts as a wildcard.
    val _sql: String = "SELECT * FROM cached_app_info WHERE appName LIKE '%' || ? || '%' ORDER BY appName ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The text is bound as a value rather than spliced into the SQL, so a quote character in
        // it is matched as a literal character.
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfIconBytes: Int = getColumnIndexOrThrow(_stmt, "iconBytes")
        val _columnIndexOfIconSize: Int = getColumnIndexOrThrow(_stmt, "iconSize")
        val _columnIndexOfHasInternetPermission: Int = getColumnIndexOrThrow(_stmt, "hasInternetPermission")
        val _columnIndexOfIsSystemApp: Int = getColumnIndexOrThrow(_stmt, "isSystemApp")
        val _columnIndexOfHasLauncherActivity: Int = getColumnIndexOrThrow(_stmt, "hasLauncherActivity")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedAppInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAppInfo
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpIconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfIconBytes)) {
            _tmpIconBytes = null
          } else {
            _tmpIconBytes = _stmt.getBlob(_columnIndexOfIconBytes)
          }
          val _tmpIconSize: Long
          _tmpIconSize = _stmt.getLong(_columnIndexOfIconSize)
          val _tmpHasInternetPermission: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasInternetPermission).toInt()
          _tmpHasInternetPermission = _tmp != 0
          val _tmpIsSystemApp: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSystemApp).toInt()
          _tmpIsSystemApp = _tmp_1 != 0
          val _tmpHasLauncherActivity: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHasLauncherActivity).toInt()
          _tmpHasLauncherActivity = _tmp_2 != 0
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _item = CachedAppInfo(_tmpId,_tmpAppName,_tmpIconBytes,_tmpIconSize,_tmpHasInternetPermission,_tmpIsSystemApp,_tmpHasLauncherActivity,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters with hasInternetPermission = 1, which catches every row the insert adapter writes for
   * true, because it only ever stores 1 or 0.
   */
  public override suspend fun getCachedAppsWithInternetPermission(): List<CachedAppInfo> {
    val _sql: String = "SELECT * FROM cached_app_info WHERE hasInternetPermission = 1 ORDER BY appName ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfIconBytes: Int = getColumnIndexOrThrow(_stmt, "iconBytes")
        val _columnIndexOfIconSize: Int = getColumnIndexOrThrow(_stmt, "iconSize")
        val _columnIndexOfHasInternetPermission: Int = getColumnIndexOrThrow(_stmt, "hasInternetPermission")
        val _columnIndexOfIsSystemApp: Int = getColumnIndexOrThrow(_stmt, "isSystemApp")
        val _columnIndexOfHasLauncherActivity: Int = getColumnIndexOrThrow(_stmt, "hasLauncherActivity")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedAppInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAppInfo
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpIconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfIconBytes)) {
            _tmpIconBytes = null
          } else {
            _tmpIconBytes = _stmt.getBlob(_columnIndexOfIconBytes)
          }
          val _tmpIconSize: Long
          _tmpIconSize = _stmt.getLong(_columnIndexOfIconSize)
          val _tmpHasInternetPermission: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasInternetPermission).toInt()
          _tmpHasInternetPermission = _tmp != 0
          val _tmpIsSystemApp: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSystemApp).toInt()
          _tmpIsSystemApp = _tmp_1 != 0
          val _tmpHasLauncherActivity: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHasLauncherActivity).toInt()
          _tmpHasLauncherActivity = _tmp_2 != 0
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _item = CachedAppInfo(_tmpId,_tmpAppName,_tmpIconBytes,_tmpIconSize,_tmpHasInternetPermission,_tmpIsSystemApp,_tmpHasLauncherActivity,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts all rows, whether or not they have an icon.
   */
  public override suspend fun getCachedAppsCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_app_info"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields one row even for an empty table, holding 0. The else branch also returns
        // 0.
        if (_stmt.step()) {
          val _tmp: Int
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

  /**
   * Adds up the stored iconSize values, not the actual blob lengths, and only for rows that have
   * icon bytes. For example, rows of 100 with an icon and 50 without give 100.
   */
  public override suspend fun getTotalIconCacheSize(): Long? {
    val _sql: String = "SELECT SUM(iconSize) FROM cached_app_info WHERE iconBytes IS NOT NULL"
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
   * Returns the largest cachedTime in the table. On an empty table MAX yields NULL, so the result
   * is null.
   */
  public override suspend fun getLatestCacheTime(): Long? {
    val _sql: String = "SELECT MAX(cachedTime) FROM cached_app_info"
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
   * Returns up to limit rows, those with the smallest cachedTime first. Rows that share a time
   * have no defined order among themselves.
   */
  public override suspend fun getOldestCachedApps(limit: Int): List<CachedAppInfo> {
    val _sql: String = "SELECT * FROM cached_app_info ORDER BY cachedTime ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The limit is bound as a Long into the LIMIT placeholder. A limit of 0 returns an empty
        // list, while SQLite treats a negative limit as no limit and returns every row.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfIconBytes: Int = getColumnIndexOrThrow(_stmt, "iconBytes")
        val _columnIndexOfIconSize: Int = getColumnIndexOrThrow(_stmt, "iconSize")
        val _columnIndexOfHasInternetPermission: Int = getColumnIndexOrThrow(_stmt, "hasInternetPermission")
        val _columnIndexOfIsSystemApp: Int = getColumnIndexOrThrow(_stmt, "isSystemApp")
        val _columnIndexOfHasLauncherActivity: Int = getColumnIndexOrThrow(_stmt, "hasLauncherActivity")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedAppInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAppInfo
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpIconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfIconBytes)) {
            _tmpIconBytes = null
          } else {
            _tmpIconBytes = _stmt.getBlob(_columnIndexOfIconBytes)
          }
          val _tmpIconSize: Long
          _tmpIconSize = _stmt.getLong(_columnIndexOfIconSize)
          val _tmpHasInternetPermission: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasInternetPermission).toInt()
          _tmpHasInternetPermission = _tmp != 0
          val _tmpIsSystemApp: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSystemApp).toInt()
          _tmpIsSystemApp = _tmp_1 != 0
          val _tmpHasLauncherActivity: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHasLauncherActivity).toInt()
          _tmpHasLauncherActivity = _tmp_2 != 0
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _item = CachedAppInfo(_tmpId,_tmpAppName,_tmpIconBytes,_tmpIconSize,_tmpHasInternetPermission,_tmpIsSystemApp,_tmpHasLauncherActivity,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns up to limit rows with the largest iconSize first. Rows without icon bytes are still
   * ranked by their stored iconSize.
   */
  public override suspend fun getLargestCachedApps(limit: Int): List<CachedAppInfo> {
    val _sql: String = "SELECT * FROM cached_app_info ORDER BY iconSize DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfIconBytes: Int = getColumnIndexOrThrow(_stmt, "iconBytes")
        val _columnIndexOfIconSize: Int = getColumnIndexOrThrow(_stmt, "iconSize")
        val _columnIndexOfHasInternetPermission: Int = getColumnIndexOrThrow(_stmt, "hasInternetPermission")
        val _columnIndexOfIsSystemApp: Int = getColumnIndexOrThrow(_stmt, "isSystemApp")
        val _columnIndexOfHasLauncherActivity: Int = getColumnIndexOrThrow(_stmt, "hasLauncherActivity")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedAppInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAppInfo
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpIconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfIconBytes)) {
            _tmpIconBytes = null
          } else {
            _tmpIconBytes = _stmt.getBlob(_columnIndexOfIconBytes)
          }
          val _tmpIconSize: Long
          _tmpIconSize = _stmt.getLong(_columnIndexOfIconSize)
          val _tmpHasInternetPermission: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasInternetPermission).toInt()
          _tmpHasInternetPermission = _tmp != 0
          val _tmpIsSystemApp: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsSystemApp).toInt()
          _tmpIsSystemApp = _tmp_1 != 0
          val _tmpHasLauncherActivity: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHasLauncherActivity).toInt()
          _tmpHasLauncherActivity = _tmp_2 != 0
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _item = CachedAppInfo(_tmpId,_tmpAppName,_tmpIconBytes,_tmpIconSize,_tmpHasInternetPermission,_tmpIsSystemApp,_tmpHasLauncherActivity,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row whose id equals packageName. If no row matches, the statement changes nothing
   * and raises no error.
   */
  public override suspend fun deleteCachedApp(packageName: String): Unit {
    val _sql: String = "DELETE FROM cached_app_info WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, packageName)
        // step() runs the DELETE. The number of affected rows is not returned to the caller.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the whole table in one transaction. A collector of getAllCachedApps then receives an
   * empty list.
   */
  public override suspend fun deleteAllCachedApps(): Unit {
    val _sql: String = "DELETE FROM cached_app_info"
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
   * The comparison is strict: with expiredTime 1000, a row cached at 999 is deleted and a row
   * cached at 1000 is kept.
   */
  public override suspend fun deleteExpiredApps(expiredTime: Long): Unit {
    val _sql: String = "DELETE FROM cached_app_info WHERE cachedTime < ?"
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
     * Returns an empty list because every column is bound and read directly as text, blob or
     * integer, with no converter classes involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
