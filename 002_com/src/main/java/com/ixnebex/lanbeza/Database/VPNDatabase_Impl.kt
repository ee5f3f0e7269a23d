/*
 * Defines the concrete SQLite schema behind VPNDatabase and hands out one lazily created DAO per
 * accessor. When the database is opened, the delegate from createOpenDelegate supplies the hooks:
 * createAllTables builds twenty entity tables plus room_master_table, onValidateSchema compares
 * each live table with the expected columns, and onOpen starts the invalidation tracker.
 * createInvalidationTracker lists the same twenty table names, so changes to those tables can
 * reach observers. createAutoMigrations supplies the steps from version 1 to 2 and from 2 to 3.
 * The table list is repeated in createAllTables, dropAllTables, onValidateSchema and
 * createInvalidationTracker, so adding, renaming or removing a table means editing all four
 * together.
 */
package com.ixnebex.lanbeza.Database

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.ixnebex.lanbeza.Database.Cache.AppCacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.AppCacheMetadataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.CacheMetadataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncementDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAppInfoDao
import com.ixnebex.lanbeza.Database.Cache.CachedAppInfoDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageDataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageUrlDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageUrlDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedImageDataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedImageUrlDao
import com.ixnebex.lanbeza.Database.Cache.CachedImageUrlDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedPosterDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedPosterDataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedTicketMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketMessageDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedTicketPaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketPaginationDao_Impl
import com.ixnebex.lanbeza.Database.Cache.FAQDao
import com.ixnebex.lanbeza.Database.Cache.FAQDao_Impl

import kotlin.reflect.KClass

