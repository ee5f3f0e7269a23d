package com.ixnebex.lanbeza.Database.Cache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
public class CachedQuickMessageDao_Impl(
  __db: RoomDatabase,
) : CachedQuickMessageDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedQuickMessage:
      EntityInsertAdapter<CachedQuickMessage>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedQuickMessage = object :
        EntityInsertAdapter<CachedQuickMessage>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_quick_messages` (`quickMessageId`,`quickMessageOrder`,`chineseMessage`,`englishMessage`,`cacheTimestamp`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedQuickMessage) {
        statement.bindText(1, entity.quickMessageId)
        statement.bindLong(2, entity.quickMessageOrder.toLong())
        statement.bindText(3, entity.chineseMessage)
        statement.bindText(4, entity.englishMessage)
        statement.bindLong(5, entity.cachedAt)
      }
    }
  }

  public override suspend fun insertAll(messages: List<CachedQuickMessage>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedQuickMessage.insert(_connection, messages)
  }

  public override suspend fun getAllQuickMessages(): List<CachedQuickMessage> {
    val _sql: String = "SELECT * FROM cached_quick_messages ORDER BY quickMessageOrder ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfQuickMessageId: Int = getColumnIndexOrThrow(_stmt, "quickMessageId")
        val _columnIndexOfQuickMessageOrder: Int = getColumnIndexOrThrow(_stmt,
            "quickMessageOrder")
        val _columnIndexOfChineseMessage: Int = getColumnIndexOrThrow(_stmt, "chineseMessage")
        val _columnIndexOfEnglishMessage: Int = getColumnIndexOrThrow(_stmt, "englishMessage")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedQuickMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedQuickMessage
          val _tmpQuickMessageId: String
          _tmpQuickMessageId = _stmt.getText(_columnIndexOfQuickMessageId)
          val _tmpQuickMessageOrder: Int
          _tmpQuickMessageOrder = _stmt.getLong(_columnIndexOfQuickMessageOrder).toInt()
          val _tmpChineseMessage: String
          _tmpChineseMessage = _stmt.getText(_columnIndexOfChineseMessage)
          val _tmpEnglishMessage: String
          _tmpEnglishMessage = _stmt.getText(_columnIndexOfEnglishMessage)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedQuickMessage(quickMessageId = _tmpQuickMessageId,
              quickMessageOrder = _tmpQuickMessageOrder, chineseMessage = _tmpChineseMessage,
              englishMessage = _tmpEnglishMessage, cachedAt = _tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM cached_quick_messages"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
