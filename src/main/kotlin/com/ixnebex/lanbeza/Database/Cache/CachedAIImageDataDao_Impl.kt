/*
 * Maps CachedAIImageData rows in the cached_ai_image_data table to and from SQLite through a
 * RoomDatabase. Both insert methods share one prepared insert adapter, while each query or delete
 * prepares its own statement, binds its single argument at index 1, steps it and closes it in a
 * finally block so an exception cannot leave the statement open. Reads run through
 * performSuspending as read-only work outside a transaction; inserts and deletes run as writes
 * inside a transaction.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedAIImageDataDao_Impl(
  __db: RoomDatabase,
) : CachedAIImageDataDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedAIImageData: EntityInsertAdapter<CachedAIImageData>
  init {
    this.__db = __db
    // Binds the five columns in the order the INSERT lists them; a row that clashes on a unique
    // key is replaced rather than failing, so saving the same image again overwrites its bytes and
    // timestamp.
    this.__insertAdapterOfCachedAIImageData = object : EntityInsertAdapter<CachedAIImageData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_ai_image_data` (`imageUuid`,`imageData`,`cacheTimestamp`,`chatId`,`messageId`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedAIImageData) {
        statement.bindText(1, entity.imageUuid)
        statement.bindBlob(2, entity.imageData)
        // The entity's cachedAt property is stored in the cacheTimestamp column, which
        // deleteOldImages filters on.
        statement.bindLong(3, entity.cachedAt)
        val _tmpChatId: Int? = entity.chatId
        // A null chatId or messageId is written as SQL NULL rather than a number, and getImageData
        // turns NULL back into null.
        if (_tmpChatId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpChatId.toLong())
        }
        val _tmpMessageId: Int? = entity.messageId
        if (_tmpMessageId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpMessageId.toLong())
        }
      }
    }
  }

  /**
   * A single insert runs as a write transaction through the shared adapter.
   */
  public override suspend fun insertImageData(imageData: CachedAIImageData): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedAIImageData.insert(_connection, imageData)
  }

  /**
   * The whole list goes through the same adapter within one write transaction; an empty list
   * writes nothing.
   */
  public override suspend fun insertImageDataList(imageDataList: List<CachedAIImageData>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedAIImageData.insert(_connection, imageDataList)
  }

  public override suspend fun getImageData(imageUuid: String): CachedAIImageData? {
    val _sql: String = "SELECT * FROM cached_ai_image_data WHERE imageUuid = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageUuid)
        // Column positions are looked up by name, so a missing column throws instead of reading
        // the wrong field.
        val _columnIndexOfImageUuid: Int = getColumnIndexOrThrow(_stmt, "imageUuid")
        val _columnIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "imageData")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _result: CachedAIImageData?
        if (_stmt.step()) {
          val _tmpImageUuid: String
          _tmpImageUuid = _stmt.getText(_columnIndexOfImageUuid)
          val _tmpImageData: ByteArray
          _tmpImageData = _stmt.getBlob(_columnIndexOfImageData)
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          val _tmpChatId: Int?
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _tmpChatId = null
          } else {
            // Integer ids come back from SQLite as longs and are narrowed with toInt.
            _tmpChatId = _stmt.getLong(_columnIndexOfChatId).toInt()
          }
          val _tmpMessageId: Int?
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null
          } else {
            _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId).toInt()
          }
          _result = CachedAIImageData(_tmpImageUuid,_tmpImageData,_tmpCachedAt,_tmpChatId,_tmpMessageId)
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
   * Deleting a uuid that is not cached changes no rows and raises no error.
   */
  public override suspend fun deleteImageData(imageUuid: String): Unit {
    val _sql: String = "DELETE FROM cached_ai_image_data WHERE imageUuid = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageUuid)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every image tagged with this chatId; rows whose chatId is NULL never match.
   */
  public override suspend fun deleteImagesByChatId(chatId: Int): Unit {
    val _sql: String = "DELETE FROM cached_ai_image_data WHERE chatId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, chatId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllImages(): Unit {
    val _sql: String = "DELETE FROM cached_ai_image_data"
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
   * The comparison is strict: with a cutoff of 1000, a row stamped 999 is deleted and one stamped
   * 1000 is kept.
   */
  public override suspend fun deleteOldImages(cutoffTimestamp: Long): Unit {
    val _sql: String = "DELETE FROM cached_ai_image_data WHERE cacheTimestamp < ?"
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

  public override suspend fun getImageCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_ai_image_data"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always yields one row, so the 0 fallback only covers a statement that returns
        // nothing.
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
   * Sums the byte length of every stored blob, e.g. images of 1000 and 2500 bytes give 3500. SUM
   * over an empty table is NULL, so an empty cache returns null, not 0.
   */
  public override suspend fun getTotalCacheSize(): Long? {
    val _sql: String = "SELECT SUM(LENGTH(imageData)) FROM cached_ai_image_data"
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
   * No type converters are needed, since every field binds directly as text, blob or integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
