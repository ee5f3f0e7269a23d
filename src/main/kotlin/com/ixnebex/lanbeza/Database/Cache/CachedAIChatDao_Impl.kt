/*
 * Stores, reads and removes per-user chat rows in the `cached_ai_chats` SQLite table through Room,
 * implementing `CachedAIChatDao`. One insert adapter, built once in `init`, turns a `CachedAIChat`
 * into the 17 bound parameters of an upsert, and the read methods turn each result row back into a
 * `CachedAIChat` with the same column-to-constructor order. Writes run inside a Room transaction;
 * one-shot reads run on a read-only connection outside a transaction; `getAllChatsFlow` re-runs
 * its query whenever the table changes. Rows flagged `isDeleted` stay in the table but are
 * filtered out of every read and of the count, until `deleteChat` or `clearAllChats` removes them.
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
 * Silences compiler warnings for this class only; it has no effect on behaviour.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedAIChatDao_Impl(
  __db: RoomDatabase,
) : CachedAIChatDao {
  /**
   * The single database handle shared by every method; each query borrows a connection from it
   * through `performSuspending` or `createFlow`.
   */
  private val __db: RoomDatabase

  /**
   * Created once and reused by both insert methods, so the insert SQL and its binding order live
   * in one place.
   */
  private val __insertAdapterOfCachedAIChat: EntityInsertAdapter<CachedAIChat>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedAIChat = object : EntityInsertAdapter<CachedAIChat>() {
      // `OR REPLACE` means a new row that clashes with an existing row on a primary or unique key
      // deletes the old row and stores the new one instead of failing, so inserting the same chat
      // twice leaves one up-to-date row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_ai_chats` (`chatId`,`userId`,`chatTitle`,`createdAt`,`updatedAt`,`isDeleted`,`jsonVersion`,`membershipLevel`,`deviceIp`,`deviceModel`,`deviceType`,`appVersion`,`osVersion`,`deviceOS`,`username`,`email`,`cacheTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter positions are 1-based and must match the column list in `createQuery`; adding or
      // reordering a column needs both edited together, and the read methods' constructor call as
      // well.
      protected override fun bind(statement: SQLiteStatement, entity: CachedAIChat) {
        // The Int id widens to Long without loss, e.g. 42 binds as 42L.
        statement.bindLong(1, entity.chatId.toLong())
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.chatTitle)
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
        // SQLite has no boolean type, so the flag is stored as an integer: true binds 1, false
        // binds 0, which is what the `isDeleted = 0` filters in the queries compare against.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindText(7, entity.jsonVersion)
        statement.bindText(8, entity.membershipLevel)
        statement.bindText(9, entity.deviceIp)
        statement.bindText(10, entity.deviceModel)
        statement.bindText(11, entity.deviceType)
        statement.bindText(12, entity.appVersion)
        statement.bindText(13, entity.osVersion)
        statement.bindText(14, entity.deviceOS)
        statement.bindText(15, entity.username)
        statement.bindText(16, entity.email)
        // The `cacheTimestamp` column takes its value from the entity's `lastSynced` property;
        // reads put `cacheTimestamp` back into the constructor's 17th argument.
        statement.bindLong(17, entity.lastSynced)
      }
    }
  }

  /**
   * Writes the whole list in one transaction (read-only false, transaction true), so either every
   * row is stored or, if one fails, none are; an empty list writes nothing.
   */
  public override suspend fun insertChats(chats: List<CachedAIChat>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfCachedAIChat.insert(_connection, chats)
  }

  /**
   * Same upsert as `insertChats` for a single entity, also inside its own transaction.
   */
  public override suspend fun insertChat(chat: CachedAIChat): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfCachedAIChat.insert(_connection, chat)
  }

  /**
   * Returns a fresh list each call, newest `updatedAt` first; soft-deleted rows are excluded, and
   * a user with no rows gets an empty list.
   */
  public override suspend fun getAllChats(userId: String): List<CachedAIChat> {
    val _sql: String = "SELECT * FROM cached_ai_chats WHERE userId = ? AND isDeleted = 0 ORDER BY updatedAt DESC"
    // Read-only connection and no transaction, since a single SELECT needs neither.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The `finally` block closes the prepared statement even when binding, a column lookup or
      // row reading throws, so the connection is not left holding it.
      try {
        // SQLite bind indexes start at 1; `?` in the SQL is index 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Column positions are looked up once by name before the loop, and a missing column throws
        // here rather than yielding wrong values for every row; `SELECT *` means the table must
        // carry all 17 names.
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfChatTitle: Int = getColumnIndexOrThrow(_stmt, "chatTitle")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfJsonVersion: Int = getColumnIndexOrThrow(_stmt, "jsonVersion")
        val _columnIndexOfMembershipLevel: Int = getColumnIndexOrThrow(_stmt, "membershipLevel")
        val _columnIndexOfDeviceIp: Int = getColumnIndexOrThrow(_stmt, "deviceIp")
        val _columnIndexOfDeviceModel: Int = getColumnIndexOrThrow(_stmt, "deviceModel")
        val _columnIndexOfDeviceType: Int = getColumnIndexOrThrow(_stmt, "deviceType")
        val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "appVersion")
        val _columnIndexOfOsVersion: Int = getColumnIndexOrThrow(_stmt, "osVersion")
        val _columnIndexOfDeviceOS: Int = getColumnIndexOrThrow(_stmt, "deviceOS")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        // Rows are appended in the order `step()` returns them, which keeps the `ORDER BY
        // updatedAt DESC` order; rows with equal `updatedAt` come back in no set order.
        val _result: MutableList<CachedAIChat> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAIChat
          val _tmpChatId: Int
          // Read as Long and narrowed with `toInt()`, which keeps only the low 32 bits, so a
          // stored id outside Int range would not round-trip.
          _tmpChatId = _stmt.getLong(_columnIndexOfChatId).toInt()
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpChatTitle: String
          _tmpChatTitle = _stmt.getText(_columnIndexOfChatTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          // Any non-zero stored value reads as true, not only 1; a row whose value is 0 reads as
          // false.
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpJsonVersion: String
          _tmpJsonVersion = _stmt.getText(_columnIndexOfJsonVersion)
          val _tmpMembershipLevel: String
          _tmpMembershipLevel = _stmt.getText(_columnIndexOfMembershipLevel)
          val _tmpDeviceIp: String
          _tmpDeviceIp = _stmt.getText(_columnIndexOfDeviceIp)
          val _tmpDeviceModel: String
          _tmpDeviceModel = _stmt.getText(_columnIndexOfDeviceModel)
          val _tmpDeviceType: String
          _tmpDeviceType = _stmt.getText(_columnIndexOfDeviceType)
          val _tmpAppVersion: String
          _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
          val _tmpOsVersion: String
          _tmpOsVersion = _stmt.getText(_columnIndexOfOsVersion)
          val _tmpDeviceOS: String
          _tmpDeviceOS = _stmt.getText(_columnIndexOfDeviceOS)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          // Argument order must match the `CachedAIChat` constructor exactly, since values are
          // passed by position, not by name.
          _item = CachedAIChat(_tmpChatId,_tmpUserId,_tmpChatTitle,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpJsonVersion,_tmpMembershipLevel,_tmpDeviceIp,_tmpDeviceModel,_tmpDeviceType,_tmpAppVersion,_tmpOsVersion,_tmpDeviceOS,_tmpUsername,_tmpEmail,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing happens before the list is handed back, so callers never touch the statement.
        _stmt.close()
      }
    }
  }

  /**
   * Unlike `getAllChats`, nothing runs until the Flow is collected; it then emits the full
   * filtered list and emits again whenever Room sees a write to `cached_ai_chats`, e.g. after
   * `insertChat` or `markChatAsDeleted`.
   */
  public override fun getAllChatsFlow(userId: String): Flow<List<CachedAIChat>> {
    val _sql: String = "SELECT * FROM cached_ai_chats WHERE userId = ? AND isDeleted = 0 ORDER BY updatedAt DESC"
    // The array names the tables whose changes re-trigger the query; a query that also read
    // another table would need that table listed here or it would not refresh on changes there.
    return createFlow(__db, false, arrayOf("cached_ai_chats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfChatTitle: Int = getColumnIndexOrThrow(_stmt, "chatTitle")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfJsonVersion: Int = getColumnIndexOrThrow(_stmt, "jsonVersion")
        val _columnIndexOfMembershipLevel: Int = getColumnIndexOrThrow(_stmt, "membershipLevel")
        val _columnIndexOfDeviceIp: Int = getColumnIndexOrThrow(_stmt, "deviceIp")
        val _columnIndexOfDeviceModel: Int = getColumnIndexOrThrow(_stmt, "deviceModel")
        val _columnIndexOfDeviceType: Int = getColumnIndexOrThrow(_stmt, "deviceType")
        val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "appVersion")
        val _columnIndexOfOsVersion: Int = getColumnIndexOrThrow(_stmt, "osVersion")
        val _columnIndexOfDeviceOS: Int = getColumnIndexOrThrow(_stmt, "deviceOS")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedAIChat> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAIChat
          val _tmpChatId: Int
          _tmpChatId = _stmt.getLong(_columnIndexOfChatId).toInt()
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpChatTitle: String
          _tmpChatTitle = _stmt.getText(_columnIndexOfChatTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpJsonVersion: String
          _tmpJsonVersion = _stmt.getText(_columnIndexOfJsonVersion)
          val _tmpMembershipLevel: String
          _tmpMembershipLevel = _stmt.getText(_columnIndexOfMembershipLevel)
          val _tmpDeviceIp: String
          _tmpDeviceIp = _stmt.getText(_columnIndexOfDeviceIp)
          val _tmpDeviceModel: String
          _tmpDeviceModel = _stmt.getText(_columnIndexOfDeviceModel)
          val _tmpDeviceType: String
          _tmpDeviceType = _stmt.getText(_columnIndexOfDeviceType)
          val _tmpAppVersion: String
          _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
          val _tmpOsVersion: String
          _tmpOsVersion = _stmt.getText(_columnIndexOfOsVersion)
          val _tmpDeviceOS: String
          _tmpDeviceOS = _stmt.getText(_columnIndexOfDeviceOS)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedAIChat(_tmpChatId,_tmpUserId,_tmpChatTitle,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpJsonVersion,_tmpMembershipLevel,_tmpDeviceIp,_tmpDeviceModel,_tmpDeviceType,_tmpAppVersion,_tmpOsVersion,_tmpDeviceOS,_tmpUsername,_tmpEmail,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping and ordering as `getAllChats` but matched on the `username` column instead of
   * `userId`, so it can return rows from more than one `userId` that share a username.
   */
  public override suspend fun getChatsByUsername(username: String): List<CachedAIChat> {
    val _sql: String = "SELECT * FROM cached_ai_chats WHERE username = ? AND isDeleted = 0 ORDER BY updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, username)
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfChatTitle: Int = getColumnIndexOrThrow(_stmt, "chatTitle")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfJsonVersion: Int = getColumnIndexOrThrow(_stmt, "jsonVersion")
        val _columnIndexOfMembershipLevel: Int = getColumnIndexOrThrow(_stmt, "membershipLevel")
        val _columnIndexOfDeviceIp: Int = getColumnIndexOrThrow(_stmt, "deviceIp")
        val _columnIndexOfDeviceModel: Int = getColumnIndexOrThrow(_stmt, "deviceModel")
        val _columnIndexOfDeviceType: Int = getColumnIndexOrThrow(_stmt, "deviceType")
        val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "appVersion")
        val _columnIndexOfOsVersion: Int = getColumnIndexOrThrow(_stmt, "osVersion")
        val _columnIndexOfDeviceOS: Int = getColumnIndexOrThrow(_stmt, "deviceOS")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedAIChat> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedAIChat
          val _tmpChatId: Int
          _tmpChatId = _stmt.getLong(_columnIndexOfChatId).toInt()
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpChatTitle: String
          _tmpChatTitle = _stmt.getText(_columnIndexOfChatTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpJsonVersion: String
          _tmpJsonVersion = _stmt.getText(_columnIndexOfJsonVersion)
          val _tmpMembershipLevel: String
          _tmpMembershipLevel = _stmt.getText(_columnIndexOfMembershipLevel)
          val _tmpDeviceIp: String
          _tmpDeviceIp = _stmt.getText(_columnIndexOfDeviceIp)
          val _tmpDeviceModel: String
          _tmpDeviceModel = _stmt.getText(_columnIndexOfDeviceModel)
          val _tmpDeviceType: String
          _tmpDeviceType = _stmt.getText(_columnIndexOfDeviceType)
          val _tmpAppVersion: String
          _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
          val _tmpOsVersion: String
          _tmpOsVersion = _stmt.getText(_columnIndexOfOsVersion)
          val _tmpDeviceOS: String
          _tmpDeviceOS = _stmt.getText(_columnIndexOfDeviceOS)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedAIChat(_tmpChatId,_tmpUserId,_tmpChatTitle,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpJsonVersion,_tmpMembershipLevel,_tmpDeviceIp,_tmpDeviceModel,_tmpDeviceType,_tmpAppVersion,_tmpOsVersion,_tmpDeviceOS,_tmpUsername,_tmpEmail,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts only rows not soft-deleted, e.g. three rows for a user with one marked deleted gives 2,
   * matching the length `getAllChats` would return for that user.
   */
  public override suspend fun getChatCount(userId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM cached_ai_chats WHERE userId = ? AND isDeleted = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: Int
        // `COUNT(*)` yields one row even when nothing matches, holding 0; the column is read by
        // position 0 because the result has only that column.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Fallback used only if the statement returns no row at all.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row outright, so it is gone even for code that ignores `isDeleted`; an id with no
   * row changes nothing and raises no error.
   */
  public override suspend fun deleteChat(chatId: Int) {
    val _sql: String = "DELETE FROM cached_ai_chats WHERE chatId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, chatId.toLong())
        // For a DELETE or UPDATE, `step()` runs the statement once; its boolean result is not
        // needed and is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Soft delete: the row stays in the table but disappears from all reads and the count because
   * they filter on `isDeleted = 0`; a later upsert of the same chat with `isDeleted` false makes
   * it visible again.
   */
  public override suspend fun markChatAsDeleted(chatId: Int) {
    val _sql: String = "UPDATE cached_ai_chats SET isDeleted = 1 WHERE chatId = ?"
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

  /**
   * Deletes every row for the user, soft-deleted ones included, in one transaction; other users'
   * rows are untouched.
   */
  public override suspend fun clearAllChats(userId: String) {
    val _sql: String = "DELETE FROM cached_ai_chats WHERE userId = ?"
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

  public companion object {
    /**
     * Every stored field is an Int, Long, String or Boolean that SQLite handles directly, so no
     * type converters are required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
