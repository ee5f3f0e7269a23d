/*
 * Implements the chat image URL cache DAO, whose rows hold an image id, a ticket id, a URL and a
 * cached time. Inserts use one shared INSERT OR REPLACE adapter, lookups return the row for an
 * image id or all rows for a ticket, and deletes work per image, per ticket, for the whole table,
 * or by age. Every call runs in performSuspending, reads as read-only and writes inside a
 * transaction.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedChatImageUrlDao_Impl(
  __db: RoomDatabase,
) : CachedChatImageUrlDao {
  private val __db: RoomDatabase

  /**
   * Created once in init; binds an entity's four fields in the order of its column list, so an
   * insert that conflicts with a stored row replaces it.
   */
  private val __insertAdapterOfCachedChatImageUrl: EntityInsertAdapter<CachedChatImageUrl>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedChatImageUrl = object : EntityInsertAdapter<CachedChatImageUrl>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_chat_image_urls` (`imageId`,`ticketId`,`url`,`cachedTime`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedChatImageUrl) {
        // All three text fields go through bindText without a null check, matching the getText
        // reads in the query methods.
        statement.bindText(1, entity.imageId)
        statement.bindText(2, entity.ticketId)
        statement.bindText(3, entity.url)
        // cachedTime is the value deleteExpiredImageUrls compares against.
        statement.bindLong(4, entity.cachedTime)
      }
    }
  }

  /**
   * Looks up one image's cached URL by its image id.
   */
  public override suspend fun getCachedImageUrl(imageId: String): CachedChatImageUrl? {
    val _sql: String = "SELECT * FROM cached_chat_image_urls WHERE imageId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageId)
        val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        val _result: CachedChatImageUrl?
        if (_stmt.step()) {
          val _tmpImageId: String
          _tmpImageId = _stmt.getText(_columnIndexOfImageId)
          val _tmpTicketId: String
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _result = CachedChatImageUrl(_tmpImageId,_tmpTicketId,_tmpUrl,_tmpCachedTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCachedImageUrlsForTicket(ticketId: String): List<CachedChatImageUrl> {
    val _sql: String = "SELECT * FROM cached_chat_image_urls WHERE ticketId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfCachedTime: Int = getColumnIndexOrThrow(_stmt, "cachedTime")
        // Starts empty, so a ticket with no cached images yields an empty list rather than null.
        val _result: MutableList<CachedChatImageUrl> = mutableListOf()
        // Each step advances one row; rows come back in whatever order SQLite produces, since the
        // query has no ORDER BY.
        while (_stmt.step()) {
          val _item: CachedChatImageUrl
          val _tmpImageId: String
          _tmpImageId = _stmt.getText(_columnIndexOfImageId)
          val _tmpTicketId: String
          _tmpTicketId = _stmt.getText(_columnIndexOfTicketId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpCachedTime: Long
          _tmpCachedTime = _stmt.getLong(_columnIndexOfCachedTime)
          _item = CachedChatImageUrl(_tmpImageId,_tmpTicketId,_tmpUrl,_tmpCachedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insertCachedImageUrl(imageUrl: CachedChatImageUrl): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedChatImageUrl.insert(_connection, imageUrl)
  }

  /**
   * Deleting an image id that is not stored changes nothing; step runs the DELETE and its return
   * value is not checked.
   */
  public override suspend fun deleteCachedImageUrl(imageId: String): Unit {
    val _sql: String = "DELETE FROM cached_chat_image_urls WHERE imageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Touches only cached_chat_image_urls; message rows for the same ticket are left in place.
   */
  public override suspend fun deleteCachedImageUrlsForTicket(ticketId: String): Unit {
    val _sql: String = "DELETE FROM cached_chat_image_urls WHERE ticketId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ticketId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears every ticket's image URLs in one DELETE.
   */
  public override suspend fun deleteAllCachedImageUrls(): Unit {
    val _sql: String = "DELETE FROM cached_chat_image_urls"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExpiredImageUrls(expiredTime: Long): Unit {
    // The comparison is strict: with expiredTime 1000, a row cached at 999 is deleted and one
    // cached at exactly 1000 is kept.
    val _sql: String = "DELETE FROM cached_chat_image_urls WHERE cachedTime < ?"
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

  public override suspend fun getCachedImageUrlsCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_chat_image_urls"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always returns one row, so the else branch yielding 0 is only a fallback.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read as Long and narrowed to Int.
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

  public companion object {
    /**
     * Empty because this DAO's columns need no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
