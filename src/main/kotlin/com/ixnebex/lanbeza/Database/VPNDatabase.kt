/*
 * Declares one Room schema at version 20. It holds four tables whose classes come from the Network
 * package, beside many tables from the Cache and RenderedPoster packages. VPNDatabaseConstructor's
 * initialize supplies the concrete VPNDatabase_Impl, and callers then reach the tables only
 * through the abstract DAO getters below. The entity list, the version number and the auto
 * migration from 19 must change together. A getter can be added or dropped without touching any of
 * them.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.AutoMigration
import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase

import com.ixnebex.lanbeza.Database.Cache.AppCacheMetadata
import com.ixnebex.lanbeza.Database.Cache.AppCacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.CacheMetadata
import com.ixnebex.lanbeza.Database.Cache.CacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.CacheTimestampEntity
import com.ixnebex.lanbeza.Database.Cache.CachedAIChat
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatPagination
import com.ixnebex.lanbeza.Database.Cache.CachedAIChatPaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageData
import com.ixnebex.lanbeza.Database.Cache.CachedAIImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessage
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessagePagination
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessagePaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncement
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncement
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementImage
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementImageDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementPagination
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementPaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedAppInfo
import com.ixnebex.lanbeza.Database.Cache.CachedAppInfoDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageData
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageUrl
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageUrlDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageData
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePagination
import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessagePaginationDao
import com.ixnebex.lanbeza.Database.Cache.CachedFAQEntity
import com.ixnebex.lanbeza.Database.Cache.CachedFAQImageEntity
import com.ixnebex.lanbeza.Database.Cache.CachedImageData
import com.ixnebex.lanbeza.Database.Cache.CachedImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedImageUrl
import com.ixnebex.lanbeza.Database.Cache.CachedImageUrlDao
import com.ixnebex.lanbeza.Database.Cache.CachedPosterData
import com.ixnebex.lanbeza.Database.Cache.CachedPosterDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedQuickMessage
import com.ixnebex.lanbeza.Database.Cache.CachedQuickMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketInfo
import com.ixnebex.lanbeza.Database.Cache.CachedTicketInfoDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketListDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketListItem
import com.ixnebex.lanbeza.Database.Cache.CachedTicketMessage
import com.ixnebex.lanbeza.Database.Cache.CachedTicketMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketPagination
import com.ixnebex.lanbeza.Database.Cache.CachedTicketPaginationDao
import com.ixnebex.lanbeza.Database.Cache.FAQDao
import com.ixnebex.lanbeza.Database.Cache.ImageCacheTimestampEntity
import com.ixnebex.lanbeza.Database.RenderedPoster.CachedPosterImageDao
import com.ixnebex.lanbeza.Database.RenderedPoster.RenderedPosterImage
import com.ixnebex.lanbeza.Network.AppInfo
import com.ixnebex.lanbeza.Network.DataUsage
import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.Network.UserConnectionHistory

/**
 * Every entity listed here becomes a table, and queries address these tables by name, as
 * ConnectionHistoryDao does with UserConnectionHistory. Adding, removing or changing any entity
 * alters the schema. Raise version with that change and provide a migration path, because Room
 * checks the stored schema on open and refuses a mismatch.
 */
@Database(
    entities = [
        Domain::class,
        AppInfo::class,
        DataUsage::class,
        UserConnectionHistory::class,
        CacheMetadata::class,
        CachedFAQEntity::class,
        CachedFAQImageEntity::class,
        ImageCacheTimestampEntity::class,
        CacheTimestampEntity::class,
        CachedAIChat::class,
        CachedAIChatPagination::class,
        CachedAIMessage::class,
        CachedAIMessagePagination::class,
        CachedAIImageData::class,
        CachedChatPanelMessage::class,
        CachedChatPanelMessagePagination::class,
        CachedChatPanelImageData::class,
        CachedTicketInfo::class,
        CachedQuickMessage::class,
        CachedTicketListItem::class,
        CachedAnnouncement::class,
        CachedActiveAnnouncement::class,
        CachedAnnouncementPagination::class,
        CachedAnnouncementImage::class,
        RenderedPosterImage::class,
        CachedImageUrl::class, CachedImageData::class, // Announcement image cache
        CachedTicketMessage::class, CachedTicketPagination::class, // Ticket cache
        CachedChatImageUrl::class, CachedChatImageData::class, // Chat image cache
        CachedPosterData::class, CachedAppInfo::class, // Poster and app info cache
        AppCacheMetadata::class // App cache metadata
                   ],
    version = 20,
    // Version 20 only adds the tables after RenderedPosterImage, so 19 moves up without losing rows.
    autoMigrations = [AutoMigration(from = 19, to = 20)]
)
/**
 * Links the class to the expect object VPNDatabaseConstructor, whose per-platform actual Room
 * generates. Without it, non-Android targets cannot build the database.
 */
