/*
 * Room data-access implementation for the Domain table, a set of domain names keyed by dbID.
 * Delete removes a row by dbID. Upsert inserts a Domain or, on a unique-key clash, updates the row
 * with the same dbID; both run as suspending write transactions. Reads map each row to
 * Domain(dbID, domainName), either once through getAllDomainsSync or as a Flow from getAllDomain
 * that re-queries after every change to the table.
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
import com.ixnebex.lanbeza.Network.Domain
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class FilteredDomainDao_Impl(
  __db: RoomDatabase,
) : FilteredDomainDao {
  private val __db: RoomDatabase

  private val __deleteAdapterOfDomain: EntityDeleteOrUpdateAdapter<Domain>

  private val __upsertAdapterOfDomain: EntityUpsertAdapter<Domain>
  init {
    this.__db = __db
    this.__deleteAdapterOfDomain = object : EntityDeleteOrUpdateAdapter<Domain>() {
      // Only dbID is bound, so a Domain whose dbID matches no row deletes nothing.
      protected override fun createQuery(): String = "DELETE FROM `Domain` WHERE `dbID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Domain) {
        statement.bindLong(1, entity.dbID.toLong())
      }
    }
    // Upsert pairs this INSERT with the UPDATE below; the update runs only when the insert fails
    // on a unique constraint.
    this.__upsertAdapterOfDomain = EntityUpsertAdapter<Domain>(object : EntityInsertAdapter<Domain>() {
      // nullif stores a dbID of 0 as NULL, so a Domain built with dbID 0 never inserts the literal
      // key 0.
      protected override fun createQuery(): String = "INSERT INTO `Domain` (`dbID`,`domainName`) VALUES (nullif(?, 0),?)"

      protected override fun bind(statement: SQLiteStatement, entity: Domain) {
        statement.bindLong(1, entity.dbID.toLong())
        statement.bindText(2, entity.domainName)
      }
    }
    , object : EntityDeleteOrUpdateAdapter<Domain>() {
      // Argument 3 is the WHERE dbID. For example, Domain(5, name) sets domainName on the row with
      // dbID 5 and writes 5 back into dbID.
      protected override fun createQuery(): String = "UPDATE `Domain` SET `dbID` = ?,`domainName` = ? WHERE `dbID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Domain) {
        statement.bindLong(1, entity.dbID.toLong())
        statement.bindText(2, entity.domainName)
        statement.bindLong(3, entity.dbID.toLong())
      }
    })
  }

  /**
   * Write transaction; the adapter runs the DELETE once for this domain.
   */
  public override suspend fun deleteDomain(domain: Domain): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDomain.handle(_connection, domain)
  }

  public override suspend fun upsertDomain(domain: Domain): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfDomain.upsert(_connection, domain)
  }

  public override fun getAllDomain(): Flow<List<Domain>> {
    val _sql: String = "SELECT * FROM Domain"
    // Re-runs the query whenever the Domain table changes, so each upsert or delete produces a new
    // full list.
    return createFlow(__db, false, arrayOf("Domain")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name because SELECT * gives no fixed order; a missing column
        // throws.
        val _columnIndexOfDbID: Int = getColumnIndexOrThrow(_stmt, "dbID")
        val _columnIndexOfDomainName: Int = getColumnIndexOrThrow(_stmt, "domainName")
        val _result: MutableList<Domain> = mutableListOf()
        // An empty table yields an empty list, and rows come in SQLite's order because the query
        // has no ORDER BY.
        while (_stmt.step()) {
          val _item: Domain
          val _tmpDbID: Int
          // dbID is read as a Long and narrowed to Int to match the Domain constructor.
          _tmpDbID = _stmt.getLong(_columnIndexOfDbID).toInt()
          val _tmpDomainName: String
          _tmpDomainName = _stmt.getText(_columnIndexOfDomainName)
          _item = Domain(_tmpDbID,_tmpDomainName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllDomainsSync(): List<Domain> {
    val _sql: String = "SELECT * FROM Domain"
    // Read-only, one-time query with the same mapping as getAllDomain, for callers that need a
    // snapshot instead of a stream.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDbID: Int = getColumnIndexOrThrow(_stmt, "dbID")
        val _columnIndexOfDomainName: Int = getColumnIndexOrThrow(_stmt, "domainName")
        val _result: MutableList<Domain> = mutableListOf()
        while (_stmt.step()) {
          val _item: Domain
          val _tmpDbID: Int
          _tmpDbID = _stmt.getLong(_columnIndexOfDbID).toInt()
          val _tmpDomainName: String
          _tmpDomainName = _stmt.getText(_columnIndexOfDomainName)
          _item = Domain(_tmpDbID,_tmpDomainName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list: both columns are plain long and text, so no type converters are
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
