/*
 * Reads and writes CachedAnnouncementImage rows in cached_announcement_images, looked up and
 * deleted by imageUrl. Inserts share one adapter, and every other method prepares its own
 * statement, binds at most one argument at index 1, steps it and closes it in finally even when a
 * step throws. Reads run read-only outside a transaction, while writes run inside one.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedAnnouncementImageDao_Impl(
  __db: RoomDatabase,
) : CachedAnnouncementImageDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedAnnouncementImage: EntityInsertAdapter<CachedAnnouncementImage>
  init {
    this.__db = __db
    // Columns bind in the INSERT's order; a clash on a unique key replaces the old row, so caching
    // the same URL again overwrites its bytes and timestamp.
    this.__insertAdapterOfCachedAnnouncementImage = object : EntityInsertAdapter<CachedAnnouncementImage>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_announcement_images` (`imageUrl`,`imageData`,`cacheTimestamp`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedAnnouncementImage) {
        statement.bindText(1, entity.imageUrl)
        statement.bindBlob(2, entity.imageData)
        statement.bindLong(3, entity.cacheTimestamp)
      }
    }
  }

  public override suspend fun getImageByUrl(url: String): CachedAnnouncementImage? {
    val _sql: String = "SELECT * FROM cached_announcement_images WHERE imageUrl = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        // Looking columns up by name makes a missing column throw rather than map the wrong field.
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "imageData")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: CachedAnnouncementImage?
        if (_stmt.step()) {
          val _tmpImageUrl: String
          _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          val _tmpImageData: ByteArray
          _tmpImageData = _stmt.getBlob(_columnIndexOfImageData)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _result = CachedAnnouncementImage(_tmpImageUrl,_tmpImageData,_tmpCacheTimestamp)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insertImage(image: CachedAnnouncementImage): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedAnnouncementImage.insert(_connection, image)
  }

  /**
   * Deleting a URL that is not cached changes no rows and raises no error.
   */
  public override suspend fun deleteImage(url: String): Unit {
    val _sql: String = "DELETE FROM cached_announcement_images WHERE imageUrl = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllImages(): Unit {
    val _sql: String = "DELETE FROM cached_announcement_images"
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
   * Only strictly older rows go: with a cutoff of 500, a row stamped 499 is removed and one
   * stamped 500 stays.
   */
  public override suspend fun deleteOldImages(cutoffTimestamp: Long): Unit {
    val _sql: String = "DELETE FROM cached_announcement_images WHERE cacheTimestamp < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, cutoffTimestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Adds up the byte length of each stored image, e.g. 200 and 300 bytes give 500; SUM on an empty
   * table is NULL, so an empty cache returns null rather than 0.
   */
  public override suspend fun getTotalCacheSize(): Long? {
    val _sql: String = "SELECT SUM(LENGTH(imageData)) FROM cached_announcement_images"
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
          // Only reached if the aggregate returns no row at all, which then also counts as null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed because every field is bound directly as text, blob or long.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
