/*
 * Implements the cache metadata DAO over a RoomDatabase. Each method prepares SQL on a connection,
 * binds its parameters by index, steps, and closes the statement in a finally block so it is
 * released even on failure. Writes go through performSuspending as non-read-only work inside a
 * transaction, and single-key reads go through it as read-only work without one. The full-table
 * read is instead wrapped in createFlow, which watches the cache_metadata table. The insert
 * adapter is built once in init and then shared by every insert.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class CacheMetadataDao_Impl(
  __db: RoomDatabase,
) : CacheMetadataDao {
  private val __db: RoomDatabase

  /**
   * Reused by each insert call; its SQL uses INSERT OR REPLACE, so an existing key's row is
   * overwritten as a whole, including lastUpdated.
   */
  private val insertAdapterOfCacheMetadata: EntityInsertAdapter<CacheMetadata>
  init {
    this.__db = __db
    this.insertAdapterOfCacheMetadata = object : EntityInsertAdapter<CacheMetadata>() {
      // The placeholder order key, value, lastUpdated must match bind indices 1, 2 and 3 below.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cache_metadata` (`key`,`value`,`lastUpdated`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CacheMetadata) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.value)
        statement.bindLong(3, entity.lastUpdated)
      }
    }
  }

  /**
   * The flags mark this as a write (not read-only) run inside a transaction.
   */
  override suspend fun insertCacheMetadata(metadata: CacheMetadata): Unit = performSuspending(__db, false, true) { _connection ->
    insertAdapterOfCacheMetadata.insert(_connection, metadata)
  }

  public override fun getAllCacheMetadata(): Flow<List<CacheMetadata>> {
    val _sql: String = "SELECT * FROM cache_metadata"
    // Reruns the query and emits a new list whenever cache_metadata is reported as changed.
    return createFlow(__db, false, arrayOf("cache_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name from SELECT *, so the column order in the table does not
        // affect mapping; a missing column throws.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: MutableList<CacheMetadata> = mutableListOf()
        // Each step advances one row, so an empty table yields an empty list rather than null.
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

  override suspend fun getCacheMetadata(keyParam: String): CacheMetadata? {
    val _sql: String = "SELECT * FROM cache_metadata WHERE `key` = ?"
    // Read-only and without a transaction, since this is a single SELECT.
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

  override suspend fun getCacheMetadataValue(keyParam: String): String? {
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

  override suspend fun deleteCacheMetadata(keyParam: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cache_metadata WHERE `key` = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, keyParam)
      // A single step runs the delete; a key with no row changes nothing.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  override suspend fun deleteAllCacheMetadata(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cache_metadata"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  override suspend fun updateCacheMetadata(
    keyParam: String,
    value: String,
    timestamp: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE cache_metadata SET value = ?, lastUpdated = ? WHERE `key` = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, value)
      // The indices follow the placeholder order: value is 1 and timestamp is 2, while key is 3
      // because it sits last, in the WHERE clause.
      _argIndex = 2
      _stmt.bindLong(_argIndex, timestamp)
      _argIndex = 3
      _stmt.bindText(_argIndex, keyParam)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to String or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
