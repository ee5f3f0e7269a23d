package com.ixnebex.lanbeza.Database

import androidx.room.RoomDatabaseConstructor

/**
 * The desktop form of the object Room's generator writes: it hands out the hand-kept
 * VPNDatabase_Impl.
 */
object VPNDatabaseConstructor : RoomDatabaseConstructor<VPNDatabase> {
    override fun initialize(): VPNDatabase = VPNDatabase_Impl()
}