@ConstructedBy(VPNDatabaseConstructor::class)
abstract class VPNDatabase : RoomDatabase() {
    /**
     * Room generates each getter's implementation. Every DAO returned works on this same database,
     * so writes through one DAO are visible to the others.
     */
    abstract fun domainDao(): FilteredDomainDao
    /**
     * FilteredAppDao, DataUsageDao and ConnectionHistoryDao have no import, so like
     * FilteredDomainDao they sit in this same package. Room's processor checks their SQL against
     * the tables declared above at build time, so a query that names an unlisted table fails the
     * build, not the running app.
     */
    abstract fun appDao(): FilteredAppDao
    abstract fun dataUsageDao(): DataUsageDao
    /**
     * Its queries name the UserConnectionHistory table. If that entity's table name changes,
     * through a class rename or a tableName setting, these queries stop compiling.
     */
    abstract fun connectionHistoryDao(): ConnectionHistoryDao
    /**
     * CacheMetadataDao is a different type from the AppCacheMetadataDao returned by the last
     * getter, though both come from the Cache package. A change to one DAO interface does not
     * carry over to the other.
     */
    abstract fun cacheMetadataDao(): CacheMetadataDao
    /**
     * Unlike the other cache getters, neither this name nor the FAQDao type carries the Cached
     * prefix. The type still comes from the same Cache package as CachedFAQEntity and
     * CachedFAQImageEntity.
     */
    abstract fun faqDao(): FAQDao
    abstract fun cachedAIChatDao(): CachedAIChatDao
    abstract fun cachedAIChatPaginationDao(): CachedAIChatPaginationDao
    abstract fun cachedAIMessageDao(): CachedAIMessageDao
    abstract fun cachedAIMessagePaginationDao(): CachedAIMessagePaginationDao
    abstract fun cachedAIImageDataDao(): CachedAIImageDataDao
    abstract fun cachedChatPanelMessageDao(): CachedChatPanelMessageDao
    abstract fun cachedChatPanelMessagePaginationDao(): CachedChatPanelMessagePaginationDao
    abstract fun cachedChatPanelImageDataDao(): CachedChatPanelImageDataDao
    abstract fun cachedTicketInfoDao(): CachedTicketInfoDao
    abstract fun cachedQuickMessageDao(): CachedQuickMessageDao
    abstract fun cachedTicketListDao(): CachedTicketListDao
    abstract fun cachedAnnouncementDao(): CachedAnnouncementDao
    abstract fun cachedActiveAnnouncementDao(): CachedActiveAnnouncementDao
    abstract fun cachedAnnouncementPaginationDao(): CachedAnnouncementPaginationDao
    abstract fun cachedAnnouncementImageDao(): CachedAnnouncementImageDao
    /**
     * The name and type differ here: renderedPosterDao returns CachedPosterImageDao. That type is
     * imported from the RenderedPoster package, along with RenderedPosterImage, not from Cache.
     */
    abstract fun renderedPosterDao(): CachedPosterImageDao
    /**
     * From here on, the getters follow the order of the entity pairs listed last. Room derives the
     * schema's identity hash from entities, not DAOs. Adding or removing a getter therefore leaves
     * version 20 valid and needs no migration.
     */
    abstract fun cachedImageUrlDao(): CachedImageUrlDao
    abstract fun cachedImageDataDao(): CachedImageDataDao
    abstract fun cachedTicketMessageDao(): CachedTicketMessageDao
    abstract fun cachedTicketPaginationDao(): CachedTicketPaginationDao
    abstract fun cachedChatImageUrlDao(): CachedChatImageUrlDao
    abstract fun cachedChatImageDataDao(): CachedChatImageDataDao
    abstract fun cachedPosterDataDao(): CachedPosterDataDao
    /**
     * CachedAppInfoDao is a Cache type while appDao's FilteredAppDao sits in this package. The
     * CachedAppInfo and AppInfo classes are separate entities, so each keeps its own table.
     */
    abstract fun cachedAppInfoDao(): CachedAppInfoDao
    /**
     * VPNDatabaseConstructor returns VPNDatabase_Impl as a VPNDatabase, so that class must
     * override every abstract getter here. A getter added or removed needs the same change there,
     * or the build fails.
     */
    abstract fun appCacheMetadataDao(): AppCacheMetadataDao
}
