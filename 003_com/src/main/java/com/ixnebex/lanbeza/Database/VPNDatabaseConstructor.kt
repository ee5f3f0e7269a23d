package com.ixnebex.lanbeza.Database

import androidx.room.RoomDatabaseConstructor

/**
 * Room generates the actual for each platform, so no hand-written one exists.
 */
@Suppress("NO_ACTUAL_FOR_EXPECT")
expect object VPNDatabaseConstructor : RoomDatabaseConstructor<VPNDatabase>
