package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppCacheMetadataDao_Impl(
  __db: RoomDatabase,
) : AppCacheMetadataDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAppCacheMetadata: EntityInsertAdapter<AppCacheMetadata>
  init {
    this.__db = __db
    this.__insertAdapterOfAppCacheMetadata = object : EntityInsertAdapter<AppCacheMetadata>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `app_cache_metadata` (`key`,`value`,`lastUpdated`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AppCacheMetadata) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.value)
        statement.bindLong(3, entity.lastUpdated)
      }
    }
  }

  public override suspend fun insertAppCacheMetadata(metadata: AppCacheMetadata): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAppCacheMetadata.insert(_connection, metadata)
  }

  public override fun getAllAppCacheMetadata(): Flow<List<AppCacheMetadata>> {
    val _sql: String = "SELECT * FROM app_cache_metadata"
    return createFlow(__db, false, arrayOf("app_cache_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: MutableList<AppCacheMetadata> = mutableListOf()
        while (_stmt.step()) {
          val _item: AppCacheMetadata
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _item = AppCacheMetadata(_tmpKey,_tmpValue,_tmpLastUpdated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAppCacheMetadata(keyParam: String): AppCacheMetadata? {
    val _sql: String = "SELECT * FROM app_cache_metadata WHERE `key` = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, keyParam)
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: AppCacheMetadata?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _result = AppCacheMetadata(_tmpKey,_tmpValue,_tmpLastUpdated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAppCacheMetadataValue(keyParam: String): String? {
    val _sql: String = "SELECT value FROM app_cache_metadata WHERE `key` = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, keyParam)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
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

  public override suspend fun deleteAppCacheMetadata(keyParam: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM app_cache_metadata WHERE `key` = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, keyParam)
      _stmt.step()
    }
  }

  public override suspend fun deleteAllAppCacheMetadata(): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM app_cache_metadata"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun updateAppCacheMetadata(
    keyParam: String,
    value: String,
    timestamp: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE app_cache_metadata SET value = ?, lastUpdated = ? WHERE `key` = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, value)
      _argIndex = 2
      _stmt.bindLong(_argIndex, timestamp)
      _argIndex = 3
      _stmt.bindText(_argIndex, keyParam)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
