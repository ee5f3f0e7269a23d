/*
 * Declares the Room database at schema version 3. It holds the filtered domains and apps, per-user
 * data usage and connection history, and cache tables for announcements, images, tickets, chat
 * images, posters, app info and FAQs. Callers take one abstract DAO accessor per area and send all
 * reads and writes through it. Devices on version 1 or 2 are brought forward by the listed
 * auto-migrations, which rely on exportSchema keeping each version's schema so Room can compare
 * them. Changing any listed entity means raising the version and adding a migration step.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.ixnebex.lanbeza.Database.Cache.AnnouncementTypeConverters
import com.ixnebex.lanbeza.Database.Cache.AppCacheMetadata
import com.ixnebex.lanbeza.Database.Cache.AppCacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.CacheMetadata
import com.ixnebex.lanbeza.Database.Cache.CacheMetadataDao
import com.ixnebex.lanbeza.Database.Cache.CacheTimestampEntity
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncement
import com.ixnebex.lanbeza.Database.Cache.CachedActiveAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncement
import com.ixnebex.lanbeza.Database.Cache.CachedAnnouncementDao
import com.ixnebex.lanbeza.Database.Cache.CachedAppInfo
import com.ixnebex.lanbeza.Database.Cache.CachedAppInfoDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageData
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageUrl
import com.ixnebex.lanbeza.Database.Cache.CachedChatImageUrlDao
import com.ixnebex.lanbeza.Database.Cache.CachedFAQEntity
import com.ixnebex.lanbeza.Database.Cache.CachedFAQImageEntity
import com.ixnebex.lanbeza.Database.Cache.CachedImageData
import com.ixnebex.lanbeza.Database.Cache.CachedImageDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedImageUrl
import com.ixnebex.lanbeza.Database.Cache.CachedImageUrlDao
import com.ixnebex.lanbeza.Database.Cache.CachedPosterData
import com.ixnebex.lanbeza.Database.Cache.CachedPosterDataDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketMessage
import com.ixnebex.lanbeza.Database.Cache.CachedTicketMessageDao
import com.ixnebex.lanbeza.Database.Cache.CachedTicketPagination
import com.ixnebex.lanbeza.Database.Cache.CachedTicketPaginationDao
import com.ixnebex.lanbeza.Database.Cache.FAQDao
import com.ixnebex.lanbeza.Database.Cache.ImageCacheTimestampEntity
import com.ixnebex.lanbeza.Network.AppInfo
import com.ixnebex.lanbeza.Network.DataUsage
import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.Network.UserConnectionHistory

// Main VPN database
@Database(
    entities = [Domain::class, AppInfo::class, DataUsage::class, UserConnectionHistory::class,
        CachedAnnouncement::class, CachedActiveAnnouncement::class, // Announcement cache
        CachedImageUrl::class, CachedImageData::class,
        CacheMetadata::class, CachedTicketMessage::class, CachedTicketPagination::class, // Ticket cache
        CachedChatImageUrl::class, CachedChatImageData::class, // Chat image cache
        CachedPosterData::class, CachedAppInfo::class, // Poster and app info cache
        AppCacheMetadata::class, // App cache metadata
        CachedFAQEntity::class, CachedFAQImageEntity::class, ImageCacheTimestampEntity::class, // FAQ caching entities
        CacheTimestampEntity::class], // General cache timestamp entity
    version = 3,
    exportSchema = true,
    autoMigrations = [(AutoMigration(from = 1, to = 2)),
        (AutoMigration(from = 2, to = 3))]

)
/**
 * Registering the converters on the database makes them usable by every entity and DAO listed
 * here, not only the announcement ones.
 */
@TypeConverters(AnnouncementTypeConverters::class)
abstract class VPNDatabase : RoomDatabase(){
    // Backs the Domain table, whose two reads return the same rows: one as a Flow that re-emits on
    // table changes, one as a single suspend query.
    abstract fun domainDao(): FilteredDomainDao
    // Uses the same Flow-plus-one-shot pattern as domainDao, over the AppInfo table.
    abstract fun appDao(): FilteredAppDao
    // Its insert replaces a row on key conflict, and its reads take LIMIT 1 per userId, returning
    // null when the user has no row.
    abstract fun dataUsageDao(): DataUsageDao
    // Every read and the bulk delete here are filtered by userId, so each query touches only that
    // user's history rows.
    abstract fun connectionHistoryDao(): ConnectionHistoryDao
    abstract fun cachedAnnouncementDao(): CachedAnnouncementDao
    abstract fun cachedActiveAnnouncementDao(): CachedActiveAnnouncementDao
    abstract fun cachedImageUrlDao(): CachedImageUrlDao
    abstract fun cachedImageDataDao(): CachedImageDataDao
    abstract fun cacheMetadataDao(): CacheMetadataDao
    abstract fun cachedTicketMessageDao(): CachedTicketMessageDao
    abstract fun cachedTicketPaginationDao(): CachedTicketPaginationDao
    abstract fun cachedChatImageUrlDao(): CachedChatImageUrlDao
    abstract fun cachedChatImageDataDao(): CachedChatImageDataDao
    abstract fun cachedPosterDataDao(): CachedPosterDataDao
    abstract fun cachedAppInfoDao(): CachedAppInfoDao
    abstract fun appCacheMetadataDao(): AppCacheMetadataDao
    abstract fun faqDao(): FAQDao
}
