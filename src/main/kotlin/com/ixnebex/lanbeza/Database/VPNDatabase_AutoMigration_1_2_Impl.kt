/*
 * Moves the schema from version 1 to 2 without running any SQL.
 */
package com.ixnebex.lanbeza.Database

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

internal class VPNDatabase_AutoMigration_1_2_Impl : Migration(1, 2) {
    override fun migrate(connection: SQLiteConnection) {
    }
}
