/*
 * Room data-access implementation that keeps a per-userId usage counter in the DataUsage table,
 * using the RoomDatabase passed to the constructor. Writes (upsert, delete and counter update) run
 * as suspending write transactions. Reads either run once as read-only queries or arrive as a Flow
 * that re-runs the query whenever the DataUsage table changes. The two entity adapters are built
 * once in init and reused by every call, each binding DataUsage fields into a fixed SQL statement.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixnebex.lanbeza.Network.DataUsage
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class DataUsageDao_Impl(
  __db: RoomDatabase,
) : DataUsageDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfDataUsage: EntityInsertAdapter<DataUsage>

  private val __deleteAdapterOfDataUsage: EntityDeleteOrUpdateAdapter<DataUsage>
  init {
    this.__db = __db
    this.__insertAdapterOfDataUsage = object : EntityInsertAdapter<DataUsage>() {
      // INSERT OR REPLACE deletes any row whose primary or unique key clashes and inserts this
      // one, so upserting an existing dbID overwrites that row; nullif stores a dbID of 0 as NULL,
      // so an entity with dbID 0 never inserts the literal key 0.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `DataUsage` (`dbID`,`userId`,`dataUsed`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DataUsage) {
        // Bind indexes are 1-based and follow the column list above: 1 is dbID, 2 is userId, 3 is
        // dataUsed.
        statement.bindLong(1, entity.dbID.toLong())
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.dataUsed)
      }
    }
    this.__deleteAdapterOfDataUsage = object : EntityDeleteOrUpdateAdapter<DataUsage>() {
      // Matches on dbID alone, so the other fields of the passed entity are ignored, and a dbID
      // with no row deletes nothing.
      protected override fun createQuery(): String = "DELETE FROM `DataUsage` WHERE `dbID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DataUsage) {
        statement.bindLong(1, entity.dbID.toLong())
      }
    }
  }

  /**
   * The flags mean a write (isReadOnly false) inside a transaction (true); the adapter runs the
   * prepared INSERT once for the entity.
   */
  public override suspend fun upsertDataUsage(dataUsage: DataUsage): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDataUsage.insert(_connection, dataUsage)
  }

  public override suspend fun deleteDataUsage(dataUsage: DataUsage): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDataUsage.handle(_connection, dataUsage)
  }

  public override fun getDataUsage(userId: String): Flow<DataUsage?> {
    val _sql: String = "SELECT * FROM DataUsage WHERE userId = ? LIMIT 1"
    // createFlow watches the DataUsage table and re-runs this block after each change to it, so
    // every upsert, delete or updateDataUsed yields a new emission, which is null when no row has
    // this userId.
    return createFlow(__db, false, arrayOf("DataUsage")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Columns are found by name because SELECT * fixes no order; a missing column throws
        // instead of reading the wrong index.
        val _columnIndexOfDbID: Int = getColumnIndexOrThrow(_stmt, "dbID")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfDataUsed: Int = getColumnIndexOrThrow(_stmt, "dataUsed")
        val _result: DataUsage?
        if (_stmt.step()) {
          val _tmpDbID: Int
          _tmpDbID = _stmt.getLong(_columnIndexOfDbID).toInt()
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpDataUsed: Long
          _tmpDataUsed = _stmt.getLong(_columnIndexOfDataUsed)
          _result = DataUsage(_tmpDbID,_tmpUserId,_tmpDataUsed)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getDataUsageOnce(userId: String): DataUsage? {
    val _sql: String = "SELECT * FROM DataUsage WHERE userId = ? LIMIT 1"
    // Same query and mapping as getDataUsage, but it runs once as a read-only call outside a
    // transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfDbID: Int = getColumnIndexOrThrow(_stmt, "dbID")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfDataUsed: Int = getColumnIndexOrThrow(_stmt, "dataUsed")
        val _result: DataUsage?
        if (_stmt.step()) {
          val _tmpDbID: Int
          _tmpDbID = _stmt.getLong(_columnIndexOfDbID).toInt()
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpDataUsed: Long
          _tmpDataUsed = _stmt.getLong(_columnIndexOfDataUsed)
          _result = DataUsage(_tmpDbID,_tmpUserId,_tmpDataUsed)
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
   * Sets dataUsed on every row with this userId; when no such row exists, nothing changes and,
   * unlike upsertDataUsage, no row is created.
   */
  public override suspend fun updateDataUsed(dataUsed: Long, userId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE DataUsage SET dataUsed = ? WHERE userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, dataUsed)
      _argIndex = 2
      _stmt.bindText(_argIndex, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list: every column here is bound with plain long or text calls, so no type
     * converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
