/*
 * Reads and writes UserConnectionHistory rows for the ConnectionHistoryDao interface through Room,
 * running all SQL on connections from the one RoomDatabase passed in. Writes go through two
 * adapters built once in init: an upsert adapter that inserts and, on a key conflict, updates by
 * dbId, and a delete adapter keyed by dbId alone. Reads prepare a SELECT filtered by userId, look
 * up each column's index by name, then step through the rows and build one entity per row, turning
 * the status text back into HistoryState. getAllHistory returns a Flow that reruns its query
 * whenever the table changes, while the other methods run once as suspend calls.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.ui.Home.HistoryState
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The status enum is stored as its name, so renaming a HistoryState value breaks old rows.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ConnectionHistoryDao_Impl(
  __db: RoomDatabase,
) : ConnectionHistoryDao {
  /**
   * Shared by every method; all queries and adapters run on connections taken from this database.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsertHistory call.
   */
  private val __upsertAdapterOfUserConnectionHistory: EntityUpsertAdapter<UserConnectionHistory>

  /**
   * Matches rows by dbId only, so the other fields of the passed entity do not affect which row is
   * deleted.
   */
  private val __deleteAdapterOfUserConnectionHistory: EntityDeleteOrUpdateAdapter<UserConnectionHistory>
  init {
    this.__db = __db
    // Room's upsert adapter runs the insert below first and, when it fails on a unique-key
    // conflict, runs the update adapter with the same entity instead.
    this.__upsertAdapterOfUserConnectionHistory = EntityUpsertAdapter<UserConnectionHistory>(object : EntityInsertAdapter<UserConnectionHistory>() {
      // nullif(?, 0) turns a dbId of 0 into NULL, so an entity built with dbId 0 is inserted
      // without an explicit id and the database assigns one.
      protected override fun createQuery(): String =
          "INSERT INTO `UserConnectionHistory` (`dbId`,`userId`,`serverId`,`nodeName`,`regionName`,`timeConnected`,`timeDisconnected`,`connectionTime`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserConnectionHistory) {
        // Bind indexes are 1-based and follow the column order of the INSERT above; swapping two
        // of these lines would store values in the wrong columns.
        statement.bindLong(1, entity.dbId.toLong())
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.serverId)
        statement.bindText(4, entity.nodeName)
        statement.bindText(5, entity.regionName)
        statement.bindLong(6, entity.timeConnected)
        statement.bindLong(7, entity.timeDisconnected)
        statement.bindLong(8, entity.connectionTime)
        statement.bindText(9, __HistoryState_enumToString(entity.status))
      }
    }
    , object : EntityDeleteOrUpdateAdapter<UserConnectionHistory>() {
      // Update path of the upsert: every column, dbId included, is rewritten on the row whose dbId
      // matches.
      protected override fun createQuery(): String = "UPDATE `UserConnectionHistory` SET `dbId` = ?,`userId` = ?,`serverId` = ?,`nodeName` = ?,`regionName` = ?,`timeConnected` = ?,`timeDisconnected` = ?,`connectionTime` = ?,`status` = ? WHERE `dbId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserConnectionHistory) {
        statement.bindLong(1, entity.dbId.toLong())
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.serverId)
        statement.bindText(4, entity.nodeName)
        statement.bindText(5, entity.regionName)
        statement.bindLong(6, entity.timeConnected)
        statement.bindLong(7, entity.timeDisconnected)
        statement.bindLong(8, entity.connectionTime)
        statement.bindText(9, __HistoryState_enumToString(entity.status))
        // The tenth placeholder is the WHERE key; dbId is bound twice, once as the new value and
        // once to find the row, so the id itself never changes.
        statement.bindLong(10, entity.dbId.toLong())
      }
    })
    this.__deleteAdapterOfUserConnectionHistory = object : EntityDeleteOrUpdateAdapter<UserConnectionHistory>() {
      protected override fun createQuery(): String = "DELETE FROM `UserConnectionHistory` WHERE `dbId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserConnectionHistory) {
        statement.bindLong(1, entity.dbId.toLong())
      }
    }
  }

  /**
   * Runs as a write (isReadOnly false) inside a transaction, so the insert and any fallback update
   * commit together.
   */
  public override suspend fun upsertHistory(history: UserConnectionHistory): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfUserConnectionHistory.upsert(_connection, history)
  }

  /**
   * A dbId that matches no row deletes nothing and raises no error.
   */
  public override suspend fun deleteHistory(history: UserConnectionHistory): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfUserConnectionHistory.handle(_connection, history)
  }

  /**
   * The query has no ORDER BY, so callers get rows in whatever order SQLite returns them.
   */
  public override fun getAllHistory(userId: String): Flow<List<UserConnectionHistory>> {
    val _sql: String = "SELECT * FROM UserConnectionHistory WHERE userId = ?"
    // createFlow watches the UserConnectionHistory table and reruns this block after each write to
    // it, emitting a fresh list; the query is not run inside a transaction.
    return createFlow(__db, false, arrayOf("UserConnectionHistory")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Indexes are looked up by name, so SELECT * keeps working if columns are reordered; a
        // missing column throws instead of reading wrong data.
        val _columnIndexOfDbId: Int = getColumnIndexOrThrow(_stmt, "dbId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfNodeName: Int = getColumnIndexOrThrow(_stmt, "nodeName")
        val _columnIndexOfRegionName: Int = getColumnIndexOrThrow(_stmt, "regionName")
        val _columnIndexOfTimeConnected: Int = getColumnIndexOrThrow(_stmt, "timeConnected")
        val _columnIndexOfTimeDisconnected: Int = getColumnIndexOrThrow(_stmt, "timeDisconnected")
        val _columnIndexOfConnectionTime: Int = getColumnIndexOrThrow(_stmt, "connectionTime")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<UserConnectionHistory> = mutableListOf()
        // step() returns false after the last row; with no matching rows the loop never runs and
        // an empty list is returned.
        while (_stmt.step()) {
          val _item: UserConnectionHistory
          val _tmpDbId: Int
          // The id is read as a Long and narrowed to Int to fit the entity's field.
          _tmpDbId = _stmt.getLong(_columnIndexOfDbId).toInt()
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpNodeName: String
          _tmpNodeName = _stmt.getText(_columnIndexOfNodeName)
          val _tmpRegionName: String
          _tmpRegionName = _stmt.getText(_columnIndexOfRegionName)
          val _tmpTimeConnected: Long
          _tmpTimeConnected = _stmt.getLong(_columnIndexOfTimeConnected)
          val _tmpTimeDisconnected: Long
          _tmpTimeDisconnected = _stmt.getLong(_columnIndexOfTimeDisconnected)
          val _tmpConnectionTime: Long
          _tmpConnectionTime = _stmt.getLong(_columnIndexOfConnectionTime)
          val _tmpStatus: HistoryState
          // A status text outside the three known names throws IllegalArgumentException, which
          // ends the whole query, not just this row.
          _tmpStatus = __HistoryState_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          _item = UserConnectionHistory(_tmpDbId,_tmpUserId,_tmpServerId,_tmpNodeName,_tmpRegionName,_tmpTimeConnected,_tmpTimeDisconnected,_tmpConnectionTime,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally so the statement is released even when a column lookup or status
        // conversion throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same query as getAllHistory but run once, read-only and outside a transaction, returning the
   * rows present at call time.
   */
  public override suspend fun getAllHistorySync(userId: String): List<UserConnectionHistory> {
    val _sql: String = "SELECT * FROM UserConnectionHistory WHERE userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfDbId: Int = getColumnIndexOrThrow(_stmt, "dbId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfNodeName: Int = getColumnIndexOrThrow(_stmt, "nodeName")
        val _columnIndexOfRegionName: Int = getColumnIndexOrThrow(_stmt, "regionName")
        val _columnIndexOfTimeConnected: Int = getColumnIndexOrThrow(_stmt, "timeConnected")
        val _columnIndexOfTimeDisconnected: Int = getColumnIndexOrThrow(_stmt, "timeDisconnected")
        val _columnIndexOfConnectionTime: Int = getColumnIndexOrThrow(_stmt, "connectionTime")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<UserConnectionHistory> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserConnectionHistory
          val _tmpDbId: Int
          _tmpDbId = _stmt.getLong(_columnIndexOfDbId).toInt()
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpNodeName: String
          _tmpNodeName = _stmt.getText(_columnIndexOfNodeName)
          val _tmpRegionName: String
          _tmpRegionName = _stmt.getText(_columnIndexOfRegionName)
          val _tmpTimeConnected: Long
          _tmpTimeConnected = _stmt.getLong(_columnIndexOfTimeConnected)
          val _tmpTimeDisconnected: Long
          _tmpTimeDisconnected = _stmt.getLong(_columnIndexOfTimeDisconnected)
          val _tmpConnectionTime: Long
          _tmpConnectionTime = _stmt.getLong(_columnIndexOfConnectionTime)
          val _tmpStatus: HistoryState
          _tmpStatus = __HistoryState_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          _item = UserConnectionHistory(_tmpDbId,_tmpUserId,_tmpServerId,_tmpNodeName,_tmpRegionName,_tmpTimeConnected,_tmpTimeDisconnected,_tmpConnectionTime,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row for the user in one statement inside a write transaction; an unknown userId
   * removes nothing.
   */
  public override suspend fun deleteAllHistory(userId: String): Unit {
    val _sql: String = "DELETE FROM UserConnectionHistory WHERE userId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // A DELETE produces no rows, so a single step() executes it and its result is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLatestConnectionHistory(userId: String): List<UserConnectionHistory> {
    // Returns at most five rows, newest timeConnected first: with seven rows for the user at
    // timeConnected 10 to 70, it gives 70, 60, 50, 40, 30. Rows with equal timeConnected come in
    // no fixed order.
    val _sql: String = "SELECT * FROM UserConnectionHistory WHERE userId = ? ORDER BY timeConnected DESC LIMIT 5"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfDbId: Int = getColumnIndexOrThrow(_stmt, "dbId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfNodeName: Int = getColumnIndexOrThrow(_stmt, "nodeName")
        val _columnIndexOfRegionName: Int = getColumnIndexOrThrow(_stmt, "regionName")
        val _columnIndexOfTimeConnected: Int = getColumnIndexOrThrow(_stmt, "timeConnected")
        val _columnIndexOfTimeDisconnected: Int = getColumnIndexOrThrow(_stmt, "timeDisconnected")
        val _columnIndexOfConnectionTime: Int = getColumnIndexOrThrow(_stmt, "connectionTime")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<UserConnectionHistory> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserConnectionHistory
          val _tmpDbId: Int
          _tmpDbId = _stmt.getLong(_columnIndexOfDbId).toInt()
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpServerId: String
          _tmpServerId = _stmt.getText(_columnIndexOfServerId)
          val _tmpNodeName: String
          _tmpNodeName = _stmt.getText(_columnIndexOfNodeName)
          val _tmpRegionName: String
          _tmpRegionName = _stmt.getText(_columnIndexOfRegionName)
          val _tmpTimeConnected: Long
          _tmpTimeConnected = _stmt.getLong(_columnIndexOfTimeConnected)
          val _tmpTimeDisconnected: Long
          _tmpTimeDisconnected = _stmt.getLong(_columnIndexOfTimeDisconnected)
          val _tmpConnectionTime: Long
          _tmpConnectionTime = _stmt.getLong(_columnIndexOfConnectionTime)
          val _tmpStatus: HistoryState
          _tmpStatus = __HistoryState_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          _item = UserConnectionHistory(_tmpDbId,_tmpUserId,_tmpServerId,_tmpNodeName,_tmpRegionName,_tmpTimeConnected,_tmpTimeDisconnected,_tmpConnectionTime,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The when has no else, so adding a HistoryState value stops compilation until a branch is added
   * here and in stringToEnum.
   */
  private fun __HistoryState_enumToString(_value: HistoryState): String = when (_value) {
    HistoryState.Success -> "Success"
    HistoryState.Dropped -> "Dropped"
    HistoryState.Error -> "Error"
  }

  /**
   * Matching is exact and case-sensitive: the text success or SUCCESS throws.
   */
  private fun __HistoryState_stringToEnum(_value: String): HistoryState = when (_value) {
    "Success" -> HistoryState.Success
    "Dropped" -> HistoryState.Dropped
    "Error" -> HistoryState.Error
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Empty because HistoryState is converted by the two private functions above, not by a
     * registered type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
