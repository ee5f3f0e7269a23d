/*
 * Koin module binding the desktop implementations of shared services as singletons, including a
 * Room database kept at .lanbeza/vpn.db under the user's home directory. Koin builds each single
 * once, the first time it is resolved.
 */
package com.ixnebex.lanbeza

import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.ixnebex.lanbeza.Database.VPNDatabase
import com.ixnebex.lanbeza.Database.instantiateImpl
import com.ixnebex.lanbeza.Network.PlatformConnectivityMonitor
import com.ixnebex.lanbeza.ui.AppLister
import com.ixnebex.lanbeza.ui.BrowserOpener
import com.ixnebex.lanbeza.ui.DesktopBrowserOpener
import kotlinx.coroutines.Dispatchers
import org.koin.dsl.module
import java.io.File

/**
 * Koin DI 模块 - Desktop (JVM) 平台
 *
 * 提供桌面平台特定的依赖实现
 */
val desktopModule = module {
    single<PreferencesStorage> { DesktopPreferencesStorage() }
    single { AppLister() }

    // 网络连接状态监听
    single { PlatformConnectivityMonitor() }

    // 桌面浏览器 opener
    single<BrowserOpener> { DesktopBrowserOpener() }

    // ==================== Database ====================
    single<VPNDatabase> {
        // The parent directory is created here if missing; the file sits under the user's home folder.
        val dbFile = File(System.getProperty("user.home") + "/.lanbeza/vpn.db")
        // The file's folder must exist before SQLite can create the file; mkdirs returning false
        // for a folder that already exists is ignored.
        dbFile.parentFile?.mkdirs()
        Room.databaseBuilder<VPNDatabase>(
            name = dbFile.absolutePath,
            factory = { VPNDatabase::class.instantiateImpl() }
        )
            .setDriver(BundledSQLiteDriver())
            .setQueryCoroutineContext(Dispatchers.IO.limitedParallelism(1))
            .fallbackToDestructiveMigrationOnDowngrade(dropAllTables = true)
            .fallbackToDestructiveMigration(dropAllTables = true)
            .build()
    }
}
