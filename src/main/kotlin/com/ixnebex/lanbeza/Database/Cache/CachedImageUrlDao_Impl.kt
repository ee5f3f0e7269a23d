/*
 * Implements CachedImageUrlDao on Room's connection API, storing each cached image as an imageId,
 * url and cachedTime row in the cached_image_urls table. The constructor builds one insert adapter
 * that every insert reuses. Each suspending call prepares a statement, binds arguments by 1-based
 * position, steps it and closes it in a finally block, even when an exception is thrown. Writes
 * run writable inside a transaction, and one-shot reads run read-only without one.
 * getAllCachedImageUrls instead returns a Flow that re-runs its query whenever Room reports the
 * table changed.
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
public class CachedImageUrlDao_Impl(
  __db: RoomDatabase,
) : CachedImageUrlDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertCachedImageUrl call; it pairs the insert SQL with
   * the binding of entity fields to its placeholders.
   */
  private val __insertAdapterOfCachedImageUrl: EntityInsertAdapter<CachedImageUrl>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedImageUrl = object : EntityInsertAdapter<CachedImageUrl>() {
      // OR REPLACE makes an insert that conflicts with an existing row replace that row instead of
      // failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_image_urls` (`imageId`,`url`,`cachedTime`) VALUES (?,?,?)"

      // Placeholder indexes are 1-based and follow the column order of the INSERT: imageId, then
      // url, then cachedTime.
      protected override fun bind(statement: SQLiteStatement, entity: CachedImageUrl) {
        statement.bindText(1, entity.imageId)
        statement.bindText(2, entity.url)
        statement.bindLong(3, entity.cachedTime)
      }
    }
  }

  /**
   * The flags mean not read-only and inside a transaction; the adapter binds and steps the insert
   * on the connection it is given.
   */
  public override suspend fun insertCachedImageUrl(imageUrl: CachedImageUrl): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedImageUrl.insert(_connection, imageUrl)
  }

  public override fun getAllCachedImageUrls(): Flow<List<CachedImageUrl>> {
    val _sql: String = "SELECT * FROM cached_image_urls"
    // The block runs when the Flow is collected and again whenever Room sees cached_image_urls
    // modified, emitting a fresh full list each time; an empty table emits an empty list.
    return createFlow(__db, false, arrayOf("cached_image_urls")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are resolved by name once, before the row loop, so each row is read by index; a
        // missing column throws.
        val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedImageUrl> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedImageUrl
          val _tmpImageId: String
          _tmpImageId = _stmt.getText(_columnIndexOfImageId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _item = CachedImageUrl(_tmpImageId,_tmpUrl,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCachedImageUrl(imageId: String): CachedImageUrl? {
    val _sql: String = "SELECT * FROM cached_image_urls WHERE imageId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageId)
        val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: CachedImageUrl?
        if (_stmt.step()) {
          val _tmpImageId: String
          _tmpImageId = _stmt.getText(_columnIndexOfImageId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _result = CachedImageUrl(_tmpImageId,_tmpUrl,_tmpCachedTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCachedImageUrlsCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_image_urls"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // COUNT(*) always yields exactly one row, so the else branch is only a fallback; the
          // Long count is narrowed to Int.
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

  public override suspend fun getTotalUrlCacheSize(): Long? {
    val _sql: String = "SELECT SUM(LENGTH(url)) FROM cached_image_urls"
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

  public override suspend fun deleteCachedImageUrl(imageId: String) {
    val _sql: String = "DELETE FROM cached_image_urls WHERE imageId = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageId)
        // step() executes the DELETE; its boolean result is ignored because a delete produces no
        // rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllCachedImageUrls() {
    val _sql: String = "DELETE FROM cached_image_urls"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExpiredImageUrls(expiredTime: Long) {
    // The comparison is strict: with expiredTime 1000, a row cached at 999 is deleted while a row
    // cached at 1000 stays.
    val _sql: String = "DELETE FROM cached_image_urls WHERE cachedTime < ?"
    performSuspending(__db, false, true) { _connection ->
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
     * The list is empty because every column maps directly to a String or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
