/*
 * Stores and reads an FAQ cache in SQLite through Room, across four tables: FAQ rows in
 * cached_faq, image bytes in cached_faq_images, per-image times in image_cache_timestamps and
 * keyed times in cache_timestamps. Each one-shot read runs on a read-only connection, prepares one
 * statement, steps its rows into values or entities and closes the statement in a finally block.
 * Each single write runs on a writable connection inside its own transaction. Two methods instead
 * run the FAQDao interface's default bodies inside one transaction, so all their work commits or
 * rolls back together. The only shared state is the RoomDatabase passed in and the reusable FAQ
 * insert adapter built from it.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixnebex.lanbeza.Network.AllFAQ

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

/**
 * Room-backed FAQDao that turns each DAO call into SQL on the given database; it holds no cached
 * data of its own, so every call goes to the database.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class FAQDao_Impl(
  private val __db: RoomDatabase,
) : FAQDao {
  /**
   * Reused for every FAQ insert, single or batch, so the insert SQL and the column-to-parameter
   * mapping are written only once.
   */
  private val __insertAdapterOfCachedFAQEntity: EntityInsertAdapter<CachedFAQEntity> =
      object : EntityInsertAdapter<CachedFAQEntity>() {
    // INSERT OR REPLACE deletes any existing row that collides on a primary or unique key before
    // inserting, so inserting an FAQ again overwrites it instead of failing. The order column is
    // backquoted because ORDER is an SQL keyword.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `cached_faq` (`faqId`,`categoryId`,`englishCategory`,`chineseCategory`,`englishTitle`,`englishContent`,`chineseTitle`,`chineseContent`,`order`) VALUES (?,?,?,?,?,?,?,?,?)"

    // Parameter positions 1 to 9 must follow the column list in createQuery exactly; reordering
    // either one without the other silently stores values in the wrong columns.
    protected override fun bind(statement: SQLiteStatement, entity: CachedFAQEntity) {
      statement.bindText(1, entity.faqId)
      statement.bindText(2, entity.categoryId)
      statement.bindText(3, entity.englishCategory)
      statement.bindText(4, entity.chineseCategory)
      statement.bindText(5, entity.englishTitle)
      statement.bindText(6, entity.englishContent)
      statement.bindText(7, entity.chineseTitle)
      statement.bindText(8, entity.chineseContent)
      // SQLite integers are 64-bit, so the Int order is widened to Long to bind it.
      statement.bindLong(9, entity.order.toLong())
    }
  }

  /**
   * The flags are read-only false and in-transaction true, so the single insert runs on a writable
   * connection and is committed on its own.
   */
  public override suspend fun insertFAQEntity(faq: CachedFAQEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedFAQEntity.insert(_connection, faq)
  }

  /**
   * The whole list is inserted inside one transaction, so either every row lands or none does. An
   * empty list simply commits nothing.
   */
  public override suspend fun insertAllFAQEntities(faqList: List<CachedFAQEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedFAQEntity.insert(_connection, faqList)
  }

  /**
   * Runs the interface's default insertFAQTransaction body inside one database transaction, so all
   * the work it does is atomic. An exception inside it rolls the whole body back.
   */
  public override suspend fun insertFAQTransaction(faqList: List<AllFAQ>): Unit = performInTransactionSuspending(__db) {
    super@FAQDao_Impl.insertFAQTransaction(faqList)
  }

  /**
   * Same pattern as insertFAQTransaction: the interface's default cleanup body runs in one
   * transaction, so its reads and deletes see one consistent state and commit together.
   */
  public override suspend fun cleanupExpiredImages(expiryHours: Long): Unit = performInTransactionSuspending(__db) {
    super@FAQDao_Impl.cleanupExpiredImages(expiryHours)
  }

  /**
   * Returns every cached FAQ sorted by ascending order value. An empty table gives an empty list,
   * not null.
   */
  public override suspend fun getAllFAQEntities(): List<CachedFAQEntity> {
    val _sql: String = "SELECT * FROM cached_faq ORDER BY `order` ASC"
    // Read-only and not in a transaction; the query runs on a reader connection.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name because SELECT * gives no fixed positions. A missing
        // column throws here, before any row is read.
        val _columnIndexOfFaqId: Int = getColumnIndexOrThrow(_stmt, "faqId")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfEnglishCategory: Int = getColumnIndexOrThrow(_stmt, "englishCategory")
        val _columnIndexOfChineseCategory: Int = getColumnIndexOrThrow(_stmt, "chineseCategory")
        val _columnIndexOfEnglishTitle: Int = getColumnIndexOrThrow(_stmt, "englishTitle")
        val _columnIndexOfEnglishContent: Int = getColumnIndexOrThrow(_stmt, "englishContent")
        val _columnIndexOfChineseTitle: Int = getColumnIndexOrThrow(_stmt, "chineseTitle")
        val _columnIndexOfChineseContent: Int = getColumnIndexOrThrow(_stmt, "chineseContent")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _result: MutableList<CachedFAQEntity> = mutableListOf()
        // step() returns false once the rows run out, so the loop adds exactly one entity per row.
        while (_stmt.step()) {
          val _item: CachedFAQEntity
          val _tmpFaqId: String
          _tmpFaqId = _stmt.getText(_columnIndexOfFaqId)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpEnglishCategory: String
          _tmpEnglishCategory = _stmt.getText(_columnIndexOfEnglishCategory)
          val _tmpChineseCategory: String
          _tmpChineseCategory = _stmt.getText(_columnIndexOfChineseCategory)
          val _tmpEnglishTitle: String
          _tmpEnglishTitle = _stmt.getText(_columnIndexOfEnglishTitle)
          val _tmpEnglishContent: String
          _tmpEnglishContent = _stmt.getText(_columnIndexOfEnglishContent)
          val _tmpChineseTitle: String
          _tmpChineseTitle = _stmt.getText(_columnIndexOfChineseTitle)
          val _tmpChineseContent: String
          _tmpChineseContent = _stmt.getText(_columnIndexOfChineseContent)
          val _tmpOrder: Int
          // toInt() keeps only the low 32 bits of the stored value: 4294967301 (2^32 + 5) comes
          // back as 5, so order values outside the Int range are not read back intact.
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          _item =
              CachedFAQEntity(_tmpFaqId,_tmpCategoryId,_tmpEnglishCategory,_tmpChineseCategory,_tmpEnglishTitle,_tmpEnglishContent,_tmpChineseTitle,_tmpChineseContent,_tmpOrder)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as getAllFAQEntities, but returned as a Flow that runs the query
   * again whenever cached_faq is written. The query only runs once the Flow is collected.
   */
  public override fun getAllFAQEntitiesFlow(): Flow<List<CachedFAQEntity>> {
    val _sql: String = "SELECT * FROM cached_faq ORDER BY `order` ASC"
    // Only cached_faq is watched, so changes to the image or timestamp tables never trigger a new
    // emission.
    return createFlow(__db, false, arrayOf("cached_faq")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfFaqId: Int = getColumnIndexOrThrow(_stmt, "faqId")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfEnglishCategory: Int = getColumnIndexOrThrow(_stmt, "englishCategory")
        val _columnIndexOfChineseCategory: Int = getColumnIndexOrThrow(_stmt, "chineseCategory")
        val _columnIndexOfEnglishTitle: Int = getColumnIndexOrThrow(_stmt, "englishTitle")
        val _columnIndexOfEnglishContent: Int = getColumnIndexOrThrow(_stmt, "englishContent")
        val _columnIndexOfChineseTitle: Int = getColumnIndexOrThrow(_stmt, "chineseTitle")
        val _columnIndexOfChineseContent: Int = getColumnIndexOrThrow(_stmt, "chineseContent")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _result: MutableList<CachedFAQEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedFAQEntity
          val _tmpFaqId: String
          _tmpFaqId = _stmt.getText(_columnIndexOfFaqId)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpEnglishCategory: String
          _tmpEnglishCategory = _stmt.getText(_columnIndexOfEnglishCategory)
          val _tmpChineseCategory: String
          _tmpChineseCategory = _stmt.getText(_columnIndexOfChineseCategory)
          val _tmpEnglishTitle: String
          _tmpEnglishTitle = _stmt.getText(_columnIndexOfEnglishTitle)
          val _tmpEnglishContent: String
          _tmpEnglishContent = _stmt.getText(_columnIndexOfEnglishContent)
          val _tmpChineseTitle: String
          _tmpChineseTitle = _stmt.getText(_columnIndexOfChineseTitle)
          val _tmpChineseContent: String
          _tmpChineseContent = _stmt.getText(_columnIndexOfChineseContent)
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          _item =
              CachedFAQEntity(_tmpFaqId,_tmpCategoryId,_tmpEnglishCategory,_tmpChineseCategory,_tmpEnglishTitle,_tmpEnglishContent,_tmpChineseTitle,_tmpChineseContent,_tmpOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) always yields exactly one row, so the 0 fallback only covers a statement that returns
   * no row at all.
   */
  public override suspend fun getFAQCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_faq"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read by position 0 because the query selects a single unnamed column;
          // toInt() cuts it to 32 bits.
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
   * Looks up one FAQ by its id and returns null when no row matches.
   */
  public override suspend fun getFAQEntityById(faqId: String): CachedFAQEntity? {
    val _sql: String = "SELECT * FROM cached_faq WHERE faqId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding the id as a parameter keeps it as data, so quotes or SQL inside faqId cannot
        // change the query.
        _stmt.bindText(_argIndex, faqId)
        val _columnIndexOfFaqId: Int = getColumnIndexOrThrow(_stmt, "faqId")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfEnglishCategory: Int = getColumnIndexOrThrow(_stmt, "englishCategory")
        val _columnIndexOfChineseCategory: Int = getColumnIndexOrThrow(_stmt, "chineseCategory")
        val _columnIndexOfEnglishTitle: Int = getColumnIndexOrThrow(_stmt, "englishTitle")
        val _columnIndexOfEnglishContent: Int = getColumnIndexOrThrow(_stmt, "englishContent")
        val _columnIndexOfChineseTitle: Int = getColumnIndexOrThrow(_stmt, "chineseTitle")
        val _columnIndexOfChineseContent: Int = getColumnIndexOrThrow(_stmt, "chineseContent")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _result: CachedFAQEntity?
        if (_stmt.step()) {
          val _tmpFaqId: String
          _tmpFaqId = _stmt.getText(_columnIndexOfFaqId)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpEnglishCategory: String
          _tmpEnglishCategory = _stmt.getText(_columnIndexOfEnglishCategory)
          val _tmpChineseCategory: String
          _tmpChineseCategory = _stmt.getText(_columnIndexOfChineseCategory)
          val _tmpEnglishTitle: String
          _tmpEnglishTitle = _stmt.getText(_columnIndexOfEnglishTitle)
          val _tmpEnglishContent: String
          _tmpEnglishContent = _stmt.getText(_columnIndexOfEnglishContent)
          val _tmpChineseTitle: String
          _tmpChineseTitle = _stmt.getText(_columnIndexOfChineseTitle)
          val _tmpChineseContent: String
          _tmpChineseContent = _stmt.getText(_columnIndexOfChineseContent)
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          _result =
              CachedFAQEntity(_tmpFaqId,_tmpCategoryId,_tmpEnglishCategory,_tmpChineseCategory,_tmpEnglishTitle,_tmpEnglishContent,_tmpChineseTitle,_tmpChineseContent,_tmpOrder)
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
   * Matches rows whose English or Chinese category equals the argument exactly, so a caller can
   * pass either language's label.
   */
  public override suspend fun getFAQEntitiesByCategory(category: String):
      List<CachedFAQEntity> {
    val _sql: String =
        "SELECT * FROM cached_faq WHERE englishCategory = ? OR chineseCategory = ? ORDER BY `order` ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same string fills both placeholders. For example, "Billing" finds rows whose
        // englishCategory is "Billing", and also any row whose chineseCategory happens to equal
        // "Billing". Matching is exact, not a substring search.
        _stmt.bindText(_argIndex, category)
        _argIndex = 2
        _stmt.bindText(_argIndex, category)
        val _columnIndexOfFaqId: Int = getColumnIndexOrThrow(_stmt, "faqId")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfEnglishCategory: Int = getColumnIndexOrThrow(_stmt, "englishCategory")
        val _columnIndexOfChineseCategory: Int = getColumnIndexOrThrow(_stmt, "chineseCategory")
        val _columnIndexOfEnglishTitle: Int = getColumnIndexOrThrow(_stmt, "englishTitle")
        val _columnIndexOfEnglishContent: Int = getColumnIndexOrThrow(_stmt, "englishContent")
        val _columnIndexOfChineseTitle: Int = getColumnIndexOrThrow(_stmt, "chineseTitle")
        val _columnIndexOfChineseContent: Int = getColumnIndexOrThrow(_stmt, "chineseContent")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _result: MutableList<CachedFAQEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedFAQEntity
          val _tmpFaqId: String
          _tmpFaqId = _stmt.getText(_columnIndexOfFaqId)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpEnglishCategory: String
          _tmpEnglishCategory = _stmt.getText(_columnIndexOfEnglishCategory)
          val _tmpChineseCategory: String
          _tmpChineseCategory = _stmt.getText(_columnIndexOfChineseCategory)
          val _tmpEnglishTitle: String
          _tmpEnglishTitle = _stmt.getText(_columnIndexOfEnglishTitle)
          val _tmpEnglishContent: String
          _tmpEnglishContent = _stmt.getText(_columnIndexOfEnglishContent)
          val _tmpChineseTitle: String
          _tmpChineseTitle = _stmt.getText(_columnIndexOfChineseTitle)
          val _tmpChineseContent: String
          _tmpChineseContent = _stmt.getText(_columnIndexOfChineseContent)
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          _item =
              CachedFAQEntity(_tmpFaqId,_tmpCategoryId,_tmpEnglishCategory,_tmpChineseCategory,_tmpEnglishTitle,_tmpEnglishContent,_tmpChineseTitle,_tmpChineseContent,_tmpOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the cached bytes for one image URL. Null means either that no row exists or that the
   * stored data is SQL NULL; callers cannot tell the two apart.
   */
  public override suspend fun getCachedImageData(imageUrl: String): ByteArray? {
    val _sql: String = "SELECT image_data FROM cached_faq_images WHERE image_url = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageUrl)
        val _result: ByteArray?
        if (_stmt.step()) {
          // isNull is checked first, so a NULL column gives null instead of passing through
          // getBlob.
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

  /**
   * Reads from image_cache_timestamps, not cached_faq_images, so a timestamp can exist for a URL
   * with no stored bytes, and bytes can exist without a timestamp.
   */
  public override suspend fun getImageCacheTimestamp(imageUrl: String): Long? {
    val _sql: String = "SELECT timestamp FROM image_cache_timestamps WHERE image_url = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imageUrl)
        val _result: Long?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0)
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

  /**
   * Counts image rows only; timestamp rows are counted nowhere in this class.
   */
  public override suspend fun getImageCacheCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_faq_images"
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

  /**
   * There is no ORDER BY, so the order of the returned URLs is not fixed and callers must not rely
   * on it.
   */
  public override suspend fun getAllCachedImageUrls(): List<String> {
    val _sql: String = "SELECT image_url FROM cached_faq_images"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The comparison is strict: with cutoffTime 1000, a timestamp of 999 is returned and 1000 is
   * not. The URLs come from the timestamp table alone, so an image with no timestamp row is never
   * reported as expired.
   */
  public override suspend fun getExpiredImageUrls(cutoffTime: Long): List<String> {
    val _sql: String = "SELECT image_url FROM image_cache_timestamps WHERE timestamp < ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The cutoff is bound as a 64-bit integer, so it is compared with the stored integers
        // numerically.
        _stmt.bindLong(_argIndex, cutoffTime)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads a general cache time by key from cache_timestamps, a table separate from the per-image
   * times. Null means the key is absent or its timestamp is NULL.
   */
  public override suspend fun getCacheTimestamp(cacheKey: String): Long? {
    val _sql: String = "SELECT timestamp FROM cache_timestamps WHERE cache_key = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, cacheKey)
        val _result: Long?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getLong(0)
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

  /**
   * Returns every key and time pair in cache_timestamps, in no fixed order.
   */
  public override suspend fun getAllCacheTimestampsEntities(): List<CacheTimestampEntity> {
    val _sql: String = "SELECT * FROM cache_timestamps"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cache_key")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<CacheTimestampEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CacheTimestampEntity
          val _tmpCache_key: String
          _tmpCache_key = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          // The CacheTimestampEntity constructor takes the key first and the timestamp second.
          _item = CacheTimestampEntity(_tmpCache_key,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every FAQ row in one statement. The image and timestamp tables are left untouched.
   */
  public override suspend fun clearAllFAQ(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cached_faq"
    // A single step() runs the DELETE to completion, and use closes the statement afterward, even
    // if step() throws.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Deleting an id that does not exist affects no rows and raises no error.
   */
  public override suspend fun deleteFAQById(faqId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cached_faq WHERE faqId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, faqId)
      _stmt.step()
    }
  }

  /**
   * Stores or overwrites the bytes for a URL. This call writes no timestamp, so
   * updateImageCacheTimestamp must be called separately for expiry checks to see the image.
   */
  public override suspend fun insertImageData(imageUrl: String, imageData: ByteArray): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "\n        INSERT OR REPLACE INTO cached_faq_images (image_url, image_data) \n        VALUES (?, ?)\n    "
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, imageUrl)
      _argIndex = 2
      // The bytes are bound as a BLOB, so binary data is stored unchanged.
      _stmt.bindBlob(_argIndex, imageData)
      _stmt.step()
    }
  }

  /**
   * Inserts or overwrites the time for a URL. Each call is its own transaction, so this write and
   * insertImageData together are not atomic unless the caller wraps them in an outer transaction.
   */
  public override suspend fun updateImageCacheTimestamp(imageUrl: String, timestamp: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "\n        INSERT OR REPLACE INTO image_cache_timestamps (image_url, timestamp) \n        VALUES (?, ?)\n    "
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, imageUrl)
      _argIndex = 2
      _stmt.bindLong(_argIndex, timestamp)
      _stmt.step()
    }
  }

  /**
   * Clears all image bytes but keeps their timestamps; clearAllImageTimestamps clears those.
   */
  public override suspend fun clearAllImageCache(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cached_faq_images"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Clears all per-image timestamps. The keyed times in cache_timestamps are untouched.
   */
  public override suspend fun clearAllImageTimestamps(): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM image_cache_timestamps"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Deletes only the image bytes for one URL; its timestamp row stays until deleteImageTimestamp
   * is called.
   */
  public override suspend fun deleteImageFromCache(imageUrl: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cached_faq_images WHERE image_url = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, imageUrl)
      _stmt.step()
    }
  }

  /**
   * Removes one URL's timestamp, so getExpiredImageUrls no longer reports that URL.
   */
  public override suspend fun deleteImageTimestamp(imageUrl: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM image_cache_timestamps WHERE image_url = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, imageUrl)
      _stmt.step()
    }
  }

  /**
   * Upserts one keyed time. A key that already exists is replaced, not duplicated.
   */
  public override suspend fun updateCacheTimestamp(cacheKey: String, timestamp: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "\n        INSERT OR REPLACE INTO cache_timestamps (cache_key, timestamp) \n        VALUES (?, ?)\n    "
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, cacheKey)
      _argIndex = 2
      _stmt.bindLong(_argIndex, timestamp)
      _stmt.step()
    }
  }

  /**
   * Deletes one key's time. After this, getCacheTimestamp returns null for that key.
   */
  public override suspend fun deleteCacheTimestamp(cacheKey: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cache_timestamps WHERE cache_key = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, cacheKey)
      _stmt.step()
    }
  }

  /**
   * Clears every keyed time; the FAQ and image tables are unaffected.
   */
  public override suspend fun clearAllCacheTimestamps(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cache_timestamps"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Tells Room which type converters this DAO needs.
   */
  public companion object {
    /**
     * The list is empty because every column maps directly to text, integer or blob and needs no
     * custom conversion.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
