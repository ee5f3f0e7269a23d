package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated("androidx.room.RoomProcessor")
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedPosterDataDao_Impl(
  __db: RoomDatabase,
) : CachedPosterDataDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedPosterData: EntityInsertAdapter<CachedPosterData>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedPosterData = object : EntityInsertAdapter<CachedPosterData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_poster_data` (`posterId`,`posterData`,`fileSize`,`posterName`,`posterFilter`,`cachedTime`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedPosterData) {
        statement.bindText(1, entity.posterId)
        statement.bindBlob(2, entity.posterData)
        statement.bindLong(3, entity.fileSize)
        statement.bindText(4, entity.posterName)
        statement.bindText(5, entity.posterFilter)
        statement.bindLong(6, entity.cachedTime)
      }
    }
  }

  public override suspend fun insertCachedPoster(poster: CachedPosterData): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedPosterData.insert(_connection, poster)
  }

  public override suspend fun insertCachedPosters(posters: List<CachedPosterData>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedPosterData.insert(_connection, posters)
  }

  public override suspend fun getCachedPostersByFilter(posterFilter: String): List<CachedPosterData> {
    val _sql: String = "SELECT * FROM cached_poster_data WHERE posterFilter = ? ORDER BY posterName ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, posterFilter)
        val _columnIndexOfPosterId: Int = getColumnIndexOrThrow(_stmt, "posterId")
        val _columnIndexOfPosterData: Int = getColumnIndexOrThrow(_stmt, "posterData")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfPosterName: Int = getColumnIndexOrThrow(_stmt, "posterName")
        val _columnIndexOfPosterFilter: Int = getColumnIndexOrThrow(_stmt, "posterFilter")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedPosterData> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedPosterData
          val _tmpPosterId: String
          _tmpPosterId = _stmt.getText(_columnIndexOfPosterId)
          val _tmpPosterData: ByteArray
          _tmpPosterData = _stmt.getBlob(_columnIndexOfPosterData)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpPosterName: String
          _tmpPosterName = _stmt.getText(_columnIndexOfPosterName)
          val _tmpPosterFilter: String
          _tmpPosterFilter = _stmt.getText(_columnIndexOfPosterFilter)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _item = CachedPosterData(_tmpPosterId,_tmpPosterData,_tmpFileSize,_tmpPosterName,_tmpPosterFilter,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCachedPoster(posterId: String): CachedPosterData? {
    val _sql: String = "SELECT * FROM cached_poster_data WHERE posterId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, posterId)
        val _columnIndexOfPosterId: Int = getColumnIndexOrThrow(_stmt, "posterId")
        val _columnIndexOfPosterData: Int = getColumnIndexOrThrow(_stmt, "posterData")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfPosterName: Int = getColumnIndexOrThrow(_stmt, "posterName")
        val _columnIndexOfPosterFilter: Int = getColumnIndexOrThrow(_stmt, "posterFilter")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: CachedPosterData?
        if (_stmt.step()) {
          val _tmpPosterId: String
          _tmpPosterId = _stmt.getText(_columnIndexOfPosterId)
          val _tmpPosterData: ByteArray
          _tmpPosterData = _stmt.getBlob(_columnIndexOfPosterData)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpPosterName: String
          _tmpPosterName = _stmt.getText(_columnIndexOfPosterName)
          val _tmpPosterFilter: String
          _tmpPosterFilter = _stmt.getText(_columnIndexOfPosterFilter)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _result = CachedPosterData(_tmpPosterId,_tmpPosterData,_tmpFileSize,_tmpPosterName,_tmpPosterFilter,_tmpCachedTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCachedPosterByName(posterName: String): CachedPosterData? {
    val _sql: String = "SELECT * FROM cached_poster_data WHERE posterName = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, posterName)
        val _columnIndexOfPosterId: Int = getColumnIndexOrThrow(_stmt, "posterId")
        val _columnIndexOfPosterData: Int = getColumnIndexOrThrow(_stmt, "posterData")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfPosterName: Int = getColumnIndexOrThrow(_stmt, "posterName")
        val _columnIndexOfPosterFilter: Int = getColumnIndexOrThrow(_stmt, "posterFilter")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: CachedPosterData?
        if (_stmt.step()) {
          val _tmpPosterId: String
          _tmpPosterId = _stmt.getText(_columnIndexOfPosterId)
          val _tmpPosterData: ByteArray
          _tmpPosterData = _stmt.getBlob(_columnIndexOfPosterData)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpPosterName: String
          _tmpPosterName = _stmt.getText(_columnIndexOfPosterName)
          val _tmpPosterFilter: String
          _tmpPosterFilter = _stmt.getText(_columnIndexOfPosterFilter)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _result = CachedPosterData(_tmpPosterId,_tmpPosterData,_tmpFileSize,_tmpPosterName,_tmpPosterFilter,_tmpCachedTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCachedPosterData(posterId: String): ByteArray? {
    val _sql: String = "SELECT posterData FROM cached_poster_data WHERE posterId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, posterId)
        val _result: ByteArray?
        if (_stmt.step()) {
          val _tmp: ByteArray?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getBlob(0)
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

  public override suspend fun getCachedPostersCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_poster_data"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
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

  public override suspend fun getTotalPosterCacheSize(): Long? {
    val _sql: String = "SELECT SUM(fileSize) FROM cached_poster_data"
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

  public override suspend fun getOldestCachedPosters(limit: Int): List<CachedPosterData> {
    val _sql: String = "SELECT * FROM cached_poster_data ORDER BY cachedTime ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfPosterId: Int = getColumnIndexOrThrow(_stmt, "posterId")
        val _columnIndexOfPosterData: Int = getColumnIndexOrThrow(_stmt, "posterData")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfPosterName: Int = getColumnIndexOrThrow(_stmt, "posterName")
        val _columnIndexOfPosterFilter: Int = getColumnIndexOrThrow(_stmt, "posterFilter")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedPosterData> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedPosterData
          val _tmpPosterId: String
          _tmpPosterId = _stmt.getText(_columnIndexOfPosterId)
          val _tmpPosterData: ByteArray
          _tmpPosterData = _stmt.getBlob(_columnIndexOfPosterData)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpPosterName: String
          _tmpPosterName = _stmt.getText(_columnIndexOfPosterName)
          val _tmpPosterFilter: String
          _tmpPosterFilter = _stmt.getText(_columnIndexOfPosterFilter)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _item = CachedPosterData(_tmpPosterId,_tmpPosterData,_tmpFileSize,_tmpPosterName,_tmpPosterFilter,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCachedPoster(posterId: String) {
    val _sql: String = "DELETE FROM cached_poster_data WHERE posterId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, posterId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCachedPostersByFilter(posterFilter: String) {
    val _sql: String = "DELETE FROM cached_poster_data WHERE posterFilter = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, posterFilter)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllCachedPosters() {
    val _sql: String = "DELETE FROM cached_poster_data"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExpiredPosters(expiredTime: Long) {
    val _sql: String = "DELETE FROM cached_poster_data WHERE cachedTime < ?"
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
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
