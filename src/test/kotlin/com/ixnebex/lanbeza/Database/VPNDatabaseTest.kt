package com.ixnebex.lanbeza.Database

import androidx.room.Room
import com.ixnebex.lanbeza.Network.UserConnectionHistory
import com.ixnebex.lanbeza.getRoomDatabase
import com.ixnebex.lanbeza.ui.Home.HistoryState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class VPNDatabaseTest {

    @TempDir
    lateinit var dir: File

    // Same path the program takes in DesktopModule: Room.databaseBuilder on a file, then
    // getRoomDatabase (bundled SQLite driver, IO dispatcher, destructive fallback).
    private fun open(file: File): VPNDatabase =
        getRoomDatabase(Room.databaseBuilder<VPNDatabase>(name = file.absolutePath))

    @Test
    fun connectionHistoryRoundTripsAcrossRestarts() = runBlocking {
        val file = File(dir, "vpn.db")
        val row = UserConnectionHistory(
            userId = "user-1", serverId = "node-7", nodeName = "Tokyo 1", regionName = "JP",
            timeConnected = 1_000L, timeDisconnected = 61_000L, connectionTime = 60_000L,
            status = HistoryState.Success
        )

        // First start: the file is created and a row is written through the DAO.
        val first = open(file)
        first.connectionHistoryDao().upsertHistory(row)
        val written = first.connectionHistoryDao().getAllHistory("user-1").first()
        assertEquals(1, written.size)
        first.close()
        assertTrue(file.exists())

        // Second start: the same file opens (schema check passes) and returns what was written.
        val second = open(file)
        val read = second.connectionHistoryDao().getAllHistorySync("user-1")
        assertEquals(listOf(row.copy(dbId = written[0].dbId)), read)
        assertEquals(read, second.connectionHistoryDao().getLatestConnectionHistory("user-1"))
        assertTrue(second.connectionHistoryDao().getAllHistorySync("someone-else").isEmpty())
        second.connectionHistoryDao().deleteAllHistory("user-1")
        assertTrue(second.connectionHistoryDao().getAllHistorySync("user-1").isEmpty())
        second.close()
    }
}
