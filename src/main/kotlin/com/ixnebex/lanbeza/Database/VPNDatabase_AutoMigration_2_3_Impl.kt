/*
 * Moves the schema from version 2 to 3 by adding four tables, leaving existing tables and rows
 * untouched.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

internal class VPNDatabase_AutoMigration_2_3_Impl : Migration(2, 3) {
    override fun migrate(connection: SQLiteConnection) {
        // IF NOT EXISTS turns each statement into a no-op when its table already exists, so a
        // rerun does not fail.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_faq` (`faqId` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `englishCategory` TEXT NOT NULL, `chineseCategory` TEXT NOT NULL, `englishTitle` TEXT NOT NULL, `englishContent` TEXT NOT NULL, `chineseTitle` TEXT NOT NULL, `chineseContent` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`faqId`))")
        // Stores images as raw bytes keyed by their URL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_faq_images` (`image_url` TEXT NOT NULL, `image_data` BLOB NOT NULL, PRIMARY KEY(`image_url`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `image_cache_timestamps` (`image_url` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`image_url`))")
        // Since cache_key is the primary key, each key holds a single timestamp.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cache_timestamps` (`cache_key` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cache_key`))")
    }
}