/**
 * Implements the abstract VPNDatabase and gives each DAO implementation this instance as its
 * constructor argument. There are seventeen DAO holders but twenty entity tables. The Suppress
 * list only silences compiler warnings about unchecked casts, deprecated APIs and redundant
 * projections; it changes nothing at run time.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
@StabilityInferred(parameters = 0)
class VPNDatabase_Impl : VPNDatabase() {
  /**
   * Kotlin's lazy uses synchronized initialization by default. The first call to domainDao() from
   * any thread therefore builds exactly one FilteredDomainDao_Impl, and every later call returns
   * that same object. No DAO is built until its accessor is first used.
   */
  private val _filteredDomainDao: Lazy<FilteredDomainDao> = lazy {
    FilteredDomainDao_Impl(this)
  }

  /**
   * Backs appDao(). Like every holder here, it is created at most once per database object and
   * receives this database in its constructor.
   */
  private val _filteredAppDao: Lazy<FilteredAppDao> = lazy {
    FilteredAppDao_Impl(this)
  }

  /**
   * Backs dataUsageDao(). Converter needs for this DAO are reported separately, under
   * DataUsageDao, in getRequiredTypeConverterClasses.
   */
  private val _dataUsageDao: Lazy<DataUsageDao> = lazy {
    DataUsageDao_Impl(this)
  }

  /**
   * Backs connectionHistoryDao(). The lambda captures this database, so the DAO cannot exist apart
   * from the database instance that created it.
   */
  private val _connectionHistoryDao: Lazy<ConnectionHistoryDao> = lazy {
    ConnectionHistoryDao_Impl(this)
  }

  /**
   * Backs cachedAnnouncementDao(). The holder is a separate field from the active-announcement
   * one, so the two DAOs are independent objects even though their tables share the same columns.
   */
  private val _cachedAnnouncementDao: Lazy<CachedAnnouncementDao> = lazy {
    CachedAnnouncementDao_Impl(this)
  }

  /**
   * Backs cachedActiveAnnouncementDao(). It is only built when that accessor is first called, even
   * if the plain announcement DAO is already in use.
   */
  private val _cachedActiveAnnouncementDao: Lazy<CachedActiveAnnouncementDao> = lazy {
    CachedActiveAnnouncementDao_Impl(this)
  }

  /**
   * Backs cachedImageUrlDao(). It is paired with the image-data holder below, but each is created
   * on its own first access.
   */
  private val _cachedImageUrlDao: Lazy<CachedImageUrlDao> = lazy {
    CachedImageUrlDao_Impl(this)
  }

  /**
   * Backs cachedImageDataDao(). Building it costs nothing until something asks for image data.
   */
  private val _cachedImageDataDao: Lazy<CachedImageDataDao> = lazy {
    CachedImageDataDao_Impl(this)
  }

  /**
   * Backs cacheMetadataDao(). This holder is distinct from _appCacheMetadataDao, even though the
   * two metadata tables have the same shape.
   */
  private val _cacheMetadataDao: Lazy<CacheMetadataDao> = lazy {
    CacheMetadataDao_Impl(this)
  }

  /**
   * Backs cachedTicketMessageDao(). The instance lives as long as this database object does.
   */
  private val _cachedTicketMessageDao: Lazy<CachedTicketMessageDao> = lazy {
    CachedTicketMessageDao_Impl(this)
  }

  /**
   * Backs cachedTicketPaginationDao(). It is created on first use, like the others.
   */
  private val _cachedTicketPaginationDao: Lazy<CachedTicketPaginationDao> = lazy {
    CachedTicketPaginationDao_Impl(this)
  }

  /**
   * Backs cachedChatImageUrlDao(). It has its own holder, separate from the non-chat image URL
   * DAO.
   */
  private val _cachedChatImageUrlDao: Lazy<CachedChatImageUrlDao> = lazy {
    CachedChatImageUrlDao_Impl(this)
  }

  /**
   * Backs cachedChatImageDataDao(). It is created on first use.
   */
  private val _cachedChatImageDataDao: Lazy<CachedChatImageDataDao> = lazy {
    CachedChatImageDataDao_Impl(this)
  }

  /**
   * Backs cachedPosterDataDao(). It is created on first use.
   */
  private val _cachedPosterDataDao: Lazy<CachedPosterDataDao> = lazy {
    CachedPosterDataDao_Impl(this)
  }

  /**
   * Backs cachedAppInfoDao(). It is separate from _filteredAppDao even though both names refer to
   * apps.
   */
  private val _cachedAppInfoDao: Lazy<CachedAppInfoDao> = lazy {
    CachedAppInfoDao_Impl(this)
  }

  /**
   * Backs appCacheMetadataDao(). It is created on first use.
   */
  private val _appCacheMetadataDao: Lazy<AppCacheMetadataDao> = lazy {
    AppCacheMetadataDao_Impl(this)
  }

  /**
   * The field name keeps FAQDao's capital letters as _fAQDao. faqDao() at the end of the class
   * reads it.
   */
  private val _fAQDao: Lazy<FAQDao> = lazy {
    FAQDao_Impl(this)
  }

  /**
   * Returns the object that creates, checks and upgrades the SQLite file when the database is
   * opened. A new delegate is built on each call; it holds no state of its own beyond the
   * constants passed to its constructor.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 3 is the schema this code describes, and it is the end of the 1→2→3 chain returned
    // by createAutoMigrations. The first hash string is the same value that createAllTables writes
    // into room_master_table. A file built here therefore carries an identity equal to this
    // delegate's. The second string is the legacy identity form that the library may also compare
    // against.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "664e686360f9109266fde7d42dcc9e23", "6c37090e5bb7ec2c740755890d7274c0") {
      // Builds the whole version-3 schema in one pass. Every statement uses IF NOT EXISTS, so a
      // table that already exists is left as it is, with its rows, instead of causing an error.
      // Each column's type, NOT NULL flag and primary key here must agree exactly with the
      // TableInfo built for the same table in onValidateSchema, or the open fails validation.
      public override fun createAllTables(connection: SQLiteConnection) {
        // AUTOINCREMENT makes SQLite never reuse an id. For example, after rows 1, 2 and 3 exist
        // and row 3 is deleted, the next insert without a dbID gets 4, not 3.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Domain` (`dbID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `domainName` TEXT NOT NULL)")
        // AppInfo's id column is TEXT NOT NULL but has no unique constraint or index, so two rows
        // may carry the same id as long as their dbID values differ. iconBytes is the only
        // nullable column in this table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AppInfo` (`dbID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appName` TEXT NOT NULL, `id` TEXT NOT NULL, `iconBytes` BLOB)")
        // Here dbID is made the primary key by a table-level PRIMARY KEY clause, without
        // AUTOINCREMENT. An INTEGER primary key still aliases the rowid, so an insert that omits
        // dbID gets a value. Ids can be reused, though: with rows 5 and 7, deleting 7 lets the
        // next generated id be 7 again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DataUsage` (`dbID` INTEGER NOT NULL, `userId` TEXT NOT NULL, `dataUsed` INTEGER NOT NULL, PRIMARY KEY(`dbID`))")
        // The key column here is spelled dbId, with a lowercase d, while Domain, AppInfo and
        // DataUsage use dbID. The validation map below uses the same exact spelling as its key.
        // Every timing value in this table is a NOT NULL integer with no default, so all of them
        // must be supplied on insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `UserConnectionHistory` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `serverId` TEXT NOT NULL, `nodeName` TEXT NOT NULL, `regionName` TEXT NOT NULL, `timeConnected` INTEGER NOT NULL, `timeDisconnected` INTEGER NOT NULL, `connectionTime` INTEGER NOT NULL, `status` TEXT NOT NULL)")
        // announcementId is the text primary key. A second row with an id that already exists is
        // rejected unless the insert is told to replace or ignore on conflict. The status and
        // order columns are plain integers with no CHECK constraint limiting their range.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_announcements` (`announcementId` TEXT NOT NULL, `announcementTitle` TEXT NOT NULL, `announcementContent` TEXT NOT NULL, `modifiedTime` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `announcementStatus` INTEGER NOT NULL, `announcementOrder` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`announcementId`))")
        // This table has exactly the same columns and key as cached_announcements but holds its
        // own rows. Writing to one table does not change the other.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_active_announcements` (`announcementId` TEXT NOT NULL, `announcementTitle` TEXT NOT NULL, `announcementContent` TEXT NOT NULL, `modifiedTime` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `announcementStatus` INTEGER NOT NULL, `announcementOrder` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`announcementId`))")
        // No column in these tables has a DEFAULT, so every NOT NULL column, including cachedTime,
        // must be given a value on insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_image_urls` (`imageId` TEXT NOT NULL, `url` TEXT NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        // imageData is a NOT NULL BLOB, so a row cannot be stored without its bytes. fileSize is a
        // separate integer; nothing in the schema ties it to the real length of the blob.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_image_data` (`imageId` TEXT NOT NULL, `imageData` BLOB NOT NULL, `fileSize` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        // Stores one row per key. Writing an existing key again clashes with the primary key
        // unless the statement replaces on conflict.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cache_metadata` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // isUserMessage and isSystemNotice are INTEGER columns because SQLite has no boolean type.
        // imageUrl is the only nullable column in this table. ticketId is not part of the key, so
        // messageId alone must be unique across all tickets.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ticket_messages` (`messageId` TEXT NOT NULL, `ticketId` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isUserMessage` INTEGER NOT NULL, `imageUrl` TEXT, `senderId` TEXT NOT NULL, `isSystemNotice` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`messageId`))")
        // Holds one pagination row per ticketId. No CHECK links currentPage, totalPages,
        // totalElements and hasNext, so the schema accepts, for example, currentPage 5 with
        // totalPages 3.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ticket_pagination` (`ticketId` TEXT NOT NULL, `currentPage` INTEGER NOT NULL, `totalPages` INTEGER NOT NULL, `totalElements` INTEGER NOT NULL, `hasNext` INTEGER NOT NULL, `lastFetchTime` INTEGER NOT NULL, PRIMARY KEY(`ticketId`))")
        // The chat image tables repeat the image URL and data shape with an extra ticketId column.
        // ticketId is outside the key, so one imageId cannot appear under two tickets.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_chat_image_urls` (`imageId` TEXT NOT NULL, `ticketId` TEXT NOT NULL, `url` TEXT NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_chat_image_data` (`imageId` TEXT NOT NULL, `ticketId` TEXT NOT NULL, `imageData` BLOB NOT NULL, `fileSize` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        // Each poster row keeps its bytes together with name and filter text. All six columns are
        // NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_poster_data` (`posterId` TEXT NOT NULL, `posterData` BLOB NOT NULL, `fileSize` INTEGER NOT NULL, `posterName` TEXT NOT NULL, `posterFilter` TEXT NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`posterId`))")
        // This table is keyed by the text id itself, unlike AppInfo, which uses an autoincrement
        // dbID. The three has/is flags are integers, and iconBytes may be NULL while iconSize is
        // still required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_app_info` (`id` TEXT NOT NULL, `appName` TEXT NOT NULL, `iconBytes` BLOB, `iconSize` INTEGER NOT NULL, `hasInternetPermission` INTEGER NOT NULL, `isSystemApp` INTEGER NOT NULL, `hasLauncherActivity` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Has the same three columns and key as cache_metadata but is a separate table, so equal
        // keys in the two tables do not conflict.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_cache_metadata` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // ORDER is a reserved SQL word. The backticks are what allow it as a column name here, and
        // any hand-written query on this table must quote it too. English and Chinese text are
        // separate NOT NULL columns, so both must be supplied.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_faq` (`faqId` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `englishCategory` TEXT NOT NULL, `chineseCategory` TEXT NOT NULL, `englishTitle` TEXT NOT NULL, `englishContent` TEXT NOT NULL, `chineseTitle` TEXT NOT NULL, `chineseContent` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`faqId`))")
        // This table and the two timestamp tables below use snake_case column names such as
        // image_url and cache_key. Their columns are named differently from the camelCase columns
        // above.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_faq_images` (`image_url` TEXT NOT NULL, `image_data` BLOB NOT NULL, PRIMARY KEY(`image_url`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `image_cache_timestamps` (`image_url` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`image_url`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cache_timestamps` (`cache_key` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cache_key`))")
        // room_master_table is not an entity. It only stores the schema identity that is checked
        // when the database is opened.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row and overwrites any
        // earlier hash. The value written is the first hash passed to this delegate, so the two
        // always match.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '664e686360f9109266fde7d42dcc9e23')")
      }

      // Drops all twenty entity tables created above but leaves room_master_table in place. A
      // table added to createAllTables must also be dropped here, or it would survive when the
      // schema is rebuilt.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Domain`")
        connection.execSQL("DROP TABLE IF EXISTS `AppInfo`")
        connection.execSQL("DROP TABLE IF EXISTS `DataUsage`")
        connection.execSQL("DROP TABLE IF EXISTS `UserConnectionHistory`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_announcements`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_active_announcements`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_image_urls`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_image_data`")
        connection.execSQL("DROP TABLE IF EXISTS `cache_metadata`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_ticket_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_ticket_pagination`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_chat_image_urls`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_chat_image_data`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_poster_data`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_app_info`")
        connection.execSQL("DROP TABLE IF EXISTS `app_cache_metadata`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_faq`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_faq_images`")
        connection.execSQL("DROP TABLE IF EXISTS `image_cache_timestamps`")
        connection.execSQL("DROP TABLE IF EXISTS `cache_timestamps`")
      }

      // No extra work runs after the tables are first created, so a new database starts with every
      // table empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts the invalidation tracker on the connection being opened. Until this has run, writes
      // to the tables named in createInvalidationTracker are not turned into change notifications.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step. dropFtsSyncTriggers removes triggers whose names mark them
      // as full-text content sync triggers, so they do not fire while tables are being changed.
      // The empty shadow-table map in createInvalidationTracker shows that this schema declares no
      // full-text tables.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after migrations. The migrated tables are still held to the same
      // onValidateSchema comparison as a freshly created file.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in turn, builds the expected TableInfo, reads the live table's structure
      // with read, and compares the two. The first table that differs returns a failed result
      // carrying both descriptions, and tables after it are not checked. Success is returned only
      // after all twenty comparisons pass.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsDomain: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, NOT NULL flag, position in the primary
        // key, default value and origin. Position 1 marks dbID as the first (and only) key column;
        // 0 means the column is not part of the key. A null default matches the absence of DEFAULT
        // clauses in createAllTables.
        _columnsDomain.put("dbID", TableInfo.Column("dbID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDomain.put("domainName", TableInfo.Column("domainName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean this table expects no foreign keys and no indices. Every table below
        // follows the same pattern.
        val _foreignKeysDomain: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDomain: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDomain: TableInfo = TableInfo("Domain", _columnsDomain, _foreignKeysDomain, _indicesDomain)
        // read inspects the table as it actually exists in the opened file, whether it came from
        // createAllTables or from a migration.
        val _existingDomain: TableInfo = read(connection, "Domain")
        // TableInfo equality compares the table name, the columns map and the constraint sets. A
        // single column with a different type, nullability or key position is enough to fail.
        if (!_infoDomain.equals(_existingDomain)) {
          // trimMargin strips everything up to and including each leading pipe. The message
          // therefore reads as the table name with its entity class in parentheses, then a line "
          // Expected:" with the expected TableInfo, then a blank line, " Found:" and the live
          // TableInfo.
          return RoomOpenDelegate.ValidationResult(false, """
              |Domain(com.ixnebex.lanbeza.Network.Domain).
              | Expected:
              |""".trimMargin() + _infoDomain + """
              |
              | Found:
              |""".trimMargin() + _existingDomain)
        }
        // The notNull flag for iconBytes is false, matching the nullable BLOB in createAllTables.
        // id is checked only as a NOT NULL text column, with no uniqueness.
        val _columnsAppInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppInfo.put("dbID", TableInfo.Column("dbID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppInfo.put("appName", TableInfo.Column("appName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppInfo.put("id", TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppInfo.put("iconBytes", TableInfo.Column("iconBytes", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppInfo: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppInfo: TableInfo = TableInfo("AppInfo", _columnsAppInfo, _foreignKeysAppInfo, _indicesAppInfo)
        val _existingAppInfo: TableInfo = read(connection, "AppInfo")
        if (!_infoAppInfo.equals(_existingAppInfo)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |AppInfo(com.ixnebex.lanbeza.Network.AppInfo).
              | Expected:
              |""".trimMargin() + _infoAppInfo + """
              |
              | Found:
              |""".trimMargin() + _existingAppInfo)
        }
        // Even without AUTOINCREMENT, dbID must still read back as the INTEGER column at key
        // position 1 for this check to pass.
        val _columnsDataUsage: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDataUsage.put("dbID", TableInfo.Column("dbID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataUsage.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDataUsage.put("dataUsed", TableInfo.Column("dataUsed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDataUsage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDataUsage: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDataUsage: TableInfo = TableInfo("DataUsage", _columnsDataUsage, _foreignKeysDataUsage, _indicesDataUsage)
        val _existingDataUsage: TableInfo = read(connection, "DataUsage")
        if (!_infoDataUsage.equals(_existingDataUsage)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |DataUsage(com.ixnebex.lanbeza.Network.DataUsage).
              | Expected:
              |""".trimMargin() + _infoDataUsage + """
              |
              | Found:
              |""".trimMargin() + _existingDataUsage)
        }
        // The map key and column name are dbId, with a lowercase d, because TableInfo matches
        // columns by their exact names.
        val _columnsUserConnectionHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserConnectionHistory.put("dbId", TableInfo.Column("dbId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("serverId", TableInfo.Column("serverId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("nodeName", TableInfo.Column("nodeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("regionName", TableInfo.Column("regionName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("timeConnected", TableInfo.Column("timeConnected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("timeDisconnected", TableInfo.Column("timeDisconnected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("connectionTime", TableInfo.Column("connectionTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserConnectionHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserConnectionHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserConnectionHistory: TableInfo = TableInfo("UserConnectionHistory", _columnsUserConnectionHistory, _foreignKeysUserConnectionHistory, _indicesUserConnectionHistory)
        val _existingUserConnectionHistory: TableInfo = read(connection, "UserConnectionHistory")
        if (!_infoUserConnectionHistory.equals(_existingUserConnectionHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |UserConnectionHistory(com.ixnebex.lanbeza.Network.UserConnectionHistory).
              | Expected:
              |""".trimMargin() + _infoUserConnectionHistory + """
              |
              | Found:
              |""".trimMargin() + _existingUserConnectionHistory)
        }
        // Expects all eight announcement columns to be NOT NULL, with announcementId as the sole
        // key column.
        val _columnsCachedAnnouncements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedAnnouncements.put("announcementId", TableInfo.Column("announcementId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("announcementTitle", TableInfo.Column("announcementTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("announcementContent", TableInfo.Column("announcementContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("modifiedTime", TableInfo.Column("modifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("createdTime", TableInfo.Column("createdTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("announcementStatus", TableInfo.Column("announcementStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("announcementOrder", TableInfo.Column("announcementOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("cachedTime", TableInfo.Column("cachedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedAnnouncements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedAnnouncements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedAnnouncements: TableInfo = TableInfo("cached_announcements", _columnsCachedAnnouncements, _foreignKeysCachedAnnouncements, _indicesCachedAnnouncements)
        val _existingCachedAnnouncements: TableInfo = read(connection, "cached_announcements")
        if (!_infoCachedAnnouncements.equals(_existingCachedAnnouncements)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_announcements(com.ixnebex.lanbeza.Database.Cache.CachedAnnouncement).
              | Expected:
              |""".trimMargin() + _infoCachedAnnouncements + """
              |
              | Found:
              |""".trimMargin() + _existingCachedAnnouncements)
        }
        // Repeats the cached_announcements column set under the other table name. A change to one
        // table's entity must be mirrored in the other only if both entities change.
        val _columnsCachedActiveAnnouncements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedActiveAnnouncements.put("announcementId", TableInfo.Column("announcementId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("announcementTitle", TableInfo.Column("announcementTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("announcementContent", TableInfo.Column("announcementContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("modifiedTime", TableInfo.Column("modifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("createdTime", TableInfo.Column("createdTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("announcementStatus", TableInfo.Column("announcementStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("announcementOrder", TableInfo.Column("announcementOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("cachedTime", TableInfo.Column("cachedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedActiveAnnouncements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedActiveAnnouncements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedActiveAnnouncements: TableInfo = TableInfo("cached_active_announcements", _columnsCachedActiveAnnouncements, _foreignKeysCachedActiveAnnouncements, _indicesCachedActiveAnnouncements)
        val _existingCachedActiveAnnouncements: TableInfo = read(connection, "cached_active_announcements")
        if (!_infoCachedActiveAnnouncements.equals(_existingCachedActiveAnnouncements)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_active_announcements(com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncement).
              | Expected:
              |""".trimMargin() + _infoCachedActiveAnnouncements + """
              |
              | Found:
              |""".trimMargin() + _existingCachedActiveAnnouncements)
        }
        // Image URLs expect imageId as the key and two further NOT NULL columns.
        val _columnsCachedImageUrls: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedImageUrls.put("imageId", TableInfo.Column("imageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedImageUrls.put("url", TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedImageUrls.put("cachedTime", TableInfo.Column("cachedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedImageUrls: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedImageUrls: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedImageUrls: TableInfo = TableInfo("cached_image_urls", _columnsCachedImageUrls, _foreignKeysCachedImageUrls, _indicesCachedImageUrls)
        val _existingCachedImageUrls: TableInfo = read(connection, "cached_image_urls")
        if (!_infoCachedImageUrls.equals(_existingCachedImageUrls)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_image_urls(com.ixnebex.lanbeza.Database.Cache.CachedImageUrl).
              | Expected:
              |""".trimMargin() + _infoCachedImageUrls + """
              |
              | Found:
              |""".trimMargin() + _existingCachedImageUrls)
        }
        // imageData must be a NOT NULL BLOB. A nullable blob column in the file would fail this
        // check.
        val _columnsCachedImageData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedImageData.put("imageId", TableInfo.Column("imageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedImageData.put("imageData", TableInfo.Column("imageData", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedImageData.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedImageData.put("cachedTime", TableInfo.Column("cachedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedImageData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedImageData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedImageData: TableInfo = TableInfo("cached_image_data", _columnsCachedImageData, _foreignKeysCachedImageData, _indicesCachedImageData)
        val _existingCachedImageData: TableInfo = read(connection, "cached_image_data")
        if (!_infoCachedImageData.equals(_existingCachedImageData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_image_data(com.ixnebex.lanbeza.Database.Cache.CachedImageData).
              | Expected:
              |""".trimMargin() + _infoCachedImageData + """
              |
              | Found:
              |""".trimMargin() + _existingCachedImageData)
        }
        // Metadata expects three NOT NULL columns with key at key position 1.
        val _columnsCacheMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCacheMetadata.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheMetadata.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheMetadata.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCacheMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCacheMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCacheMetadata: TableInfo = TableInfo("cache_metadata", _columnsCacheMetadata, _foreignKeysCacheMetadata, _indicesCacheMetadata)
        val _existingCacheMetadata: TableInfo = read(connection, "cache_metadata")
        if (!_infoCacheMetadata.equals(_existingCacheMetadata)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cache_metadata(com.ixnebex.lanbeza.Database.Cache.CacheMetadata).
              | Expected:
              |""".trimMargin() + _infoCacheMetadata + """
              |
              | Found:
              |""".trimMargin() + _existingCacheMetadata)
        }
        // imageUrl is the only entry in this map with notNull false, mirroring its lack of NOT
        // NULL in createAllTables.
        val _columnsCachedTicketMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedTicketMessages.put("messageId", TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("ticketId", TableInfo.Column("ticketId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("data", TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("isUserMessage", TableInfo.Column("isUserMessage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("senderId", TableInfo.Column("senderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("isSystemNotice", TableInfo.Column("isSystemNotice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("cachedTime", TableInfo.Column("cachedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedTicketMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedTicketMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedTicketMessages: TableInfo = TableInfo("cached_ticket_messages", _columnsCachedTicketMessages, _foreignKeysCachedTicketMessages, _indicesCachedTicketMessages)
        val _existingCachedTicketMessages: TableInfo = read(connection, "cached_ticket_messages")
        if (!_infoCachedTicketMessages.equals(_existingCachedTicketMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_ticket_messages(com.ixnebex.lanbeza.Database.Cache.CachedTicketMessage).
              | Expected:
              |""".trimMargin() + _infoCachedTicketMessages + """
              |
              | Found:
              |""".trimMargin() + _existingCachedTicketMessages)
        }
        // Pagination expects its four numeric fields and the hasNext flag all as NOT NULL INTEGER.
        val _columnsCachedTicketPagination: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedTicketPagination.put("ticketId", TableInfo.Column("ticketId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketPagination.put("currentPage", TableInfo.Column("currentPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketPagination.put("totalPages", TableInfo.Column("totalPages", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketPagination.put("totalElements", TableInfo.Column("totalElements", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketPagination.put("hasNext", TableInfo.Column("hasNext", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketPagination.put("lastFetchTime", TableInfo.Column("lastFetchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedTicketPagination: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedTicketPagination: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedTicketPagination: TableInfo = TableInfo("cached_ticket_pagination", _columnsCachedTicketPagination, _foreignKeysCachedTicketPagination, _indicesCachedTicketPagination)
        val _existingCachedTicketPagination: TableInfo = read(connection, "cached_ticket_pagination")
        if (!_infoCachedTicketPagination.equals(_existingCachedTicketPagination)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_ticket_pagination(com.ixnebex.lanbeza.Database.Cache.CachedTicketPagination).
              | Expected:
              |""".trimMargin() + _infoCachedTicketPagination + """
              |
              | Found:
              |""".trimMargin() + _existingCachedTicketPagination)
        }
        // ticketId appears with key position 0, confirming that it is an ordinary column and not
        // part of the chat image key.
        val _columnsCachedChatImageUrls: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedChatImageUrls.put("imageId", TableInfo.Column("imageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatImageUrls.put("ticketId", TableInfo.Column("ticketId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatImageUrls.put("url", TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatImageUrls.put("cachedTime", TableInfo.Column("cachedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedChatImageUrls: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedChatImageUrls: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedChatImageUrls: TableInfo = TableInfo("cached_chat_image_urls", _columnsCachedChatImageUrls, _foreignKeysCachedChatImageUrls, _indicesCachedChatImageUrls)
        val _existingCachedChatImageUrls: TableInfo = read(connection, "cached_chat_image_urls")
        if (!_infoCachedChatImageUrls.equals(_existingCachedChatImageUrls)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_chat_image_urls(com.ixnebex.lanbeza.Database.Cache.CachedChatImageUrl).
              | Expected:
              |""".trimMargin() + _infoCachedChatImageUrls + """
              |
              | Found:
              |""".trimMargin() + _existingCachedChatImageUrls)
        }
        // Chat image data expects five NOT NULL columns, including the BLOB.
        val _columnsCachedChatImageData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedChatImageData.put("imageId", TableInfo.Column("imageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatImageData.put("ticketId", TableInfo.Column("ticketId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatImageData.put("imageData", TableInfo.Column("imageData", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatImageData.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatImageData.put("cachedTime", TableInfo.Column("cachedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedChatImageData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedChatImageData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedChatImageData: TableInfo = TableInfo("cached_chat_image_data", _columnsCachedChatImageData, _foreignKeysCachedChatImageData, _indicesCachedChatImageData)
        val _existingCachedChatImageData: TableInfo = read(connection, "cached_chat_image_data")
        if (!_infoCachedChatImageData.equals(_existingCachedChatImageData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_chat_image_data(com.ixnebex.lanbeza.Database.Cache.CachedChatImageData).
              | Expected:
              |""".trimMargin() + _infoCachedChatImageData + """
              |
              | Found:
              |""".trimMargin() + _existingCachedChatImageData)
        }
        // Poster data is checked for six NOT NULL columns keyed by posterId.
        val _columnsCachedPosterData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedPosterData.put("posterId", TableInfo.Column("posterId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedPosterData.put("posterData", TableInfo.Column("posterData", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedPosterData.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedPosterData.put("posterName", TableInfo.Column("posterName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedPosterData.put("posterFilter", TableInfo.Column("posterFilter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedPosterData.put("cachedTime", TableInfo.Column("cachedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedPosterData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedPosterData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedPosterData: TableInfo = TableInfo("cached_poster_data", _columnsCachedPosterData, _foreignKeysCachedPosterData, _indicesCachedPosterData)
        val _existingCachedPosterData: TableInfo = read(connection, "cached_poster_data")
        if (!_infoCachedPosterData.equals(_existingCachedPosterData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_poster_data(com.ixnebex.lanbeza.Database.Cache.CachedPosterData).
              | Expected:
              |""".trimMargin() + _infoCachedPosterData + """
              |
              | Found:
              |""".trimMargin() + _existingCachedPosterData)
        }
        // iconBytes has notNull false, while iconSize and every flag column are expected to be NOT
        // NULL.
        val _columnsCachedAppInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedAppInfo.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAppInfo.put("appName", TableInfo.Column("appName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAppInfo.put("iconBytes", TableInfo.Column("iconBytes", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAppInfo.put("iconSize", TableInfo.Column("iconSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAppInfo.put("hasInternetPermission", TableInfo.Column("hasInternetPermission", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAppInfo.put("isSystemApp", TableInfo.Column("isSystemApp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAppInfo.put("hasLauncherActivity", TableInfo.Column("hasLauncherActivity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAppInfo.put("cachedTime", TableInfo.Column("cachedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedAppInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedAppInfo: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedAppInfo: TableInfo = TableInfo("cached_app_info", _columnsCachedAppInfo, _foreignKeysCachedAppInfo, _indicesCachedAppInfo)
        val _existingCachedAppInfo: TableInfo = read(connection, "cached_app_info")
        if (!_infoCachedAppInfo.equals(_existingCachedAppInfo)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_app_info(com.ixnebex.lanbeza.Database.Cache.CachedAppInfo).
              | Expected:
              |""".trimMargin() + _infoCachedAppInfo + """
              |
              | Found:
              |""".trimMargin() + _existingCachedAppInfo)
        }
        // app_cache_metadata is validated as its own table, even though its column map is
        // identical to cache_metadata's.
        val _columnsAppCacheMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppCacheMetadata.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppCacheMetadata.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppCacheMetadata.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppCacheMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppCacheMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppCacheMetadata: TableInfo = TableInfo("app_cache_metadata", _columnsAppCacheMetadata, _foreignKeysAppCacheMetadata, _indicesAppCacheMetadata)
        val _existingAppCacheMetadata: TableInfo = read(connection, "app_cache_metadata")
        if (!_infoAppCacheMetadata.equals(_existingAppCacheMetadata)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |app_cache_metadata(com.ixnebex.lanbeza.Database.Cache.AppCacheMetadata).
              | Expected:
              |""".trimMargin() + _infoAppCacheMetadata + """
              |
              | Found:
              |""".trimMargin() + _existingAppCacheMetadata)
        }
        // In the map the column is named plain order, without backticks, because the backticks
        // only quote the name inside SQL text.
        val _columnsCachedFaq: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedFaq.put("faqId", TableInfo.Column("faqId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("englishCategory", TableInfo.Column("englishCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("chineseCategory", TableInfo.Column("chineseCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("englishTitle", TableInfo.Column("englishTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("englishContent", TableInfo.Column("englishContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("chineseTitle", TableInfo.Column("chineseTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("chineseContent", TableInfo.Column("chineseContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("order", TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedFaq: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedFaq: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedFaq: TableInfo = TableInfo("cached_faq", _columnsCachedFaq, _foreignKeysCachedFaq, _indicesCachedFaq)
        val _existingCachedFaq: TableInfo = read(connection, "cached_faq")
        if (!_infoCachedFaq.equals(_existingCachedFaq)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_faq(com.ixnebex.lanbeza.Database.Cache.CachedFAQEntity).
              | Expected:
              |""".trimMargin() + _infoCachedFaq + """
              |
              | Found:
              |""".trimMargin() + _existingCachedFaq)
        }
        // The FAQ image table expects just two columns, with image_url as the key.
        val _columnsCachedFaqImages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedFaqImages.put("image_url", TableInfo.Column("image_url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaqImages.put("image_data", TableInfo.Column("image_data", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedFaqImages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedFaqImages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedFaqImages: TableInfo = TableInfo("cached_faq_images", _columnsCachedFaqImages, _foreignKeysCachedFaqImages, _indicesCachedFaqImages)
        val _existingCachedFaqImages: TableInfo = read(connection, "cached_faq_images")
        if (!_infoCachedFaqImages.equals(_existingCachedFaqImages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_faq_images(com.ixnebex.lanbeza.Database.Cache.CachedFAQImageEntity).
              | Expected:
              |""".trimMargin() + _infoCachedFaqImages + """
              |
              | Found:
              |""".trimMargin() + _existingCachedFaqImages)
        }
        // The image timestamp table is keyed by image_url and has a NOT NULL timestamp.
        val _columnsImageCacheTimestamps: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsImageCacheTimestamps.put("image_url", TableInfo.Column("image_url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImageCacheTimestamps.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysImageCacheTimestamps: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesImageCacheTimestamps: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoImageCacheTimestamps: TableInfo = TableInfo("image_cache_timestamps", _columnsImageCacheTimestamps, _foreignKeysImageCacheTimestamps, _indicesImageCacheTimestamps)
        val _existingImageCacheTimestamps: TableInfo = read(connection, "image_cache_timestamps")
        if (!_infoImageCacheTimestamps.equals(_existingImageCacheTimestamps)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |image_cache_timestamps(com.ixnebex.lanbeza.Database.Cache.ImageCacheTimestampEntity).
              | Expected:
              |""".trimMargin() + _infoImageCacheTimestamps + """
              |
              | Found:
              |""".trimMargin() + _existingImageCacheTimestamps)
        }
        // cache_timestamps is the last table checked. A mismatch here is reported only if all
        // nineteen earlier tables matched.
        val _columnsCacheTimestamps: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCacheTimestamps.put("cache_key", TableInfo.Column("cache_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheTimestamps.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCacheTimestamps: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCacheTimestamps: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCacheTimestamps: TableInfo = TableInfo("cache_timestamps", _columnsCacheTimestamps, _foreignKeysCacheTimestamps, _indicesCacheTimestamps)
        val _existingCacheTimestamps: TableInfo = read(connection, "cache_timestamps")
        if (!_infoCacheTimestamps.equals(_existingCacheTimestamps)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cache_timestamps(com.ixnebex.lanbeza.Database.Cache.CacheTimestampEntity).
              | Expected:
              |""".trimMargin() + _infoCacheTimestamps + """
              |
              | Found:
              |""".trimMargin() + _existingCacheTimestamps)
        }
        // Reached only when every table matched. The null message marks a successful check.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The caller receives the delegate object; none of its hooks has run yet at this point.
    return _openDelegate
  }

  /**
   * Lists the twenty tables whose changes the tracker watches. Both maps are empty because no
   * table has a full-text shadow table and no view depends on these tables. A table left out of
   * this list would still work, but its changes would not reach observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Domain", "AppInfo", "DataUsage", "UserConnectionHistory", "cached_announcements", "cached_active_announcements", "cached_image_urls", "cached_image_data", "cache_metadata", "cached_ticket_messages", "cached_ticket_pagination", "cached_chat_image_urls", "cached_chat_image_data", "cached_poster_data", "cached_app_info", "app_cache_metadata", "cached_faq", "cached_faq_images", "image_cache_timestamps", "cache_timestamps")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports. All seventeen
   * DAOs are registered, so a converter one of them needs can be matched against those given to
   * the database.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(FilteredDomainDao::class, FilteredDomainDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FilteredAppDao::class, FilteredAppDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DataUsageDao::class, DataUsageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ConnectionHistoryDao::class, ConnectionHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAnnouncementDao::class, CachedAnnouncementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedActiveAnnouncementDao::class, CachedActiveAnnouncementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedImageUrlDao::class, CachedImageUrlDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedImageDataDao::class, CachedImageDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CacheMetadataDao::class, CacheMetadataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedTicketMessageDao::class, CachedTicketMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedTicketPaginationDao::class, CachedTicketPaginationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedChatImageUrlDao::class, CachedChatImageUrlDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedChatImageDataDao::class, CachedChatImageDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedPosterDataDao::class, CachedPosterDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAppInfoDao::class, CachedAppInfoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AppCacheMetadataDao::class, AppCacheMetadataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FAQDao::class, FAQDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so neither auto-migration needs a specification class from the caller.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Two steps are returned, so a version 1 file runs 1→2 and then 2→3, and a version 2 file runs
   * only 2→3. The autoMigrationSpecs map is not read, which matches the empty set returned by
   * getRequiredAutoMigrationSpecClasses.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(VPNDatabase_AutoMigration_1_2_Impl())
    _autoMigrations.add(VPNDatabase_AutoMigration_2_3_Impl())
    return _autoMigrations
  }

  /**
   * Reading value builds the DAO on first call and returns the cached instance afterwards. The
   * same applies to every accessor below.
   */
  public override fun domainDao(): FilteredDomainDao = _filteredDomainDao.value

  /**
   * appDao() serves filtered apps and is separate from cachedAppInfoDao().
   */
  public override fun appDao(): FilteredAppDao = _filteredAppDao.value

  /**
   * dataUsageDao() returns the same DataUsageDao instance every time.
   */
  public override fun dataUsageDao(): DataUsageDao = _dataUsageDao.value

  /**
   * connectionHistoryDao() returns the same ConnectionHistoryDao instance every time.
   */
  public override fun connectionHistoryDao(): ConnectionHistoryDao = _connectionHistoryDao.value

  /**
   * cachedAnnouncementDao() and cachedActiveAnnouncementDao() return two different objects.
   */
  public override fun cachedAnnouncementDao(): CachedAnnouncementDao = _cachedAnnouncementDao.value

  /**
   * The expression body continues on the next line, but it returns the lazy holder's value like
   * the others.
   */
  public override fun cachedActiveAnnouncementDao(): CachedActiveAnnouncementDao =
      _cachedActiveAnnouncementDao.value

  /**
   * cachedImageUrlDao() returns the DAO paired with cachedImageDataDao() below; each is created
   * independently.
   */
  public override fun cachedImageUrlDao(): CachedImageUrlDao = _cachedImageUrlDao.value

  /**
   * cachedImageDataDao() returns the same instance every time.
   */
  public override fun cachedImageDataDao(): CachedImageDataDao = _cachedImageDataDao.value

  /**
   * cacheMetadataDao() is separate from appCacheMetadataDao() further down.
   */
  public override fun cacheMetadataDao(): CacheMetadataDao = _cacheMetadataDao.value

  /**
   * cachedTicketMessageDao() returns the same instance every time.
   */
  public override fun cachedTicketMessageDao(): CachedTicketMessageDao =
      _cachedTicketMessageDao.value

  /**
   * cachedTicketPaginationDao() returns the same instance every time.
   */
  public override fun cachedTicketPaginationDao(): CachedTicketPaginationDao =
      _cachedTicketPaginationDao.value

  /**
   * cachedChatImageUrlDao() is separate from the non-chat cachedImageUrlDao().
   */
  public override fun cachedChatImageUrlDao(): CachedChatImageUrlDao = _cachedChatImageUrlDao.value

  /**
   * cachedChatImageDataDao() returns the same instance every time.
   */
  public override fun cachedChatImageDataDao(): CachedChatImageDataDao =
      _cachedChatImageDataDao.value

  /**
   * cachedPosterDataDao() returns the same instance every time.
   */
  public override fun cachedPosterDataDao(): CachedPosterDataDao = _cachedPosterDataDao.value

  /**
   * cachedAppInfoDao() returns the same instance every time.
   */
  public override fun cachedAppInfoDao(): CachedAppInfoDao = _cachedAppInfoDao.value

  /**
   * appCacheMetadataDao() returns the same instance every time.
   */
  public override fun appCacheMetadataDao(): AppCacheMetadataDao = _appCacheMetadataDao.value

  /**
   * faqDao() reads the _fAQDao holder; the two names differ only in letter case.
   */
  public override fun faqDao(): FAQDao = _fAQDao.value
}
