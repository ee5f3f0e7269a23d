package com.ixnebex.lanbeza.Database

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Gives the chat panel the program's one VPNDatabase, the Koin single that DesktopModule builds.
 * No second database is opened here.
 */
object ChatDatabaseProvider : KoinComponent {
    fun getDatabase(): VPNDatabase = get()
}
