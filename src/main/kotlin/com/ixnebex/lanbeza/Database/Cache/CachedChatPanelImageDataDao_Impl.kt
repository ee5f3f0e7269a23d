/*
 * Implements the image cache DAO on a RoomDatabase. Each method obtains a connection from
 * performSuspending, prepares one SQL statement, binds arguments by position, steps it, and closes
 * it in a finally block. Both insert methods share one insert adapter built in init, whose INSERT
 * OR REPLACE query and binder map the entity's five fields to columns. Reads pass the read-only
 * flag without a transaction, while inserts and deletes pass writable and in-transaction. No type
 * converters are needed, because every column is stored as text, blob or integer.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class CachedChatPanelImageDataDao_Impl(
  __db: RoomDatabase,
) : CachedChatPanelImageDataDao {
  private val __db: RoomDatabase

  /**
   * Created once in init and reused by both insert methods, so single and list inserts bind
   * columns in the same order.
   */
  private val __insertAdapterOfCachedChatPanelImageData: EntityInsertAdapter<CachedChatPanelImageData>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedChatPanelImageData = object : EntityInsertAdapter<CachedChatPanelImageData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_chat_panel_image_data` (`imageUuid`,`imageData`,`cacheTimestamp`,`ticketId`,`messageId`) VALUES (?,?,?,?,?)"

      // Positions 1 to 5 must follow the column list in createQuery; if they drift, values land in
      // the wrong columns. A null ticketId or messageId is bound as SQL NULL, not as 0.
      protected override fun bind(statement: SQLiteStatement, entity: CachedChatPanelImageData) {
        statement.bindText(1, entity.imageUuid)
        statement.bindBlob(2, entity.imageData)
        statement.bindLong(3, entity.cachedAt)
        val _tmpTicketId: Int? = entity.ticketId
        if (_tmpTicketId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpTicketId.toLong())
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
   * The flags are read-only false and in-transaction true, so the replace runs on a writable
   * connection inside a transaction.
   */
  public override suspend fun insertImageData(imageData: CachedChatPanelImageData): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedChatPanelImageData.insert(_connection, imageData)
  }

  /**
   * The whole list is written in one call and one transaction, in list order; a later entry
   * replaces any earlier row with the same UUID, including one from the same list.
   */
  public override suspend fun insertImageDataList(imageDataList: List<CachedChatPanelImageData>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedChatPanelImageData.insert(_connection, imageDataList)
  }

  public override suspend fun getImageData(imageUuid: String): CachedChatPanelImageData? {
    val _sql: String = "SELECT * FROM cached_chat_panel_image_data WHERE imageUuid = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageUuid)
        // Indexes are resolved by column name, so a missing column throws here instead of
        // returning a misread row.
        val _columnIndexOfImageUuid: Int = getColumnIndexOrThrow(_stmt, "imageUuid")
        val _columnIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "imageData")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _result: CachedChatPanelImageData?
        if (_stmt.step()) {
          val _tmpImageUuid: String
          _tmpImageUuid = _stmt.getText(_columnIndexOfImageUuid)
          val _tmpImageData: ByteArray
          _tmpImageData = _stmt.getBlob(_columnIndexOfImageData)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          val _tmpTicketId: Int?
          if (_stmt.isNull(_columnIndexOfTicketId)) {
            _tmpTicketId = null
          } else {
            // Integers come back as Long and are narrowed with toInt, mirroring the widening done
            // when binding.
            _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId).toInt()
          }
          val _tmpMessageId: Int?
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null
          } else {
            _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId).toInt()
          }
          _result = CachedChatPanelImageData(
            imageUuid = _tmpImageUuid,
            imageData = _tmpImageData,
            cachedAt = _tmpCacheTimestamp,
            ticketId = _tmpTicketId,
            messageId = _tmpMessageId,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getImageCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_chat_panel_image_data"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always returns one row, so the fallback to 0 only covers a step that finds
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

  public override suspend fun getTotalCacheSize(): Long? {
    val _sql: String = "SELECT SUM(LENGTH(imageData)) FROM cached_chat_panel_image_data"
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

  public override suspend fun deleteImageData(imageUuid: String) {
    val _sql: String = "DELETE FROM cached_chat_panel_image_data WHERE imageUuid = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageUuid)
        // A single step runs the DELETE and reads no rows; a UUID that is not present changes
        // nothing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteImagesByTicketId(ticketId: Int) {
    val _sql: String = "DELETE FROM cached_chat_panel_image_data WHERE ticketId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Rows with a NULL ticketId never match, because NULL = ? is not true in SQL.
        _stmt.bindLong(_argIndex, ticketId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllImages() {
    val _sql: String = "DELETE FROM cached_chat_panel_image_data"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOldImages(cutoffTimestamp: Long) {
    val _sql: String = "DELETE FROM cached_chat_panel_image_data WHERE cacheTimestamp < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A row with cacheTimestamp 1000 is removed for cutoff 1001 but kept for cutoff 1000.
        _stmt.bindLong(_argIndex, cutoffTimestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because this DAO relies on no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
