/*
 * Implements CachedTicketListDao over a Room database that holds CachedTicketListItem rows in the
 * cached_ticket_list table. Both insert methods share one insert adapter, built once in init,
 * which writes the 18 entity fields with INSERT OR REPLACE. The two queries prepare a SELECT, look
 * up each column's index by name and step through the rows to build items. The update and delete
 * methods bind their arguments and step the statement once. Each suspending method runs its work
 * inside performSuspending and closes its prepared statement in a finally block.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
@StabilityInferred(parameters = 0)
public class CachedTicketListDao_Impl(
  __db: RoomDatabase,
) : CachedTicketListDao {
  /**
   * Database that every suspending method below passes to performSuspending to get a connection.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertAll and insertTicket, so both use the same SQL and binding order.
   */
  private val __insertAdapterOfCachedTicketListItem: EntityInsertAdapter<CachedTicketListItem>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedTicketListItem = object : EntityInsertAdapter<CachedTicketListItem>() {
      // OR REPLACE makes a row that clashes on a primary or unique key replace the stored row
      // instead of raising a constraint error, so inserting a ticket again overwrites it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_ticket_list` (`ticketId`,`userId`,`ticketTitle`,`replyStatus`,`createdAt`,`updatedAt`,`jsonVersion`,`membershipLevel`,`deviceIp`,`deviceModel`,`deviceType`,`appVersion`,`osVersion`,`deviceOS`,`username`,`email`,`createdBy`,`cacheTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind positions are 1-based and must follow the column order in createQuery. If only one of
      // the two lists is reordered, for example by swapping deviceModel and deviceType, values are
      // silently stored in each other's columns.
      protected override fun bind(statement: SQLiteStatement, entity: CachedTicketListItem) {
        statement.bindLong(1, entity.ticketId)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.ticketTitle)
        statement.bindText(4, entity.replyStatus)
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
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
        statement.bindText(17, entity.createdBy)
        // The entity property is cachedAt but the column is cacheTimestamp, so renaming either one
        // needs the insert SQL, this bind and the readers' column lookups kept in step.
        statement.bindLong(18, entity.cachedAt)
      }
    }
  }

  /**
   * Runs as a writable call inside a transaction (false, true), so the whole list goes in as one
   * unit. An empty list writes nothing.
   */
  public override suspend fun insertAll(tickets: List<CachedTicketListItem>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedTicketListItem.insert(_connection, tickets)
  }

  /**
   * Single-row form of insertAll with the same replace-on-conflict rule.
   */
  public override suspend fun insertTicket(ticket: CachedTicketListItem): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedTicketListItem.insert(_connection, ticket)
  }

  public override suspend fun getAllTickets(): List<CachedTicketListItem> {
    // Newest updatedAt comes first. Rows with equal updatedAt come back in no defined order.
    val _sql: String = "SELECT * FROM cached_ticket_list ORDER BY updatedAt DESC"
    // The flags (true, false) ask for a read-only connection without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved once, before the loop, so the column order of SELECT * does not
        // matter. A missing column makes this throw before any row is read.
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTicketTitle: Int = getColumnIndexOrThrow(_stmt, "ticketTitle")
        val _columnIndexOfReplyStatus: Int = getColumnIndexOrThrow(_stmt, "replyStatus")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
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
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedTicketListItem> = mutableListOf()
        // step() returns true while a row is available, so a table with no rows returns an empty
        // list.
        while (_stmt.step()) {
          val _item: CachedTicketListItem
          val _tmpTicketId: Long
          _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpTicketTitle: String
          _tmpTicketTitle = _stmt.getText(_columnIndexOfTicketTitle)
          val _tmpReplyStatus: String
          _tmpReplyStatus = _stmt.getText(_columnIndexOfReplyStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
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
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          // Arguments are passed by position in the same order as the insert's column list, ending
          // with cacheTimestamp for the entity's cachedAt.
          _item = CachedTicketListItem(_tmpTicketId,_tmpUserId,_tmpTicketTitle,_tmpReplyStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpJsonVersion,_tmpMembershipLevel,_tmpDeviceIp,_tmpDeviceModel,_tmpDeviceType,_tmpAppVersion,_tmpOsVersion,_tmpDeviceOS,_tmpUsername,_tmpEmail,_tmpCreatedBy,_tmpCacheTimestamp)
          _result.add(_item)
        }
        // The list is the block's value and becomes the method's result, while finally still
        // closes the statement if reading throws.
        _result
      } finally {
        // Closing here releases the prepared statement on both the normal path and the exception
        // path.
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping and ordering as getAllTickets, limited to rows whose username column equals
   * the argument.
   */
  public override suspend fun getTicketsByUsername(username: String): List<CachedTicketListItem> {
    val _sql: String = "SELECT * FROM cached_ticket_list WHERE username = ? ORDER BY updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder is bound before the first step(). Stepping first would run the
        // query with the parameter unbound.
        _stmt.bindText(_argIndex, username)
        // Lookups run on the already prepared statement, so binding first does not change the
        // column indexes.
        val _columnIndexOfTicketId: Int = getColumnIndexOrThrow(_stmt, "ticketId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTicketTitle: Int = getColumnIndexOrThrow(_stmt, "ticketTitle")
        val _columnIndexOfReplyStatus: Int = getColumnIndexOrThrow(_stmt, "replyStatus")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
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
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfCacheTimestamp: Int = getColumnIndexOrThrow(_stmt, "cacheTimestamp")
        val _result: MutableList<CachedTicketListItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedTicketListItem
          val _tmpTicketId: Long
          _tmpTicketId = _stmt.getLong(_columnIndexOfTicketId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpTicketTitle: String
          _tmpTicketTitle = _stmt.getText(_columnIndexOfTicketTitle)
          val _tmpReplyStatus: String
          _tmpReplyStatus = _stmt.getText(_columnIndexOfReplyStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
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
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpCacheTimestamp: Long
          _tmpCacheTimestamp = _stmt.getLong(_columnIndexOfCacheTimestamp)
          _item = CachedTicketListItem(_tmpTicketId,_tmpUserId,_tmpTicketTitle,_tmpReplyStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpJsonVersion,_tmpMembershipLevel,_tmpDeviceIp,_tmpDeviceModel,_tmpDeviceType,_tmpAppVersion,_tmpOsVersion,_tmpDeviceOS,_tmpUsername,_tmpEmail,_tmpCreatedBy,_tmpCacheTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only replyStatus. updatedAt is left as it was, so the ticket keeps its place in the
   * ordered queries.
   */
  public override suspend fun updateStatus(ticketId: Long, status: String): Unit {
    val _sql: String = "UPDATE cached_ticket_list SET replyStatus = ? WHERE ticketId = ?"
    // Runs writable and in a transaction, like the inserts.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholder 1 is the SET value and placeholder 2 the WHERE key. Swapping them would try
        // to match ticketId against the status text.
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, ticketId)
        // One step() runs the UPDATE. If no row has that ticketId, nothing changes and no error is
        // raised.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row with this ticketId. An id that is not stored deletes nothing and does not
   * fail.
   */
  public override suspend fun deleteTicket(ticketId: Long): Unit {
    val _sql: String = "DELETE FROM cached_ticket_list WHERE ticketId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ticketId)
        // One step() runs the DELETE, and there are no result rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row in cached_ticket_list, so both queries return empty lists until the next
   * insert.
   */
  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM cached_ticket_list"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Because the DELETE has no WHERE clause, nothing needs binding before this step.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every bound and read column is a Long or a String, which the
     * statement handles directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
