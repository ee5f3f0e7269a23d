/*
 * Finishes a caller-supplied Room builder into a VPNDatabase that uses the bundled SQLite driver
 * and runs queries on the IO dispatcher.
 */
package com.ixnebex.lanbeza

import androidx.room.RoomDatabase
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.ixnebex.lanbeza.Database.VPNDatabase
import kotlinx.coroutines.Dispatchers

fun getRoomDatabase(
    builder: RoomDatabase.Builder<VPNDatabase>
): VPNDatabase {
    // With no migration path, Room recreates the database; passing true drops every table,
    // including ones Room does not manage, losing stored data.
    return builder
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .fallbackToDestructiveMigration(true)
        .build()
}
