/*
 * Builds the desktop Koin module, with a Room database stored under the user's home directory and
 * desktop singletons for preferences, browser opening and app listing.
 */
package com.ixnebex.lanbeza

import androidx.room.Room
import androidx.room.RoomDatabase
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.ui.AppLister
import com.ixnebex.lanbeza.ui.BrowserOpener
import com.ixnebex.lanbeza.ui.DesktopBrowserOpener
import org.koin.dsl.module
import java.io.File

private fun getDatabaseBuilder(): RoomDatabase.Builder<VPNDatabase>{
    val dbFile = File(System.getProperty("user.home"), ".lanbeza/vpn.db")
    // Creates the .lanbeza folder first, so that Room can create the database file there on first
    // run.
    dbFile.parentFile?.mkdirs()
    return Room.databaseBuilder<VPNDatabase>(
        name = dbFile.absolutePath
    )
}

val desktopModule = module {
    single { getDatabaseBuilder().getRoomDatabase() }
    single { AppLister() }
    single<PreferencesStorage> { DesktopPreferencesStorage() }
    single<BrowserOpener> { DesktopBrowserOpener() }
}
