/*
 * Implements CachedPosterImageDao on a RoomDatabase. Every method hands its work to
 * performSuspending: reads pass read-only true with no transaction, and writes pass read-only
 * false inside a transaction. The body of each method prepares a statement, binds the arguments by
 * 1-based position, steps it, maps any rows into RenderedPosterImage, and closes the statement in
 * a finally block. Inserts reuse one adapter that is built in init, while every query builds its
 * own statement on each call.
 */
package com.ixnebex.lanbeza.Database.RenderedPoster

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class CachedPosterImageDao_Impl(
  __db: RoomDatabase,
) : CachedPosterImageDao {
  /**
   * The database handle that every method passes to performSuspending to get a connection.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT OR REPLACE statement and its binding logic, so insertPosterImage does no SQL
   * work of its own.
   */
  private val __insertAdapterOfRenderedPosterImage: EntityInsertAdapter<RenderedPosterImage>
  init {
    this.__db = __db
    this.__insertAdapterOfRenderedPosterImage = object : EntityInsertAdapter<RenderedPosterImage>() {
      // The column list fixes the meaning of each placeholder, and bind must fill the placeholders
      // in this exact order.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `rendered_poster_images` (`userId`,`posterId`,`imageData`,`referralCode`,`referralUrl`,`cachedAt`,`posterType`) VALUES (?,?,?,?,?,?,?)"

      // The indices 1 to 7 follow the column list in createQuery. Reordering one side without the
      // other would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: RenderedPosterImage) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.posterId)
        statement.bindBlob(3, entity.imageData)
        statement.bindText(4, entity.referralCode)
        statement.bindText(5, entity.referralUrl)
        statement.bindLong(6, entity.cachedAt)
        statement.bindText(7, entity.posterType)
      }
    }
  }

  /**
   * Runs as a write inside a transaction. The adapter's OR REPLACE handles conflicts with existing
   * rows.
   */
  public override suspend fun insertPosterImage(posterImage: RenderedPosterImage): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRenderedPosterImage.insert(_connection, posterImage)
  }

  public override suspend fun getPosterImage(userId: String, posterId: String):
      RenderedPosterImage? {
    // The two placeholders are bound in order: userId first, then posterId.
    val _sql: String = "SELECT * FROM rendered_poster_images WHERE userId = ? AND posterId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite binding indices start at 1, not 0.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, posterId)
        // Looks up each column by name before stepping, so the mapping does not depend on the
        // column order that SELECT * returns. It throws if a column is missing.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfPosterId: Int = getColumnIndexOrThrow(_stmt, "posterId")
        val _columnIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "imageData")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferralUrl: Int = getColumnIndexOrThrow(_stmt, "referralUrl")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _columnIndexOfPosterType: Int = getColumnIndexOrThrow(_stmt, "posterType")
        val _result: RenderedPosterImage?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpPosterId: String
          _tmpPosterId = _stmt.getText(_columnIndexOfPosterId)
          val _tmpImageData: ByteArray
          _tmpImageData = _stmt.getBlob(_columnIndexOfImageData)
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferralUrl: String
          _tmpReferralUrl = _stmt.getText(_columnIndexOfReferralUrl)
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          val _tmpPosterType: String
          _tmpPosterType = _stmt.getText(_columnIndexOfPosterType)
          _result = RenderedPosterImage(_tmpUserId,_tmpPosterId,_tmpImageData,_tmpReferralCode,_tmpReferralUrl,_tmpCachedAt,_tmpPosterType)
        } else {
          // No matching row gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        // Releases the statement whether the mapping succeeded or threw.
        _stmt.close()
      }
    }
  }

  /**
   * Follows the same mapping as getPosterImage, but filters on posterType and collects every
   * matching row.
   */
  public override suspend fun getPosterImagesByType(userId: String, posterType: String):
      List<RenderedPosterImage> {
    val _sql: String = "SELECT * FROM rendered_poster_images WHERE userId = ? AND posterType = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, posterType)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfPosterId: Int = getColumnIndexOrThrow(_stmt, "posterId")
        val _columnIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "imageData")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferralUrl: Int = getColumnIndexOrThrow(_stmt, "referralUrl")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _columnIndexOfPosterType: Int = getColumnIndexOrThrow(_stmt, "posterType")
        val _result: MutableList<RenderedPosterImage> = mutableListOf()
        // Each successful step yields one row, and the loop ends when step returns false. No
        // matches gives an empty list.
        while (_stmt.step()) {
          val _item: RenderedPosterImage
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpPosterId: String
          _tmpPosterId = _stmt.getText(_columnIndexOfPosterId)
          val _tmpImageData: ByteArray
          _tmpImageData = _stmt.getBlob(_columnIndexOfImageData)
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferralUrl: String
          _tmpReferralUrl = _stmt.getText(_columnIndexOfReferralUrl)
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          val _tmpPosterType: String
          _tmpPosterType = _stmt.getText(_columnIndexOfPosterType)
          _item =
              RenderedPosterImage(_tmpUserId,_tmpPosterId,_tmpImageData,_tmpReferralCode,_tmpReferralUrl,_tmpCachedAt,_tmpPosterType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses only the userId filter, so it returns every cached poster for that user, of any type.
   */
  public override suspend fun getAllUserPosterImages(userId: String): List<RenderedPosterImage> {
    val _sql: String = "SELECT * FROM rendered_poster_images WHERE userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfPosterId: Int = getColumnIndexOrThrow(_stmt, "posterId")
        val _columnIndexOfImageData: Int = getColumnIndexOrThrow(_stmt, "imageData")
        val _columnIndexOfReferralCode: Int = getColumnIndexOrThrow(_stmt, "referralCode")
        val _columnIndexOfReferralUrl: Int = getColumnIndexOrThrow(_stmt, "referralUrl")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _columnIndexOfPosterType: Int = getColumnIndexOrThrow(_stmt, "posterType")
        val _result: MutableList<RenderedPosterImage> = mutableListOf()
        while (_stmt.step()) {
          val _item: RenderedPosterImage
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpPosterId: String
          _tmpPosterId = _stmt.getText(_columnIndexOfPosterId)
          val _tmpImageData: ByteArray
          _tmpImageData = _stmt.getBlob(_columnIndexOfImageData)
          val _tmpReferralCode: String
          _tmpReferralCode = _stmt.getText(_columnIndexOfReferralCode)
          val _tmpReferralUrl: String
          _tmpReferralUrl = _stmt.getText(_columnIndexOfReferralUrl)
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          val _tmpPosterType: String
          _tmpPosterType = _stmt.getText(_columnIndexOfPosterType)
          _item =
              RenderedPosterImage(_tmpUserId,_tmpPosterId,_tmpImageData,_tmpReferralCode,_tmpReferralUrl,_tmpCachedAt,_tmpPosterType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getUserPosterCount(userId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM rendered_poster_images WHERE userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: Int
        // COUNT(*) always yields one row, so the else branch is a fallback to 0.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is read as a Long and narrowed with toInt, which keeps only the low 32 bits.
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
   * Deletes at most the rows for one userId and posterId pair. A pair with no row just deletes
   * nothing.
   */
  public override suspend fun deletePosterImage(userId: String, posterId: String): Unit {
    val _sql: String = "DELETE FROM rendered_poster_images WHERE userId = ? AND posterId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, posterId)
        // The delete runs on this single step. Affecting zero rows is not reported.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes all of one user's cached posters inside a write transaction.
   */
  public override suspend fun deleteAllUserPosterImages(userId: String): Unit {
    val _sql: String = "DELETE FROM rendered_poster_images WHERE userId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Has no WHERE clause, so it clears the rows of every user.
   */
  public override suspend fun deleteAllPosterImages(): Unit {
    val _sql: String = "DELETE FROM rendered_poster_images"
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
   * Cleans up by age across all users. For example, a timestamp of 1000 removes a row with
   * cachedAt 999 but keeps one with cachedAt 1000.
   */
  public override suspend fun deleteOldPosterImages(timestamp: Long): Unit {
    val _sql: String = "DELETE FROM rendered_poster_images WHERE cachedAt < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because this implementation needs no type converters: all its values
     * bind as text, blob or long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
