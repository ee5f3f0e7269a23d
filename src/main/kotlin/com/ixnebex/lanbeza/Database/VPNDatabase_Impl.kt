/*
 * Supplies the concrete database class behind VPNDatabase. It describes thirty-four entity tables
 * plus room_master_table in SQL, checks an existing file against those descriptions, names the
 * tables whose writes are observed, and hands out thirty-one DAO objects. The library obtains the
 * create, drop, open, migrate and validate hooks from createOpenDelegate, change tracking from
 * createInvalidationTracker, and the migration list and converter and spec requirements from the
 * remaining overrides. Every table name appears in createAllTables, dropAllTables,
 * onValidateSchema and the tracker list, and all four must stay in step. Each DAO accessor reads a
 * lazy field that builds its implementation around this same database object.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.ixnebex.lanbeza.Database.Cache.CacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.CacheMetadataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatPaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatPaginationDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageDataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessageDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessagePaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessagePaginationDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncementDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementImageDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementImageDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementPaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementPaginationDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageDataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessageDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePaginationDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedQuickMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedQuickMessageDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedTicketInfoDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketInfoDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedTicketListDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketListDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedImageUrlDao
import com.ixnebex.lanbeza.Database.Cache.CachedImageUrlDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedImageDataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedTicketMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketMessageDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedTicketPaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketPaginationDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageUrlDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageUrlDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageDataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedPosterDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedPosterDataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.CachedAppInfoDao
import com.ixnebex.lanbeza.Database.Cache.CachedAppInfoDao_Impl
import com.ixnebex.lanbeza.Database.Cache.AppCacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.AppCacheMetadataDao_Impl
import com.ixnebex.lanbeza.Database.Cache.FAQDao
import com.ixnebex.lanbeza.Database.Cache.FAQDao_Impl
import com.ixnebex.lanbeza.Database.RenderedPoster.CachedPosterImageDao
import com.ixnebex.lanbeza.Database.RenderedPoster.CachedPosterImageDao_Impl

import kotlin.reflect.KClass

/**
 * Unchecked-cast and deprecation warnings are suppressed for the whole class rather than for
 * individual lines.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class VPNDatabase_Impl : VPNDatabase() {
  /**
   * Each DAO is built on first use rather than when the database object is created. Kotlin's
   * default lazy is synchronized, so threads racing on the first call still share one instance.
   */
  private val _filteredDomainDao: Lazy<FilteredDomainDao> = lazy {
    // The lambda captures the enclosing VPNDatabase_Impl as `this`. The Lazy object is created
    // while the constructor runs, but the lambda runs only on the first read of its value, after
    // construction has finished, so the DAO is always handed a fully built database object.
    // domainDao() near the end of the class is the only reader of this field, so callers reach it
    // through that accessor name rather than one built from FilteredDomainDao.
    FilteredDomainDao_Impl(this)
  }

  /**
   * _filteredAppDao is read only by appDao(). The type name and the accessor name differ.
   * cachedAppInfoDao() further down returns a different DAO held in _cachedAppInfoDao, so the two
   * never share an instance even though both accessor names mention apps.
   */
  private val _filteredAppDao: Lazy<FilteredAppDao> = lazy {
    FilteredAppDao_Impl(this)
  }

  /**
   * Like every field in this group, this one is private and reaches callers only through its
   * matching override below, here dataUsageDao(). Once the Lazy holds a value, later reads return
   * that stored object without running the lambda again. If the DAO constructor throws, the Lazy
   * stays uninitialised and the next read runs the lambda again.
   */
  private val _dataUsageDao: Lazy<DataUsageDao> = lazy {
    DataUsageDao_Impl(this)
  }

  private val _connectionHistoryDao: Lazy<ConnectionHistoryDao> = lazy {
    ConnectionHistoryDao_Impl(this)
  }

  /**
   * There are two metadata DAOs: this one, read by cacheMetadataDao(), and _appCacheMetadataDao at
   * the end of the group, read by appCacheMetadataDao(). They are separate objects. The tables
   * cache_metadata and app_cache_metadata share one column layout, so a row shaped for one is
   * accepted by the other without any error.
   */
  private val _cacheMetadataDao: Lazy<CacheMetadataDao> = lazy {
    CacheMetadataDao_Impl(this)
  }

  private val _faqDao: Lazy<FAQDao> = lazy {
    FAQDao_Impl(this)
  }

  private val _cachedAIChatDao: Lazy<CachedAIChatDao> = lazy {
    CachedAIChatDao_Impl(this)
  }

  private val _cachedAIChatPaginationDao: Lazy<CachedAIChatPaginationDao> = lazy {
    CachedAIChatPaginationDao_Impl(this)
  }

  private val _cachedAIMessageDao: Lazy<CachedAIMessageDao> = lazy {
    CachedAIMessageDao_Impl(this)
  }

  private val _cachedAIMessagePaginationDao: Lazy<CachedAIMessagePaginationDao> = lazy {
    CachedAIMessagePaginationDao_Impl(this)
  }

  private val _cachedAIImageDataDao: Lazy<CachedAIImageDataDao> = lazy {
    CachedAIImageDataDao_Impl(this)
  }

  private val _cachedChatPanelMessageDao: Lazy<CachedChatPanelMessageDao> = lazy {
    CachedChatPanelMessageDao_Impl(this)
  }

  private val _cachedChatPanelMessagePaginationDao: Lazy<CachedChatPanelMessagePaginationDao> =
      lazy {
    CachedChatPanelMessagePaginationDao_Impl(this)
  }

  private val _cachedChatPanelImageDataDao: Lazy<CachedChatPanelImageDataDao> = lazy {
    CachedChatPanelImageDataDao_Impl(this)
  }

  private val _cachedTicketInfoDao: Lazy<CachedTicketInfoDao> = lazy {
    CachedTicketInfoDao_Impl(this)
  }

  private val _cachedQuickMessageDao: Lazy<CachedQuickMessageDao> = lazy {
    CachedQuickMessageDao_Impl(this)
  }

  private val _cachedTicketListDao: Lazy<CachedTicketListDao> = lazy {
    CachedTicketListDao_Impl(this)
  }

  private val _cachedAnnouncementDao: Lazy<CachedAnnouncementDao> = lazy {
    CachedAnnouncementDao_Impl(this)
  }

  private val _cachedActiveAnnouncementDao: Lazy<CachedActiveAnnouncementDao> = lazy {
    CachedActiveAnnouncementDao_Impl(this)
  }

  private val _cachedAnnouncementPaginationDao: Lazy<CachedAnnouncementPaginationDao> = lazy {
    CachedAnnouncementPaginationDao_Impl(this)
  }

  private val _cachedAnnouncementImageDao: Lazy<CachedAnnouncementImageDao> = lazy {
    CachedAnnouncementImageDao_Impl(this)
  }

  /**
   * This is the one DAO imported from the RenderedPoster package rather than Cache. Its accessor
   * is renderedPosterDao(), not a name built from the field, so a search for
   * cachedPosterImageDao() finds nothing. It is distinct from _cachedPosterDataDao below, which
   * has its own accessor and instance.
   */
  private val _cachedPosterImageDao: Lazy<CachedPosterImageDao> = lazy {
    CachedPosterImageDao_Impl(this)
  }

  private val _cachedImageUrlDao: Lazy<CachedImageUrlDao> = lazy {
    CachedImageUrlDao_Impl(this)
  }

  private val _cachedImageDataDao: Lazy<CachedImageDataDao> = lazy {
    CachedImageDataDao_Impl(this)
  }

  private val _cachedTicketMessageDao: Lazy<CachedTicketMessageDao> = lazy {
    CachedTicketMessageDao_Impl(this)
  }

  private val _cachedTicketPaginationDao: Lazy<CachedTicketPaginationDao> = lazy {
    CachedTicketPaginationDao_Impl(this)
  }

  private val _cachedChatImageUrlDao: Lazy<CachedChatImageUrlDao> = lazy {
    CachedChatImageUrlDao_Impl(this)
  }

  private val _cachedChatImageDataDao: Lazy<CachedChatImageDataDao> = lazy {
    CachedChatImageDataDao_Impl(this)
  }

  private val _cachedPosterDataDao: Lazy<CachedPosterDataDao> = lazy {
    CachedPosterDataDao_Impl(this)
  }

  private val _cachedAppInfoDao: Lazy<CachedAppInfoDao> = lazy {
    CachedAppInfoDao_Impl(this)
  }

  private val _appCacheMetadataDao: Lazy<AppCacheMetadataDao> = lazy {
    AppCacheMetadataDao_Impl(this)
  }

  /**
   * The returned delegate carries the schema version and both hashes. It also holds the create,
   * drop, open, migrate and validate steps used whenever the database file is opened.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash must stay identical to the identity_hash literal written into
    // room_master_table in createAllTables. On open, the stored value is checked against the first
    // hash and then against the second. If neither matches, the open fails instead of silently
    // reading a schema it does not describe. The number 20 is the schema version. Raising it
    // without a matching Migration leaves an existing database with no upgrade path.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(20,
        "30bcb27244a916747cfe7f62548cf4ca", "683755874f4ab5eaa51afba4fab683c8") {
      // Builds every entity table and then writes the identity row. No table declares a foreign
      // key, so no statement depends on another. Keeping the order aligned with dropAllTables,
      // onValidateSchema and the tracker list still matters in practice, because it makes a table
      // that appears in one list but not another easy to spot.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every statement uses IF NOT EXISTS, so running this on a database that already has the
        // table keeps the old definition untouched. A column change made only here never reaches
        // existing installs. Instead, onValidateSchema rejects the mismatch on the next open, so
        // each change here needs a migration.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Domain` (`dbID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `domainName` TEXT NOT NULL)")
        // id is a plain TEXT column here, neither a key nor UNIQUE, so two AppInfo rows may carry
        // the same id under different dbID values. cached_app_info at the end of this method makes
        // id its primary key instead. The same id value therefore behaves differently in the two
        // tables: duplicates are allowed here and conflict there.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AppInfo` (`dbID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appName` TEXT NOT NULL, `id` TEXT NOT NULL, `iconBytes` BLOB)")
        // Unlike Domain, AppInfo and UserConnectionHistory, dbID here has no AUTOINCREMENT. SQLite
        // may hand out the id of a deleted highest row again, so an id seen earlier can later name
        // a different row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DataUsage` (`dbID` INTEGER NOT NULL, `userId` TEXT NOT NULL, `dataUsed` INTEGER NOT NULL, PRIMARY KEY(`dbID`))")
        // This table spells its key dbId, with a lower-case d, while Domain, AppInfo and DataUsage
        // use dbID. Hand-written queries have to use the spelling of the table they target.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `UserConnectionHistory` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `serverId` TEXT NOT NULL, `nodeName` TEXT NOT NULL, `regionName` TEXT NOT NULL, `timeConnected` INTEGER NOT NULL, `timeDisconnected` INTEGER NOT NULL, `connectionTime` INTEGER NOT NULL, `status` TEXT NOT NULL)")
        // key is the whole primary key, so the table holds one row per key. app_cache_metadata,
        // created last, has the same three columns and key, but the two are separate tables, so a
        // value written to one never shows up in the other. Nothing in the schema sets
        // lastUpdated; it holds whatever the writer supplies.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cache_metadata` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // `order` is an SQL keyword. Any hand-written query on cached_faq must keep the backticks
        // around it, or the statement will not parse.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_faq` (`faqId` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `englishCategory` TEXT NOT NULL, `chineseCategory` TEXT NOT NULL, `englishTitle` TEXT NOT NULL, `englishContent` TEXT NOT NULL, `chineseTitle` TEXT NOT NULL, `chineseContent` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`faqId`))")
        // This table and image_cache_timestamps use the snake_case names image_url and image_data,
        // while the later image tables use camelCase such as imageUrl and imageData. Hand-written
        // SQL has to use each table's own spelling. image_data is a NOT NULL BLOB, so a row cannot
        // be stored without bytes.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_faq_images` (`image_url` TEXT NOT NULL, `image_data` BLOB NOT NULL, PRIMARY KEY(`image_url`))")
        // image_cache_timestamps shares the image_url key with cached_faq_images but is a separate
        // table with no foreign key. A timestamp row can exist without image data, and image data
        // can exist without a timestamp row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `image_cache_timestamps` (`image_url` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`image_url`))")
        // cache_timestamps keeps one timestamp per cache_key. Nothing ties it to the lastUpdated
        // columns of cache_metadata or app_cache_metadata, so a time stored here and one stored
        // there are kept independently and can disagree.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cache_timestamps` (`cache_key` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cache_key`))")
        // All seventeen columns are NOT NULL, so an insert has to supply every user and device
        // field. chatId is the key and has no AUTOINCREMENT. cached_ticket_list further down
        // repeats the run of columns from jsonVersion to email in the same order. isDeleted is an
        // INTEGER column, so a row with it set stays in the table and appears in any query that
        // does not test it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ai_chats` (`chatId` INTEGER NOT NULL, `userId` TEXT NOT NULL, `chatTitle` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `jsonVersion` TEXT NOT NULL, `membershipLevel` TEXT NOT NULL, `deviceIp` TEXT NOT NULL, `deviceModel` TEXT NOT NULL, `deviceType` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `osVersion` TEXT NOT NULL, `deviceOS` TEXT NOT NULL, `username` TEXT NOT NULL, `email` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, PRIMARY KEY(`chatId`))")
        // nextCursor is the only column in this table that may be NULL, so readers must handle a
        // missing cursor. The same holds for ai_message_pagination and chat_message_pagination.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ai_chat_pagination` (`userId` TEXT NOT NULL, `nextCursor` TEXT, `hasMore` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`userId`))")
        // Twelve columns, all NOT NULL. No index is declared on chatId, so fetching the messages
        // of one chat scans the table. images is a single TEXT column, so whatever a message holds
        // for its images is kept as one string in the row, apart from the bytes stored in
        // cached_ai_image_data.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ai_messages` (`chatMessageId` INTEGER NOT NULL, `chatId` INTEGER NOT NULL, `senderType` TEXT NOT NULL, `senderId` TEXT NOT NULL, `senderUsername` TEXT NOT NULL, `messageText` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `userReaction` TEXT NOT NULL, `isFunctionCalled` INTEGER NOT NULL, `functionStatus` TEXT NOT NULL, `images` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, PRIMARY KEY(`chatMessageId`))")
        // One pagination row per chatId. Its chatId has the same INTEGER type as
        // cached_ai_messages.chatId, so the two compare directly. No foreign key links them, so
        // this row remains when that chat's messages are deleted, and inserting messages does not
        // create it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ai_message_pagination` (`chatId` INTEGER NOT NULL, `nextCursor` TEXT, `hasMore` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`chatId`))")
        // chatId and messageId may be NULL, so an image row can exist with no chat or message
        // attached. No foreign key ties this table to cached_ai_messages. Deleting a message or
        // chat therefore leaves its image rows behind unless they are removed separately.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ai_image_data` (`imageUuid` TEXT NOT NULL, `imageData` BLOB NOT NULL, `cacheTimestamp` INTEGER NOT NULL, `chatId` INTEGER, `messageId` INTEGER, PRIMARY KEY(`imageUuid`))")
        // The columns mirror cached_ai_messages but are keyed by ticketMessageId and grouped by
        // ticketId. A change to one message table does not carry over to the other.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_chat_messages` (`ticketMessageId` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `senderType` TEXT NOT NULL, `senderId` TEXT NOT NULL, `senderUsername` TEXT NOT NULL, `messageText` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `userReaction` TEXT NOT NULL, `isFunctionCalled` INTEGER NOT NULL, `functionStatus` TEXT NOT NULL, `images` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, PRIMARY KEY(`ticketMessageId`))")
        // ticketId is INTEGER here and in cached_chat_messages, but TEXT in cached_ticket_messages
        // and cached_ticket_pagination further down. Code that carries one ticket id across these
        // tables binds a number for one group and a string for the other.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_message_pagination` (`ticketId` INTEGER NOT NULL, `nextCursor` TEXT, `hasMore` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`ticketId`))")
        // This table has the same layout as cached_ai_image_data, keyed by imageUuid, with
        // ticketId in place of chatId. It has no foreign key to cached_chat_messages either, so
        // image rows outlive their messages unless removed separately.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_chat_panel_image_data` (`imageUuid` TEXT NOT NULL, `imageData` BLOB NOT NULL, `cacheTimestamp` INTEGER NOT NULL, `ticketId` INTEGER, `messageId` INTEGER, PRIMARY KEY(`imageUuid`))")
        // Four columns, all NOT NULL, keyed by ticketId with no AUTOINCREMENT. Storing a ticketId
        // that is already present targets the existing row, so a plain insert conflicts and only a
        // replacing insert overwrites it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ticket_info` (`ticketId` INTEGER NOT NULL, `ticketTitle` TEXT NOT NULL, `replyStatus` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, PRIMARY KEY(`ticketId`))")
        // quickMessageOrder is an ordinary column with no UNIQUE constraint or index, so two rows
        // can share an order value. With values 1, 2 and 2, a query that sorts only on
        // quickMessageOrder leaves the two rows holding 2 in an order SQLite does not fix. The
        // TEXT quickMessageId is the key, so order and identity stay separate.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_quick_messages` (`quickMessageId` TEXT NOT NULL, `quickMessageOrder` INTEGER NOT NULL, `chineseMessage` TEXT NOT NULL, `englishMessage` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, PRIMARY KEY(`quickMessageId`))")
        // cached_ticket_list and cached_ticket_info are both keyed by ticketId but are separate
        // tables. Writing ticketTitle or replyStatus to one leaves the other unchanged.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ticket_list` (`ticketId` INTEGER NOT NULL, `userId` TEXT NOT NULL, `ticketTitle` TEXT NOT NULL, `replyStatus` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `jsonVersion` TEXT NOT NULL, `membershipLevel` TEXT NOT NULL, `deviceIp` TEXT NOT NULL, `deviceModel` TEXT NOT NULL, `deviceType` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `osVersion` TEXT NOT NULL, `deviceOS` TEXT NOT NULL, `username` TEXT NOT NULL, `email` TEXT NOT NULL, `createdBy` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, PRIMARY KEY(`ticketId`))")
        // Title, content, their Zh counterparts and the three category columns may all be NULL.
        // Every other column is NOT NULL, so code reading a row must expect absent text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_announcements` (`announcementId` TEXT NOT NULL, `announcementTitle` TEXT, `announcementContent` TEXT, `announcementTitleZh` TEXT, `announcementContentZh` TEXT, `modifiedTime` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `announcementStatus` INTEGER NOT NULL, `announcementOrder` INTEGER NOT NULL, `categoryId` TEXT, `categoryName` TEXT, `categoryChineseName` TEXT, `cacheTimestamp` INTEGER NOT NULL, PRIMARY KEY(`announcementId`))")
        // This table repeats the cached_announcements layout without the category columns. A row
        // copied between the two tables loses categoryId, categoryName and categoryChineseName.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_active_announcements` (`announcementId` TEXT NOT NULL, `announcementTitle` TEXT, `announcementContent` TEXT, `announcementTitleZh` TEXT, `announcementContentZh` TEXT, `modifiedTime` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `announcementStatus` INTEGER NOT NULL, `announcementOrder` INTEGER NOT NULL, `cacheTimestamp` INTEGER NOT NULL, PRIMARY KEY(`announcementId`))")
        // id is an INTEGER primary key without AUTOINCREMENT, so a caller writing the same id
        // again hits the existing row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `announcement_pagination` (`id` INTEGER NOT NULL, `currentPage` INTEGER NOT NULL, `totalPages` INTEGER NOT NULL, `isLastPage` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Keyed by imageUrl, so each URL holds one image here. This store is separate from
        // cached_faq_images, which is keyed by image_url. The same URL may therefore be stored
        // twice, once per table, and each copy is replaced or deleted on its own.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_announcement_images` (`imageUrl` TEXT NOT NULL, `imageData` BLOB NOT NULL, `cacheTimestamp` INTEGER NOT NULL, PRIMARY KEY(`imageUrl`))")
        // The key is the pair (userId, posterId), so each user holds at most one stored image per
        // poster id. A second insert for the same pair conflicts unless the insert replaces.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rendered_poster_images` (`userId` TEXT NOT NULL, `posterId` TEXT NOT NULL, `imageData` BLOB NOT NULL, `referralCode` TEXT NOT NULL, `referralUrl` TEXT NOT NULL, `cachedAt` INTEGER NOT NULL, `posterType` TEXT NOT NULL, PRIMARY KEY(`userId`, `posterId`))")
        // The tables below come after rendered_poster_images; version 19 files get them through
        // VPNDatabase_AutoMigration_19_20_Impl.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_image_urls` (`imageId` TEXT NOT NULL, `url` TEXT NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        // This table shares the imageId key with cached_image_urls but has no foreign key to it,
        // so a row can exist here with no URL row, and the reverse. fileSize is a separate INTEGER
        // column that SQLite never computes from imageData. It holds only what the writer stores,
        // for example 2048 for a 2048-byte blob if the writer measured it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_image_data` (`imageId` TEXT NOT NULL, `imageData` BLOB NOT NULL, `fileSize` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        // messageId and ticketId are TEXT here, unlike the INTEGER ids in cached_chat_messages.
        // imageUrl is the only nullable column, so a message without an image keeps NULL there.
        // isUserMessage and isSystemNotice are separate INTEGER flags, and nothing in the schema
        // stops both from being set on one row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ticket_messages` (`messageId` TEXT NOT NULL, `ticketId` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isUserMessage` INTEGER NOT NULL, `imageUrl` TEXT, `senderId` TEXT NOT NULL, `isSystemNotice` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`messageId`))")
        // One row per TEXT ticketId. currentPage, totalPages, totalElements and hasNext are
        // independent NOT NULL integers with no CHECK constraint, so a row holding currentPage 5
        // and totalPages 3 is accepted as written. lastFetchTime is stored by the writer, not set
        // by SQLite.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ticket_pagination` (`ticketId` TEXT NOT NULL, `currentPage` INTEGER NOT NULL, `totalPages` INTEGER NOT NULL, `totalElements` INTEGER NOT NULL, `hasNext` INTEGER NOT NULL, `lastFetchTime` INTEGER NOT NULL, PRIMARY KEY(`ticketId`))")
        // ticketId is NOT NULL here, while cached_chat_panel_image_data above allows a NULL
        // ticketId. An image row in this table therefore always names a ticket, and a row in that
        // table need not.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_chat_image_urls` (`imageId` TEXT NOT NULL, `ticketId` TEXT NOT NULL, `url` TEXT NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        // This table has the cached_image_data columns plus a NOT NULL ticketId. It shares imageId
        // with cached_chat_image_urls but has no foreign key, so removing a ticket's URL rows
        // leaves its image bytes here until they are removed separately.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_chat_image_data` (`imageId` TEXT NOT NULL, `ticketId` TEXT NOT NULL, `imageData` BLOB NOT NULL, `fileSize` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        // posterId alone is the key here, while rendered_poster_images uses the pair (userId,
        // posterId). One posterId therefore has at most one row in this table but one row per user
        // in that one, and the two tables are written and cleared independently.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_poster_data` (`posterId` TEXT NOT NULL, `posterData` BLOB NOT NULL, `fileSize` INTEGER NOT NULL, `posterName` TEXT NOT NULL, `posterFilter` TEXT NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`posterId`))")
        // id is the primary key here, so each id holds one row and a repeat insert conflicts
        // unless it replaces. AppInfo near the top keys on dbID instead and lets id repeat.
        // iconBytes may be NULL while iconSize is NOT NULL, so a row can report a size with no
        // bytes stored; the schema does not link the two.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_app_info` (`id` TEXT NOT NULL, `appName` TEXT NOT NULL, `iconBytes` BLOB, `iconSize` INTEGER NOT NULL, `hasInternetPermission` INTEGER NOT NULL, `isSystemApp` INTEGER NOT NULL, `hasLauncherActivity` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Same three columns and key as cache_metadata at the top, but in a separate table. As the
        // last entity table, it is also the last name in dropAllTables, onValidateSchema and the
        // tracker list. A table added after it needs an entry in each of those places.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_cache_metadata` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // room_master_table is created alongside the entity tables but is never dropped in
        // dropAllTables. The stored hash therefore survives a drop and is replaced only by the
        // INSERT OR REPLACE that follows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE against the fixed id keeps room_master_table at exactly one row.
        // Running createAllTables again, for example after dropAllTables, overwrites that row
        // rather than adding a second one. The literal here must equal the first hash handed to
        // RoomOpenDelegate above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '30bcb27244a916747cfe7f62548cf4ca')")
      }

      // No table declares a foreign key, so the drop order does not matter. Each DROP uses IF
      // EXISTS, so a partly created database does not make this fail.
      public override fun dropAllTables(connection: SQLiteConnection) {
        // The thirty-four DROP statements here match the thirty-four CREATE statements above, in
        // the same order. A table created above but not named here survives dropAllTables. The
        // createAllTables call that follows then skips it because of IF NOT EXISTS, so its rows
        // and old definition remain.
        connection.execSQL("DROP TABLE IF EXISTS `Domain`")
        connection.execSQL("DROP TABLE IF EXISTS `AppInfo`")
        connection.execSQL("DROP TABLE IF EXISTS `DataUsage`")
        connection.execSQL("DROP TABLE IF EXISTS `UserConnectionHistory`")
        connection.execSQL("DROP TABLE IF EXISTS `cache_metadata`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_faq`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_faq_images`")
        connection.execSQL("DROP TABLE IF EXISTS `image_cache_timestamps`")
        connection.execSQL("DROP TABLE IF EXISTS `cache_timestamps`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_ai_chats`")
        connection.execSQL("DROP TABLE IF EXISTS `ai_chat_pagination`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_ai_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `ai_message_pagination`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_ai_image_data`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_chat_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_message_pagination`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_chat_panel_image_data`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_ticket_info`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_quick_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_ticket_list`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_announcements`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_active_announcements`")
        connection.execSQL("DROP TABLE IF EXISTS `announcement_pagination`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_announcement_images`")
        connection.execSQL("DROP TABLE IF EXISTS `rendered_poster_images`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_image_urls`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_image_data`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_ticket_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_ticket_pagination`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_chat_image_urls`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_chat_image_data`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_poster_data`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_app_info`")
        connection.execSQL("DROP TABLE IF EXISTS `app_cache_metadata`")
      }

      // Nothing extra runs after the tables are first created. Seed data would have to be added
      // here or elsewhere.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // The invalidation tracker has to be set up on every open. Without it, observers of these
      // tables are not told when writes change them.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Full-text sync triggers are removed before any migration runs, so a migration that
      // rewrites tables does not fire them against stale definitions.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      // No work runs after a migration finishes. Validation still follows, so a migration that
      // leaves a table in the wrong shape is caught there.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Tables are checked in the same order as createAllTables, and the method returns at the
      // first mismatch. A failure message therefore names only the first differing table, even if
      // later ones differ too. Each failure text carries both the expected and the found
      // TableInfo, which is usually enough to see which column, type, nullability or key position
      // drifted.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Each table check follows one pattern: a columns map keyed by column name, an empty
        // foreign-key set, an empty index set, a TableInfo built from them, and a live TableInfo
        // read from the connection. A column name appears twice in this method, as the map key and
        // as the first Column argument, and again in the CREATE statement, so a rename has to
        // change all three.
        val _columnsDomain: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, notNull, primary-key position, default
        // value and origin. Position 0 means the column is not part of the primary key. Position 1
        // and up give its place inside the key. For rendered_poster_images, userId is 1 and
        // posterId is 2, matching PRIMARY KEY(`userId`, `posterId`).
        _columnsDomain.put("dbID", TableInfo.Column("dbID", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDomain.put("domainName", TableInfo.Column("domainName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // An empty foreign-key set means the live table must declare no foreign keys for the
        // comparison below to pass. A constraint added only in SQL would turn this check into a
        // failure.
        val _foreignKeysDomain: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The empty index set works like the empty foreign-key set. The live table is read
        // together with its indexes, so an index created on Domain in SQL alone would make the two
        // TableInfo values differ and fail this check.
        val _indicesDomain: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDomain: TableInfo = TableInfo("Domain", _columnsDomain, _foreignKeysDomain,
            _indicesDomain)
        // read takes the live definition of Domain through the connection passed to this method.
        // After a migration, it therefore sees the tables as that migration left them.
        val _existingDomain: TableInfo = read(connection, "Domain")
        // The comparison covers column names, types, nullability and primary-key positions.
        // Keeping a NOT NULL in the CREATE statement but flipping notNull here, or the reverse,
        // fails validation even though the table itself is usable.
        if (!_infoDomain.equals(_existingDomain)) {
          // The false result carries a message built from three pieces: a header naming the table
          // and a class path, the expected TableInfo, and the found TableInfo. trimMargin strips
          // each line up to and including its leading pipe, so the line written as |Domain(...)
          // appears as Domain(...) in the text. The class path is plain text and takes no part in
          // the check.
          return RoomOpenDelegate.ValidationResult(false, """
              |Domain(com.ixnebex.lanbeza.Network.Domain).
              | Expected:
              |""".trimMargin() + _infoDomain + """
              |
              | Found:
              |""".trimMargin() + _existingDomain)
        }
        // AppInfo expects dbID, appName, id and iconBytes, with only dbID at key position 1. id is
        // listed at position 0, matching the CREATE statement where it is an ordinary column.
        // Making id a key in SQL alone therefore fails this check.
        val _columnsAppInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppInfo.put("dbID", TableInfo.Column("dbID", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppInfo.put("appName", TableInfo.Column("appName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppInfo.put("id", TableInfo.Column("id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // iconBytes is the only nullable column in AppInfo, so notNull is false here to match the
        // CREATE statement that leaves out NOT NULL.
        _columnsAppInfo.put("iconBytes", TableInfo.Column("iconBytes", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppInfo: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppInfo: TableInfo = TableInfo("AppInfo", _columnsAppInfo, _foreignKeysAppInfo,
            _indicesAppInfo)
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
        val _columnsDataUsage: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // TableInfo.Column takes no argument for AUTOINCREMENT, so this check cannot tell
        // DataUsage's plain INTEGER key from the AUTOINCREMENT keys of Domain and AppInfo. Adding
        // or dropping AUTOINCREMENT in the CREATE statement alone still passes validation, and an
        // existing file keeps its old key behaviour.
        _columnsDataUsage.put("dbID", TableInfo.Column("dbID", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataUsage.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDataUsage.put("dataUsed", TableInfo.Column("dataUsed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDataUsage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDataUsage: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDataUsage: TableInfo = TableInfo("DataUsage", _columnsDataUsage,
            _foreignKeysDataUsage, _indicesDataUsage)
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
        val _columnsUserConnectionHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // dbId is spelled with a lower-case d both as the map key and as the Column name, matching
        // the CREATE statement for UserConnectionHistory. An entry copied from the Domain or
        // DataUsage blocks, which use dbID, would carry a name that differs from this table's live
        // column.
        _columnsUserConnectionHistory.put("dbId", TableInfo.Column("dbId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("userId", TableInfo.Column("userId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("serverId", TableInfo.Column("serverId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("nodeName", TableInfo.Column("nodeName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("regionName", TableInfo.Column("regionName", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // timeConnected, timeDisconnected and connectionTime are three separate NOT NULL integers,
        // and the schema holds no rule tying them together. A row with timeConnected 1000 and
        // timeDisconnected 4000 is accepted whether connectionTime holds 3000 or any other value,
        // so any such relation is kept by the writer.
        _columnsUserConnectionHistory.put("timeConnected", TableInfo.Column("timeConnected",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("timeDisconnected", TableInfo.Column("timeDisconnected",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserConnectionHistory.put("connectionTime", TableInfo.Column("connectionTime",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // status is TEXT with no CHECK constraint, so any string is accepted. If a fixed set of
        // values applies, that set is kept outside the schema and outside this check.
        _columnsUserConnectionHistory.put("status", TableInfo.Column("status", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserConnectionHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserConnectionHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserConnectionHistory: TableInfo = TableInfo("UserConnectionHistory",
            _columnsUserConnectionHistory, _foreignKeysUserConnectionHistory,
            _indicesUserConnectionHistory)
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
        // key takes primary-key position 1 and is the only key column, matching PRIMARY
        // KEY(`key`). The backticks from the SQL are not part of the name here; both the map key
        // and the Column name are the bare word.
        val _columnsCacheMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCacheMetadata.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheMetadata.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheMetadata.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCacheMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCacheMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCacheMetadata: TableInfo = TableInfo("cache_metadata", _columnsCacheMetadata,
            _foreignKeysCacheMetadata, _indicesCacheMetadata)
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
        // Nine entries, all notNull true. The eight text columns come in English and Chinese pairs
        // and every one is required, so a row must carry values in both sets of columns before it
        // can be stored.
        val _columnsCachedFaq: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedFaq.put("faqId", TableInfo.Column("faqId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("englishCategory", TableInfo.Column("englishCategory", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("chineseCategory", TableInfo.Column("chineseCategory", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("englishTitle", TableInfo.Column("englishTitle", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("englishContent", TableInfo.Column("englishContent", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("chineseTitle", TableInfo.Column("chineseTitle", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaq.put("chineseContent", TableInfo.Column("chineseContent", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The column is named order without quoting, both in this map and in the Column. TableInfo
        // compares bare names, so the backticks the CREATE statement needs around this keyword
        // belong only in SQL text.
        _columnsCachedFaq.put("order", TableInfo.Column("order", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedFaq: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedFaq: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedFaq: TableInfo = TableInfo("cached_faq", _columnsCachedFaq,
            _foreignKeysCachedFaq, _indicesCachedFaq)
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
        // image_url and image_data keep their snake_case spelling in this check too. Names are
        // compared exactly, so a camelCase entry such as imageUrl would not match the live column
        // and would fail the table.
        val _columnsCachedFaqImages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedFaqImages.put("image_url", TableInfo.Column("image_url", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedFaqImages.put("image_data", TableInfo.Column("image_data", "BLOB", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedFaqImages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedFaqImages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedFaqImages: TableInfo = TableInfo("cached_faq_images",
            _columnsCachedFaqImages, _foreignKeysCachedFaqImages, _indicesCachedFaqImages)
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
        val _columnsImageCacheTimestamps: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsImageCacheTimestamps.put("image_url", TableInfo.Column("image_url", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsImageCacheTimestamps.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysImageCacheTimestamps: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesImageCacheTimestamps: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoImageCacheTimestamps: TableInfo = TableInfo("image_cache_timestamps",
            _columnsImageCacheTimestamps, _foreignKeysImageCacheTimestamps,
            _indicesImageCacheTimestamps)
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
        // The key column is cache_key, not key as in cache_metadata. Both tables hold a TEXT key
        // beside an INTEGER time, but their column names differ, so column entries and queries
        // written for one cannot be reused for the other.
        val _columnsCacheTimestamps: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCacheTimestamps.put("cache_key", TableInfo.Column("cache_key", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheTimestamps.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCacheTimestamps: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCacheTimestamps: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCacheTimestamps: TableInfo = TableInfo("cache_timestamps", _columnsCacheTimestamps,
            _foreignKeysCacheTimestamps, _indicesCacheTimestamps)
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
        // Seventeen entries, one per column in the CREATE statement, all notNull true, with chatId
        // at key position 1. A column added to the SQL but not here, or the reverse, changes the
        // map and fails the comparison.
        val _columnsCachedAiChats: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedAiChats.put("chatId", TableInfo.Column("chatId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("chatTitle", TableInfo.Column("chatTitle", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("jsonVersion", TableInfo.Column("jsonVersion", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("membershipLevel", TableInfo.Column("membershipLevel", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("deviceIp", TableInfo.Column("deviceIp", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("deviceModel", TableInfo.Column("deviceModel", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("deviceType", TableInfo.Column("deviceType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("appVersion", TableInfo.Column("appVersion", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("osVersion", TableInfo.Column("osVersion", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("deviceOS", TableInfo.Column("deviceOS", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("username", TableInfo.Column("username", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("email", TableInfo.Column("email", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiChats.put("cacheTimestamp", TableInfo.Column("cacheTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedAiChats: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedAiChats: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedAiChats: TableInfo = TableInfo("cached_ai_chats", _columnsCachedAiChats,
            _foreignKeysCachedAiChats, _indicesCachedAiChats)
        val _existingCachedAiChats: TableInfo = read(connection, "cached_ai_chats")
        if (!_infoCachedAiChats.equals(_existingCachedAiChats)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_ai_chats(com.ixnebex.lanbeza.Database.Cache.CachedAIChat).
              | Expected:
              |""".trimMargin() + _infoCachedAiChats + """
              |
              | Found:
              |""".trimMargin() + _existingCachedAiChats)
        }
        // This pagination table is keyed by the TEXT userId, so each userId has one row.
        // ai_message_pagination below is keyed by the INTEGER chatId instead and holds one row per
        // chat.
        val _columnsAiChatPagination: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAiChatPagination.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiChatPagination.put("nextCursor", TableInfo.Column("nextCursor", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAiChatPagination.put("hasMore", TableInfo.Column("hasMore", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAiChatPagination.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAiChatPagination: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAiChatPagination: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAiChatPagination: TableInfo = TableInfo("ai_chat_pagination",
            _columnsAiChatPagination, _foreignKeysAiChatPagination, _indicesAiChatPagination)
        val _existingAiChatPagination: TableInfo = read(connection, "ai_chat_pagination")
        if (!_infoAiChatPagination.equals(_existingAiChatPagination)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ai_chat_pagination(com.ixnebex.lanbeza.Database.Cache.CachedAIChatPagination).
              | Expected:
              |""".trimMargin() + _infoAiChatPagination + """
              |
              | Found:
              |""".trimMargin() + _existingAiChatPagination)
        }
        // Twelve entries with chatMessageId at key position 1. chatId sits at position 0, so it is
        // neither a key nor indexed. The index set below has to stay empty unless an index is also
        // created in SQL.
        val _columnsCachedAiMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedAiMessages.put("chatMessageId", TableInfo.Column("chatMessageId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("chatId", TableInfo.Column("chatId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("senderType", TableInfo.Column("senderType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("senderId", TableInfo.Column("senderId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("senderUsername", TableInfo.Column("senderUsername", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("messageText", TableInfo.Column("messageText", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("userReaction", TableInfo.Column("userReaction", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("isFunctionCalled", TableInfo.Column("isFunctionCalled",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("functionStatus", TableInfo.Column("functionStatus", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("images", TableInfo.Column("images", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiMessages.put("cacheTimestamp", TableInfo.Column("cacheTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedAiMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedAiMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedAiMessages: TableInfo = TableInfo("cached_ai_messages",
            _columnsCachedAiMessages, _foreignKeysCachedAiMessages, _indicesCachedAiMessages)
        val _existingCachedAiMessages: TableInfo = read(connection, "cached_ai_messages")
        if (!_infoCachedAiMessages.equals(_existingCachedAiMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_ai_messages(com.ixnebex.lanbeza.Database.Cache.CachedAIMessage).
              | Expected:
              |""".trimMargin() + _infoCachedAiMessages + """
              |
              | Found:
              |""".trimMargin() + _existingCachedAiMessages)
        }
        val _columnsAiMessagePagination: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // chatId is the only key column here, giving one row per chat. The same name is an
        // ordinary NOT NULL column in cached_ai_messages and a nullable column in
        // cached_ai_image_data, so it plays a different role in each of the three tables.
        _columnsAiMessagePagination.put("chatId", TableInfo.Column("chatId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAiMessagePagination.put("nextCursor", TableInfo.Column("nextCursor", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAiMessagePagination.put("hasMore", TableInfo.Column("hasMore", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAiMessagePagination.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAiMessagePagination: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAiMessagePagination: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAiMessagePagination: TableInfo = TableInfo("ai_message_pagination",
            _columnsAiMessagePagination, _foreignKeysAiMessagePagination,
            _indicesAiMessagePagination)
        val _existingAiMessagePagination: TableInfo = read(connection, "ai_message_pagination")
        if (!_infoAiMessagePagination.equals(_existingAiMessagePagination)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ai_message_pagination(com.ixnebex.lanbeza.Database.Cache.CachedAIMessagePagination).
              | Expected:
              |""".trimMargin() + _infoAiMessagePagination + """
              |
              | Found:
              |""".trimMargin() + _existingAiMessagePagination)
        }
        // This table is keyed by the TEXT imageUuid, while the message tables use INTEGER keys.
        // messageId here is INTEGER, the same type as chatMessageId in cached_ai_messages, but the
        // names differ and no key relation is declared between them.
        val _columnsCachedAiImageData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedAiImageData.put("imageUuid", TableInfo.Column("imageUuid", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiImageData.put("imageData", TableInfo.Column("imageData", "BLOB", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiImageData.put("cacheTimestamp", TableInfo.Column("cacheTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // chatId and messageId are marked nullable here to match the CREATE statement. Adding NOT
        // NULL to either column in only one of the two places fails validation.
        _columnsCachedAiImageData.put("chatId", TableInfo.Column("chatId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAiImageData.put("messageId", TableInfo.Column("messageId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedAiImageData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedAiImageData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedAiImageData: TableInfo = TableInfo("cached_ai_image_data",
            _columnsCachedAiImageData, _foreignKeysCachedAiImageData, _indicesCachedAiImageData)
        val _existingCachedAiImageData: TableInfo = read(connection, "cached_ai_image_data")
        if (!_infoCachedAiImageData.equals(_existingCachedAiImageData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_ai_image_data(com.ixnebex.lanbeza.Database.Cache.CachedAIImageData).
              | Expected:
              |""".trimMargin() + _infoCachedAiImageData + """
              |
              | Found:
              |""".trimMargin() + _existingCachedAiImageData)
        }
        // Twelve entries mirroring cached_ai_messages, with ticketMessageId and ticketId in place
        // of chatMessageId and chatId. The two blocks are separate maps, so each has to follow its
        // own CREATE statement when either table changes.
        val _columnsCachedChatMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedChatMessages.put("ticketMessageId", TableInfo.Column("ticketMessageId",
            "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("ticketId", TableInfo.Column("ticketId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("senderType", TableInfo.Column("senderType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("senderId", TableInfo.Column("senderId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("senderUsername", TableInfo.Column("senderUsername", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("messageText", TableInfo.Column("messageText", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("userReaction", TableInfo.Column("userReaction", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("isFunctionCalled", TableInfo.Column("isFunctionCalled",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("functionStatus", TableInfo.Column("functionStatus", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("images", TableInfo.Column("images", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatMessages.put("cacheTimestamp", TableInfo.Column("cacheTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedChatMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedChatMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedChatMessages: TableInfo = TableInfo("cached_chat_messages",
            _columnsCachedChatMessages, _foreignKeysCachedChatMessages, _indicesCachedChatMessages)
        val _existingCachedChatMessages: TableInfo = read(connection, "cached_chat_messages")
        if (!_infoCachedChatMessages.equals(_existingCachedChatMessages)) {
          // The header names cached_chat_messages together with a class path whose name differs
          // from the table name. Only the TableInfo comparison decides the result; the class path
          // is text for whoever reads the message.
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_chat_messages(com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage).
              | Expected:
              |""".trimMargin() + _infoCachedChatMessages + """
              |
              | Found:
              |""".trimMargin() + _existingCachedChatMessages)
        }
        val _columnsChatMessagePagination: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatMessagePagination.put("ticketId", TableInfo.Column("ticketId", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessagePagination.put("nextCursor", TableInfo.Column("nextCursor", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessagePagination.put("hasMore", TableInfo.Column("hasMore", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessagePagination.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatMessagePagination: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatMessagePagination: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatMessagePagination: TableInfo = TableInfo("chat_message_pagination",
            _columnsChatMessagePagination, _foreignKeysChatMessagePagination,
            _indicesChatMessagePagination)
        val _existingChatMessagePagination: TableInfo = read(connection, "chat_message_pagination")
        if (!_infoChatMessagePagination.equals(_existingChatMessagePagination)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |chat_message_pagination(com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePagination).
              | Expected:
              |""".trimMargin() + _infoChatMessagePagination + """
              |
              | Found:
              |""".trimMargin() + _existingChatMessagePagination)
        }
        val _columnsCachedChatPanelImageData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedChatPanelImageData.put("imageUuid", TableInfo.Column("imageUuid", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatPanelImageData.put("imageData", TableInfo.Column("imageData", "BLOB", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatPanelImageData.put("cacheTimestamp", TableInfo.Column("cacheTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // ticketId and messageId are notNull false, as chatId and messageId are in
        // cached_ai_image_data, so both image tables accept rows with no owner.
        // cached_chat_image_data, checked later, marks its ticketId notNull true.
        _columnsCachedChatPanelImageData.put("ticketId", TableInfo.Column("ticketId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedChatPanelImageData.put("messageId", TableInfo.Column("messageId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedChatPanelImageData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedChatPanelImageData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedChatPanelImageData: TableInfo = TableInfo("cached_chat_panel_image_data",
            _columnsCachedChatPanelImageData, _foreignKeysCachedChatPanelImageData,
            _indicesCachedChatPanelImageData)
        val _existingCachedChatPanelImageData: TableInfo = read(connection,
            "cached_chat_panel_image_data")
        if (!_infoCachedChatPanelImageData.equals(_existingCachedChatPanelImageData)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_chat_panel_image_data(com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageData).
              | Expected:
              |""".trimMargin() + _infoCachedChatPanelImageData + """
              |
              | Found:
              |""".trimMargin() + _existingCachedChatPanelImageData)
        }
        // Four entries, all notNull true, keyed by ticketId at position 1. The same INTEGER
        // ticketId is also the key of chat_message_pagination, checked above, and of
        // cached_ticket_list, checked two blocks later.
        val _columnsCachedTicketInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedTicketInfo.put("ticketId", TableInfo.Column("ticketId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketInfo.put("ticketTitle", TableInfo.Column("ticketTitle", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketInfo.put("replyStatus", TableInfo.Column("replyStatus", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketInfo.put("cacheTimestamp", TableInfo.Column("cacheTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedTicketInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedTicketInfo: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedTicketInfo: TableInfo = TableInfo("cached_ticket_info",
            _columnsCachedTicketInfo, _foreignKeysCachedTicketInfo, _indicesCachedTicketInfo)
        val _existingCachedTicketInfo: TableInfo = read(connection, "cached_ticket_info")
        if (!_infoCachedTicketInfo.equals(_existingCachedTicketInfo)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_ticket_info(com.ixnebex.lanbeza.Database.Cache.CachedTicketInfo).
              | Expected:
              |""".trimMargin() + _infoCachedTicketInfo + """
              |
              | Found:
              |""".trimMargin() + _existingCachedTicketInfo)
        }
        // Five entries, all notNull true. quickMessageId is the TEXT key. Both message texts are
        // required, so every quick message stored here has a value in each language column.
        val _columnsCachedQuickMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedQuickMessages.put("quickMessageId", TableInfo.Column("quickMessageId", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedQuickMessages.put("quickMessageOrder", TableInfo.Column("quickMessageOrder",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedQuickMessages.put("chineseMessage", TableInfo.Column("chineseMessage", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedQuickMessages.put("englishMessage", TableInfo.Column("englishMessage", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedQuickMessages.put("cacheTimestamp", TableInfo.Column("cacheTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedQuickMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedQuickMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedQuickMessages: TableInfo = TableInfo("cached_quick_messages",
            _columnsCachedQuickMessages, _foreignKeysCachedQuickMessages,
            _indicesCachedQuickMessages)
        val _existingCachedQuickMessages: TableInfo = read(connection, "cached_quick_messages")
        if (!_infoCachedQuickMessages.equals(_existingCachedQuickMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_quick_messages(com.ixnebex.lanbeza.Database.Cache.CachedQuickMessage).
              | Expected:
              |""".trimMargin() + _infoCachedQuickMessages + """
              |
              | Found:
              |""".trimMargin() + _existingCachedQuickMessages)
        }
        // Eighteen entries, all notNull true, with ticketId at key position 1. The run from
        // jsonVersion to email repeats cached_ai_chats in the same order. This table adds
        // createdBy, ticketTitle and replyStatus and has no isDeleted column.
        val _columnsCachedTicketList: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedTicketList.put("ticketId", TableInfo.Column("ticketId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("ticketTitle", TableInfo.Column("ticketTitle", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("replyStatus", TableInfo.Column("replyStatus", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("jsonVersion", TableInfo.Column("jsonVersion", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("membershipLevel", TableInfo.Column("membershipLevel", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("deviceIp", TableInfo.Column("deviceIp", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("deviceModel", TableInfo.Column("deviceModel", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("deviceType", TableInfo.Column("deviceType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("appVersion", TableInfo.Column("appVersion", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("osVersion", TableInfo.Column("osVersion", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("deviceOS", TableInfo.Column("deviceOS", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("username", TableInfo.Column("username", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("email", TableInfo.Column("email", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("createdBy", TableInfo.Column("createdBy", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketList.put("cacheTimestamp", TableInfo.Column("cacheTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedTicketList: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedTicketList: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedTicketList: TableInfo = TableInfo("cached_ticket_list",
            _columnsCachedTicketList, _foreignKeysCachedTicketList, _indicesCachedTicketList)
        val _existingCachedTicketList: TableInfo = read(connection, "cached_ticket_list")
        if (!_infoCachedTicketList.equals(_existingCachedTicketList)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_ticket_list(com.ixnebex.lanbeza.Database.Cache.CachedTicketListItem).
              | Expected:
              |""".trimMargin() + _infoCachedTicketList + """
              |
              | Found:
              |""".trimMargin() + _existingCachedTicketList)
        }
        // Thirteen entries with the TEXT announcementId at key position 1. The four text entries
        // and the three category entries are notNull false; the other six are notNull true.
        val _columnsCachedAnnouncements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedAnnouncements.put("announcementId", TableInfo.Column("announcementId", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // The four announcement text columns are nullable in both this table and
        // cached_active_announcements. The two definitions have to change together with their
        // CREATE statements.
        _columnsCachedAnnouncements.put("announcementTitle", TableInfo.Column("announcementTitle",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("announcementContent", TableInfo.Column("announcementContent",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("announcementTitleZh", TableInfo.Column("announcementTitleZh",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("announcementContentZh",
            TableInfo.Column("announcementContentZh", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("modifiedTime", TableInfo.Column("modifiedTime", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("createdTime", TableInfo.Column("createdTime", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // announcementStatus is an INTEGER with no CHECK constraint, so any number is accepted.
        // The schema does not record what each value means.
        _columnsCachedAnnouncements.put("announcementStatus",
            TableInfo.Column("announcementStatus", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("announcementOrder", TableInfo.Column("announcementOrder",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The three category entries are notNull false, matching the CREATE statement. They exist
        // only in this table, which is why the cached_active_announcements block has ten entries
        // instead of thirteen.
        _columnsCachedAnnouncements.put("categoryId", TableInfo.Column("categoryId", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("categoryName", TableInfo.Column("categoryName", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("categoryChineseName",
            TableInfo.Column("categoryChineseName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncements.put("cacheTimestamp", TableInfo.Column("cacheTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedAnnouncements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedAnnouncements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedAnnouncements: TableInfo = TableInfo("cached_announcements",
            _columnsCachedAnnouncements, _foreignKeysCachedAnnouncements,
            _indicesCachedAnnouncements)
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
        val _columnsCachedActiveAnnouncements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedActiveAnnouncements.put("announcementId", TableInfo.Column("announcementId",
            "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("announcementTitle",
            TableInfo.Column("announcementTitle", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("announcementContent",
            TableInfo.Column("announcementContent", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("announcementTitleZh",
            TableInfo.Column("announcementTitleZh", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("announcementContentZh",
            TableInfo.Column("announcementContentZh", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("modifiedTime", TableInfo.Column("modifiedTime",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("createdTime", TableInfo.Column("createdTime",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("announcementStatus",
            TableInfo.Column("announcementStatus", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("announcementOrder",
            TableInfo.Column("announcementOrder", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedActiveAnnouncements.put("cacheTimestamp", TableInfo.Column("cacheTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedActiveAnnouncements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedActiveAnnouncements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedActiveAnnouncements: TableInfo = TableInfo("cached_active_announcements",
            _columnsCachedActiveAnnouncements, _foreignKeysCachedActiveAnnouncements,
            _indicesCachedActiveAnnouncements)
        val _existingCachedActiveAnnouncements: TableInfo = read(connection,
            "cached_active_announcements")
        if (!_infoCachedActiveAnnouncements.equals(_existingCachedActiveAnnouncements)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_active_announcements(com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncement).
              | Expected:
              |""".trimMargin() + _infoCachedActiveAnnouncements + """
              |
              | Found:
              |""".trimMargin() + _existingCachedActiveAnnouncements)
        }
        val _columnsAnnouncementPagination: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // id is the only key column of announcement_pagination, and nothing in its definition
        // assigns it automatically.
        _columnsAnnouncementPagination.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // currentPage and totalPages are separate NOT NULL integers with no CHECK constraint, so a
        // row holding currentPage 4 and totalPages 3 passes both the insert and this validation.
        // isLastPage is stored on its own and is not derived from them.
        _columnsAnnouncementPagination.put("currentPage", TableInfo.Column("currentPage", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncementPagination.put("totalPages", TableInfo.Column("totalPages", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // isLastPage is stored as an INTEGER like the other flag columns, so reads and writes go
        // through 0 and 1 values.
        _columnsAnnouncementPagination.put("isLastPage", TableInfo.Column("isLastPage", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncementPagination.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAnnouncementPagination: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAnnouncementPagination: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAnnouncementPagination: TableInfo = TableInfo("announcement_pagination",
            _columnsAnnouncementPagination, _foreignKeysAnnouncementPagination,
            _indicesAnnouncementPagination)
        val _existingAnnouncementPagination: TableInfo = read(connection, "announcement_pagination")
        if (!_infoAnnouncementPagination.equals(_existingAnnouncementPagination)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |announcement_pagination(com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementPagination).
              | Expected:
              |""".trimMargin() + _infoAnnouncementPagination + """
              |
              | Found:
              |""".trimMargin() + _existingAnnouncementPagination)
        }
        val _columnsCachedAnnouncementImages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Three entries: imageUrl at key position 1, a notNull BLOB imageData and cacheTimestamp.
        // This is the cached_faq_images layout with a timestamp column added and camelCase names,
        // checked against its own table.
        _columnsCachedAnnouncementImages.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncementImages.put("imageData", TableInfo.Column("imageData", "BLOB", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAnnouncementImages.put("cacheTimestamp", TableInfo.Column("cacheTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedAnnouncementImages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedAnnouncementImages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedAnnouncementImages: TableInfo = TableInfo("cached_announcement_images",
            _columnsCachedAnnouncementImages, _foreignKeysCachedAnnouncementImages,
            _indicesCachedAnnouncementImages)
        val _existingCachedAnnouncementImages: TableInfo = read(connection,
            "cached_announcement_images")
        if (!_infoCachedAnnouncementImages.equals(_existingCachedAnnouncementImages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_announcement_images(com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementImage).
              | Expected:
              |""".trimMargin() + _infoCachedAnnouncementImages + """
              |
              | Found:
              |""".trimMargin() + _existingCachedAnnouncementImages)
        }
        val _columnsRenderedPosterImages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRenderedPosterImages.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // posterId takes primary-key position 2, after userId at position 1. Swapping the two
        // positions fails validation even though both columns remain keys.
        _columnsRenderedPosterImages.put("posterId", TableInfo.Column("posterId", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRenderedPosterImages.put("imageData", TableInfo.Column("imageData", "BLOB", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRenderedPosterImages.put("referralCode", TableInfo.Column("referralCode", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRenderedPosterImages.put("referralUrl", TableInfo.Column("referralUrl", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // cachedAt is this table's timestamp name. The tables checked after it use cachedTime, and
        // several earlier ones use cacheTimestamp. Each check has to use its own table's spelling.
        _columnsRenderedPosterImages.put("cachedAt", TableInfo.Column("cachedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRenderedPosterImages.put("posterType", TableInfo.Column("posterType", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRenderedPosterImages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRenderedPosterImages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRenderedPosterImages: TableInfo = TableInfo("rendered_poster_images",
            _columnsRenderedPosterImages, _foreignKeysRenderedPosterImages,
            _indicesRenderedPosterImages)
        val _existingRenderedPosterImages: TableInfo = read(connection, "rendered_poster_images")
        if (!_infoRenderedPosterImages.equals(_existingRenderedPosterImages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rendered_poster_images(com.ixnebex.lanbeza.Database.RenderedPoster.RenderedPosterImage).
              | Expected:
              |""".trimMargin() + _infoRenderedPosterImages + """
              |
              | Found:
              |""".trimMargin() + _existingRenderedPosterImages)
        }
        // From here on each Column call sits on one line, but the blocks build and compare a
        // TableInfo exactly as the earlier ones do. cached_image_urls has three entries with the
        // TEXT imageId at key position 1, the same key name and type that cached_image_data uses
        // next.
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
        val _columnsCachedImageData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedImageData.put("imageId", TableInfo.Column("imageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedImageData.put("imageData", TableInfo.Column("imageData", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // fileSize is a notNull INTEGER beside the BLOB. Validation checks only its type and
        // nullability, never whether it agrees with the length of imageData.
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
        val _columnsCachedTicketMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedTicketMessages.put("messageId", TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // ticketId is notNull TEXT at key position 0, so many messages can share one ticket id. No
        // index is declared, so reading the messages of one ticket scans the table.
        _columnsCachedTicketMessages.put("ticketId", TableInfo.Column("ticketId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("data", TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedTicketMessages.put("isUserMessage", TableInfo.Column("isUserMessage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // false matches the nullable imageUrl column in the CREATE statement.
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
        val _columnsCachedPosterData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // posterId alone is at key position 1 here, while rendered_poster_images puts it at
        // position 2 after userId. The two tables are checked independently, so their keys can
        // differ without either check failing.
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
        val _columnsCachedAppInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedAppInfo.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAppInfo.put("appName", TableInfo.Column("appName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // false matches the nullable iconBytes column in cached_app_info.
        _columnsCachedAppInfo.put("iconBytes", TableInfo.Column("iconBytes", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedAppInfo.put("iconSize", TableInfo.Column("iconSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The three INTEGER flag columns are each notNull true, so a cached_app_info row always
        // records a value for every flag, unlike iconBytes just above.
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
        val _columnsAppCacheMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // key at position 1, value and lastUpdated at 0: the same three entries as the
        // cache_metadata block. They are built as a separate map and compared against the separate
        // app_cache_metadata table.
        _columnsAppCacheMetadata.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppCacheMetadata.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppCacheMetadata.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppCacheMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppCacheMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppCacheMetadata: TableInfo = TableInfo("app_cache_metadata", _columnsAppCacheMetadata, _foreignKeysAppCacheMetadata, _indicesAppCacheMetadata)
        val _existingAppCacheMetadata: TableInfo = read(connection, "app_cache_metadata")
        // This is the last comparison. The thirty-four blocks in this method match the CREATE
        // statements one for one. A table added to createAllTables without a block here would
        // never be validated.
        if (!_infoAppCacheMetadata.equals(_existingAppCacheMetadata)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |app_cache_metadata(com.ixnebex.lanbeza.Database.Cache.AppCacheMetadata).
              | Expected:
              |""".trimMargin() + _infoAppCacheMetadata + """
              |
              | Found:
              |""".trimMargin() + _existingAppCacheMetadata)
        }
        // Reaching this point means every table's live schema matched its expected definition.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // A new delegate is created on each call. The anonymous object declares no fields of its own;
    // the version and the two hashes it carries are fixed literals.
    return _openDelegate
  }

  /**
   * Only tables named in this list can be observed for changes. A table added to createAllTables
   * but left out here never notifies observers. The empty shadow-table map means no full-text
   * tables are tracked, and the empty view map means no views are tracked.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // These are thirty-four names, the same set and order as in createAllTables and dropAllTables.
    // `this` is passed so the tracker works against this database instance rather than a copy.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Domain", "AppInfo",
        "DataUsage", "UserConnectionHistory", "cache_metadata", "cached_faq", "cached_faq_images",
        "image_cache_timestamps", "cache_timestamps", "cached_ai_chats", "ai_chat_pagination",
        "cached_ai_messages", "ai_message_pagination", "cached_ai_image_data",
        "cached_chat_messages", "chat_message_pagination", "cached_chat_panel_image_data",
        "cached_ticket_info", "cached_quick_messages", "cached_ticket_list", "cached_announcements",
        "cached_active_announcements", "announcement_pagination", "cached_announcement_images",
        "rendered_poster_images", "cached_image_urls", "cached_image_data", "cached_ticket_messages",
        "cached_ticket_pagination", "cached_chat_image_urls", "cached_chat_image_data",
        "cached_poster_data", "cached_app_info", "app_cache_metadata")
  }

  /**
   * Each DAO maps to the converter classes its implementation asks for. The database checks these
   * against the converters it is given, so a converter a DAO relies on must be supplied when the
   * database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    // The map has one entry per DAO interface, thirty-one in all. Each is keyed by the interface
    // class and valued by what its implementation class reports through getRequiredConverters. No
    // DAO instance is built here, so none of the lazy fields above is initialised by this method.
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(FilteredDomainDao::class, FilteredDomainDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FilteredAppDao::class, FilteredAppDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DataUsageDao::class, DataUsageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ConnectionHistoryDao::class,
        ConnectionHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CacheMetadataDao::class, CacheMetadataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FAQDao::class, FAQDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAIChatDao::class, CachedAIChatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAIChatPaginationDao::class,
        CachedAIChatPaginationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAIMessageDao::class,
        CachedAIMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAIMessagePaginationDao::class,
        CachedAIMessagePaginationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAIImageDataDao::class,
        CachedAIImageDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedChatPanelMessageDao::class,
        CachedChatPanelMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedChatPanelMessagePaginationDao::class,
        CachedChatPanelMessagePaginationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedChatPanelImageDataDao::class,
        CachedChatPanelImageDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedTicketInfoDao::class,
        CachedTicketInfoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedQuickMessageDao::class,
        CachedQuickMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedTicketListDao::class,
        CachedTicketListDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAnnouncementDao::class,
        CachedAnnouncementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedActiveAnnouncementDao::class,
        CachedActiveAnnouncementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAnnouncementPaginationDao::class,
        CachedAnnouncementPaginationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAnnouncementImageDao::class,
        CachedAnnouncementImageDao_Impl.getRequiredConverters())
    // CachedPosterImageDao is the key for the RenderedPoster DAO, the type that
    // renderedPosterDao() returns. Keys are always the interfaces, never the _Impl classes.
    _typeConvertersMap.put(CachedPosterImageDao::class,
        CachedPosterImageDao_Impl.getRequiredConverters())
    // From here the entries follow the order of the later DAO fields. A DAO added as a lazy field
    // and accessor also needs an entry here, or its converter requirements are never listed.
    _typeConvertersMap.put(CachedImageUrlDao::class, CachedImageUrlDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedImageDataDao::class, CachedImageDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedTicketMessageDao::class, CachedTicketMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedTicketPaginationDao::class, CachedTicketPaginationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedChatImageUrlDao::class, CachedChatImageUrlDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedChatImageDataDao::class, CachedChatImageDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedPosterDataDao::class, CachedPosterDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedAppInfoDao::class, CachedAppInfoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AppCacheMetadataDao::class, AppCacheMetadataDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so this set is empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The one auto migration adds the version 20 tables to a version 19 file. Older versions depend
   * on the destructive fallback configured on the builder.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // A new instance is added on every call. It is built without any AutoMigrationSpec, which
    // matches the empty set returned by getRequiredAutoMigrationSpecClasses.
    _autoMigrations.add(VPNDatabase_AutoMigration_19_20_Impl())
    return _autoMigrations
  }

  /**
   * Each accessor returns the same DAO instance on every call, because it reads the lazy value.
   */
  public override fun domainDao(): FilteredDomainDao = _filteredDomainDao.value

  /**
   * appDao() returns FilteredAppDao, not the DAO for cached_app_info. That one comes from
   * cachedAppInfoDao() further down, through its own lazy field.
   */
  public override fun appDao(): FilteredAppDao = _filteredAppDao.value

  public override fun dataUsageDao(): DataUsageDao = _dataUsageDao.value

  public override fun connectionHistoryDao(): ConnectionHistoryDao = _connectionHistoryDao.value

  public override fun cacheMetadataDao(): CacheMetadataDao = _cacheMetadataDao.value

  public override fun faqDao(): FAQDao = _faqDao.value

  public override fun cachedAIChatDao(): CachedAIChatDao = _cachedAIChatDao.value

  public override fun cachedAIChatPaginationDao(): CachedAIChatPaginationDao =
      _cachedAIChatPaginationDao.value

  public override fun cachedAIMessageDao(): CachedAIMessageDao = _cachedAIMessageDao.value

  public override
      fun cachedAIMessagePaginationDao(): CachedAIMessagePaginationDao = _cachedAIMessagePaginationDao.value

  public override fun cachedAIImageDataDao(): CachedAIImageDataDao = _cachedAIImageDataDao.value

  public override
      fun cachedChatPanelMessageDao(): CachedChatPanelMessageDao = _cachedChatPanelMessageDao.value

  public override
      fun cachedChatPanelMessagePaginationDao(): CachedChatPanelMessagePaginationDao = _cachedChatPanelMessagePaginationDao.value

  public override
      fun cachedChatPanelImageDataDao(): CachedChatPanelImageDataDao = _cachedChatPanelImageDataDao.value

  public override fun cachedTicketInfoDao(): CachedTicketInfoDao = _cachedTicketInfoDao.value

  public override fun cachedQuickMessageDao(): CachedQuickMessageDao = _cachedQuickMessageDao.value

  public override fun cachedTicketListDao(): CachedTicketListDao = _cachedTicketListDao.value

  public override fun cachedAnnouncementDao(): CachedAnnouncementDao = _cachedAnnouncementDao.value

  public override
      fun cachedActiveAnnouncementDao(): CachedActiveAnnouncementDao = _cachedActiveAnnouncementDao.value

  public override
      fun cachedAnnouncementPaginationDao(): CachedAnnouncementPaginationDao = _cachedAnnouncementPaginationDao.value

  public override
      fun cachedAnnouncementImageDao(): CachedAnnouncementImageDao = _cachedAnnouncementImageDao.value

  /**
   * renderedPosterDao() returns CachedPosterImageDao from the RenderedPoster package, backed by
   * _cachedPosterImageDao. cachedPosterDataDao() near the end returns a different DAO with a
   * different lazy field.
   */
  public override fun renderedPosterDao(): CachedPosterImageDao = _cachedPosterImageDao.value

  public override fun cachedImageUrlDao(): CachedImageUrlDao = _cachedImageUrlDao.value

  public override fun cachedImageDataDao(): CachedImageDataDao = _cachedImageDataDao.value

  public override fun cachedTicketMessageDao(): CachedTicketMessageDao = _cachedTicketMessageDao.value

  public override fun cachedTicketPaginationDao(): CachedTicketPaginationDao = _cachedTicketPaginationDao.value

  public override fun cachedChatImageUrlDao(): CachedChatImageUrlDao = _cachedChatImageUrlDao.value

  public override fun cachedChatImageDataDao(): CachedChatImageDataDao = _cachedChatImageDataDao.value

  public override fun cachedPosterDataDao(): CachedPosterDataDao = _cachedPosterDataDao.value

  public override fun cachedAppInfoDao(): CachedAppInfoDao = _cachedAppInfoDao.value

  /**
   * appCacheMetadataDao() and cacheMetadataDao() return two different objects from two different
   * lazy fields. Calling one never initialises the other.
   */
  public override fun appCacheMetadataDao(): AppCacheMetadataDao = _appCacheMetadataDao.value
}
