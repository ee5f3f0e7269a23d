/*
 * Implements the cache metadata DAO against a Room database by writing each SQL statement out,
 * binding parameters by 1-based position and mapping result columns to CacheMetadata. Reads run
 * through performSuspending flagged read-only, and writes are flagged as writes inside a
 * transaction. The list query instead returns a Flow from createFlow that runs again when the
 * cache_metadata table changes. Each prepared statement is closed in a finally block, so it is
 * released even when binding, stepping or mapping throws.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(
  "NAME_SHADOWING",
  "REDUNDANT_PROJECTION",
  "REMOVAL",
  "UNCHECKED_CAST",
)
internal class CacheMetadataDao_Impl(
  __db: RoomDatabase,
) : CacheMetadataDao {
  private val __db: RoomDatabase
  init {
    this.__db = __db
  }

  private val __insertAdapterOfCacheMetadata: EntityInsertAdapter<CacheMetadata> = object :
      EntityInsertAdapter<CacheMetadata>() {
    // INSERT OR REPLACE removes any row with the same primary key before inserting, so a repeated
    // key leaves one row holding the newest value and timestamp.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cache_metadata` (`key`,`value`,`lastUpdated`) VALUES (?,?,?)"

    // Placeholder positions start at 1 and follow the column list above: key, value, lastUpdated.
    protected override fun bind(statement: SQLiteStatement, entity: CacheMetadata) {
      statement.bindText(1, entity.key)
      statement.bindText(2, entity.value)
      statement.bindLong(3, entity.lastUpdated)
    }
  }

  /**
   * The flags mark the call as a write (not read-only) run inside a transaction.
   */
  public override suspend fun insertCacheMetadata(metadata: CacheMetadata): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCacheMetadata.insert(_connection, metadata)
  }

  public override fun getAllCacheMetadata(): Flow<List<CacheMetadata>> {
    val _sql: String = "SELECT * FROM cache_metadata"
    // The table name array tells Room which table to watch; a committed change to cache_metadata
    // makes the block run again and emit a fresh list.
    return createFlow(__db, false, arrayOf("cache_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name rather than position, so SELECT * works whatever the
        // table's column order; a missing column throws.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: MutableList<CacheMetadata> = mutableListOf()
        // step() moves forward one row at a time and returns false after the last, so an empty
        // table yields an empty list rather than null.
        while (_stmt.step()) {
          val _item: CacheMetadata
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _item = CacheMetadata(_tmpKey,_tmpValue,_tmpLastUpdated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCacheMetadata(keyParam: String): CacheMetadata? {
    val _sql: String = "SELECT * FROM cache_metadata WHERE `key` = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, keyParam)
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: CacheMetadata?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _result = CacheMetadata(_tmpKey,_tmpValue,_tmpLastUpdated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCacheMetadataValue(keyParam: String): String? {
    val _sql: String = "SELECT value FROM cache_metadata WHERE `key` = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, keyParam)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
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

  public override suspend fun deleteCacheMetadata(keyParam: String): Unit {
    val _sql: String = "DELETE FROM cache_metadata WHERE `key` = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, keyParam)
        // One step executes the DELETE; deleting a key that is not present affects no rows and
        // raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllCacheMetadata(): Unit {
    val _sql: String = "DELETE FROM cache_metadata"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateCacheMetadata(
    keyParam: String,
    value: String,
    timestamp: Long,
  ): Unit {
    val _sql: String = "UPDATE cache_metadata SET value = ?, lastUpdated = ? WHERE `key` = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind order follows the placeholders in the SQL: value, then timestamp, then the key in
        // the WHERE clause.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, value)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 3
        _stmt.bindText(_argIndex, keyParam)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because every column is a String or a Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
