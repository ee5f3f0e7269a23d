/*
 * Implements CachedImageDataDao against the cached_image_data table with hand-written SQL over
 * Room's connection API. Writes go through performSuspending on a writable connection inside a
 * transaction, and one-shot reads use a read-only connection. getAllCachedImageData instead
 * returns a Flow that Room re-queries whenever cached_image_data changes. Apart from the insert,
 * which uses an adapter built once in init, each method prepares its own statement, binds any ?
 * parameters starting at index 1, steps through the rows and closes the statement in a finally
 * block. The only state the methods share is the database and that insert adapter.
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

/**
 * Silences compiler warnings about using APIs marked for removal.
 */
@Suppress(names = arrayOf("removal"))
public class CachedImageDataDao_Impl(
  __db: RoomDatabase,
) : CachedImageDataDao {
  /**
   * Database from which every method here borrows its connections, through either
   * performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT statement text and the entity-binding logic; it is built once and reused by
   * every insertCachedImageData call.
   */
  private val __insertAdapterOfCachedImageData: EntityInsertAdapter<CachedImageData>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedImageData = object : EntityInsertAdapter<CachedImageData>() {
      // OR REPLACE makes an insert that conflicts with a uniqueness constraint replace the
      // existing row instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_image_data` (`imageId`,`imageData`,`fileSize`,`cachedTime`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedImageData) {
        // Bind positions 1 to 4 must follow the column order in the INSERT text; changing one
        // without the other stores values in the wrong columns.
        statement.bindText(1, entity.imageId)
        statement.bindBlob(2, entity.imageData)
        statement.bindLong(3, entity.fileSize)
        statement.bindLong(4, entity.cachedTime)
      }
    }
  }

  /**
   * The false, true flags request a writable connection and run the insert inside a transaction.
   */
  public override suspend fun insertCachedImageData(imageData: CachedImageData): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedImageData.insert(_connection, imageData)
  }

  public override fun getAllCachedImageData(): Flow<List<CachedImageData>> {
    val _sql: String = "SELECT * FROM cached_image_data"
    // Passing the table name lets Room rerun this block and emit a fresh list whenever
    // cached_image_data is written; the false flag means the query runs outside a transaction.
    return createFlow(__db, false, arrayOf("cached_image_data"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name because SELECT * does not fix their order; a missing
        // column throws rather than reading the wrong one.
        val _cursorIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _cursorIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "imageData")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedImageData> = mutableListOf()
        // Each step advances one row, so an empty table yields an empty list, never null.
        while (_stmt.step()) {
          val _item: CachedImageData
          val _tmpImageId: String
          _tmpImageId = _stmt.getText(_cursorIndexOfImageId)
          val _tmpImageData: ByteArray
          _tmpImageData = _stmt.getBlob(_cursorIndexOfImageData)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_cursorIndexOfCachedTime)
          _item = CachedImageData(_tmpImageId,_tmpImageData,_tmpFileSize,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close()
      }
    })
  }

  public override suspend fun getCachedImageData(imageId: String): CachedImageData? {
    val _sql: String = "SELECT * FROM cached_image_data WHERE imageId = ?"
    // The true, false flags request a read-only connection without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageId)
        val _cursorIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _cursorIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "imageData")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        // Only the first matching row is read, and with no match the result is null.
        val _result: CachedImageData?
        if (_stmt.step()) {
          val _tmpImageId: String
          _tmpImageId = _stmt.getText(_cursorIndexOfImageId)
          val _tmpImageData: ByteArray
          _tmpImageData = _stmt.getBlob(_cursorIndexOfImageData)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_cursorIndexOfCachedTime)
          _result = CachedImageData(_tmpImageId,_tmpImageData,_tmpFileSize,_tmpCachedTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCachedImageDataBytes(imageId: String): ByteArray? {
    val _sql: String = "SELECT imageData FROM cached_image_data WHERE imageId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageId)
        val _result: ByteArray?
        if (_stmt.step()) {
          // Only imageData is selected, so it sits at column 0; a stored NULL and a missing row
          // both give null.
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getBlob(0)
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

  public override suspend fun getCachedImageDataCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_image_data"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row even on an empty table, so the value is read as a Long and
        // narrowed to Int; the 0 branch covers a step that yields no row.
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

  public override suspend fun getTotalImageCacheSize(): Long? {
    // SUM over no rows is NULL, hence the nullable result: rows with fileSize 100 and 250 give
    // 350, while an empty table gives null.
    val _sql: String = "SELECT SUM(fileSize) FROM cached_image_data"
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

  public override suspend fun getOldestCachedImages(limit: Int): List<CachedImageData> {
    // Ascending cachedTime puts the earliest-cached rows first; with limit 3 and times 5, 1, 9, 2
    // the rows come back in the order 1, 2, 5.
    val _sql: String = "SELECT * FROM cached_image_data ORDER BY cachedTime ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The Int limit is widened to Long for binding, and SQLite treats a negative LIMIT as no
        // limit.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _cursorIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _cursorIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "imageData")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedImageData> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedImageData
          val _tmpImageId: String
          _tmpImageId = _stmt.getText(_cursorIndexOfImageId)
          val _tmpImageData: ByteArray
          _tmpImageData = _stmt.getBlob(_cursorIndexOfImageData)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_cursorIndexOfCachedTime)
          _item = CachedImageData(_tmpImageId,_tmpImageData,_tmpFileSize,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLargestCachedImages(limit: Int): List<CachedImageData> {
    // Descending fileSize returns the biggest entries first, at most limit rows.
    val _sql: String = "SELECT * FROM cached_image_data ORDER BY fileSize DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _cursorIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _cursorIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "imageData")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: MutableList<CachedImageData> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedImageData
          val _tmpImageId: String
          _tmpImageId = _stmt.getText(_cursorIndexOfImageId)
          val _tmpImageData: ByteArray
          _tmpImageData = _stmt.getBlob(_cursorIndexOfImageData)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_cursorIndexOfCachedTime)
          _item = CachedImageData(_tmpImageId,_tmpImageData,_tmpFileSize,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCachedImageData(imageId: String): Unit {
    val _sql: String = "DELETE FROM cached_image_data WHERE imageId = ?"
    // Runs on a writable connection inside a transaction; an imageId with no row deletes nothing
    // and does not fail.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageId)
        // A single step executes the DELETE, which returns no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllCachedImageData(): Unit {
    val _sql: String = "DELETE FROM cached_image_data"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExpiredImageData(expiredTime: Long): Unit {
    // The comparison is strict: with expiredTime 1000, a row cached at 999 is removed and one
    // cached at 1000 is kept.
    val _sql: String = "DELETE FROM cached_image_data WHERE cachedTime < ?"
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
     * Returns an empty list because every column binds as text, blob or long, so no type
     * converters are needed.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
