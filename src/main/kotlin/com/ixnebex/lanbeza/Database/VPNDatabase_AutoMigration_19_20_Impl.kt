/*
 * Moves the schema from version 19 to 20 by running one CREATE TABLE IF NOT EXISTS statement per
 * table on the connection Room passes to migrate. Because of IF NOT EXISTS, a table that is
 * already present is kept as it is, with its columns unchanged.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Only adds the nine tables new in version 20. Existing tables and rows are untouched.
 */
internal class VPNDatabase_AutoMigration_19_20_Impl : Migration(19, 20) {
    override fun migrate(connection: SQLiteConnection) {
        // Each statement must match createAllTables in VPNDatabase_Impl, or the schema check
        // after the migration fails.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_image_urls` (`imageId` TEXT NOT NULL, `url` TEXT NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        // Image bytes are kept apart from cached_image_urls, but both tables are keyed by imageId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_image_data` (`imageId` TEXT NOT NULL, `imageData` BLOB NOT NULL, `fileSize` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        // SQLite has no boolean type, so isUserMessage and isSystemNotice are INTEGER columns;
        // imageUrl is the only column here that may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ticket_messages` (`messageId` TEXT NOT NULL, `ticketId` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isUserMessage` INTEGER NOT NULL, `imageUrl` TEXT, `senderId` TEXT NOT NULL, `isSystemNotice` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`messageId`))")
        // Keyed by ticketId, so each ticket holds at most one pagination row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_ticket_pagination` (`ticketId` TEXT NOT NULL, `currentPage` INTEGER NOT NULL, `totalPages` INTEGER NOT NULL, `totalElements` INTEGER NOT NULL, `hasNext` INTEGER NOT NULL, `lastFetchTime` INTEGER NOT NULL, PRIMARY KEY(`ticketId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_chat_image_urls` (`imageId` TEXT NOT NULL, `ticketId` TEXT NOT NULL, `url` TEXT NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_chat_image_data` (`imageId` TEXT NOT NULL, `ticketId` TEXT NOT NULL, `imageData` BLOB NOT NULL, `fileSize` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`imageId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_poster_data` (`posterId` TEXT NOT NULL, `posterData` BLOB NOT NULL, `fileSize` INTEGER NOT NULL, `posterName` TEXT NOT NULL, `posterFilter` TEXT NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`posterId`))")
        // iconBytes may be NULL, unlike the blob columns of the other new tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_app_info` (`id` TEXT NOT NULL, `appName` TEXT NOT NULL, `iconBytes` BLOB, `iconSize` INTEGER NOT NULL, `hasInternetPermission` INTEGER NOT NULL, `isSystemApp` INTEGER NOT NULL, `hasLauncherActivity` INTEGER NOT NULL, `cachedTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // A key-value table; key is the primary key, so each key has one row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_cache_metadata` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`key`))")
    }
}
