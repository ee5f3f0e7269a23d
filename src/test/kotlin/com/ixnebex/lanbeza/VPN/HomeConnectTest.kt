package com.ixnebex.lanbeza.VPN

import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ViewModels.HistoryViewModel
import com.ixnebex.lanbeza.ui.Home.HistoryState
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.long
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.condition.EnabledOnOs
import org.junit.jupiter.api.condition.OS
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Home: connect and disconnect through the VPN-core stand-in, traffic, history; the chosen node over a restart. */
@EnabledOnOs(OS.LINUX)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HomeConnectTest {
    private lateinit var s: HomeSession

    @BeforeAll
    fun start() {
        s = HomeSession()
    }

    @AfterAll
    fun stop() {
        s.close()
    }

    @Test
    fun connectCarriesTrafficAndDisconnectEndsTheCoreAndIsRecorded() {
        val node = s.node(101)
        s.choose(node)

        s.connect()
        assertEquals(1, s.cores().size)
        assertEquals(node.nameEn, s.home.selectedNodeEnglishName.value)
        // Traffic figures come from the core's stats service, while the screen watches them.
        val traffic = CoroutineScope(Dispatchers.IO).async { s.home.trafficStats.first { it.sessionUsageBytes > 0 } }
        eventually {
            s.browseThroughCore()
            traffic.isCompleted
        }

        s.disconnect()
        assertEquals(ConnectionState.DISCONNECTED, s.home.connectionState.value)
        eventually { s.cores().isEmpty() }

        val history = s.koin.get<HistoryViewModel>()
        val row = history.connectionHistory.awaitValue { it.size == 1 }.single()
        assertEquals(node.nodeId.toString(), row.serverId)
        assertTrue(row.connectionTime > 0)
        assertEquals(1, s.user.connectionHistory.count { "Success" in it["status"].toString() })

        history.removeConnectHistory(row.dbId)
        history.connectionHistory.awaitValue { it.isEmpty() }
    }

    @Test
    fun theChosenNodeIsStillChosenAfterARestartUnlessItIsNotOfTheUsersRole() {
        val storage = s.koin.get<PreferencesStorage>()
        s.choose(s.node(101))
        eventually { storage.getNodeSelection()?.nodeId == 101L }
        s.restart()
        eventually { s.home.selectedNodeServerID.value == 101L }

        // A node of another role than the user's is dropped at the start.
        s.choose(s.node(201))
        eventually { storage.getNodeSelection()?.nodeId == 201L }
        s.restart()
        eventually { storage.getNodeSelection()?.nodeId == null }
        assertEquals(null, s.home.selectedNodeServerID.value)
    }

    @Test
    fun freeUserGetsNoConfigOfAPaidNodeAndNoCoreStarts() {
        val paid = s.node(201)
        // Home's own node lookup leaves out what the role may not use.
        assertFalse(runBlocking { s.home.connectByNodeIdOrIp(paid.nodeId, null, null) })

        // Chosen anyway, the server refuses its config: the attempt fails before any core runs.
        s.choose(paid)
        s.home.onConnectButtonClick()
        eventually { s.home.showConnectionFailedDialog.value }
        assertEquals(ConnectionState.DISCONNECTED, s.home.connectionState.value)
        assertTrue(s.cores().isEmpty())
        // A failed attempt is uploaded but not kept in the local history.
        eventually { s.user.connectionHistory.any { "Error" in it["status"].toString() } }
        val local = runBlocking { s.koin.get<DatabaseRepository>().dbConnectionHistoryDao.getAllHistorySync(s.user.id) }
        assertTrue(local.none { it.status == HistoryState.Error })
    }

    @Test
    fun splitTunnelSettingsAppliedStartTheTunnelWhenDisconnectedAndRestartItWhenConnected() {
        val before = s.user.connectionHistory.size
        val started = System.currentTimeMillis()
        s.choose(s.node(101))
        // Disconnected, applying starts the tunnel: there is no session yet to record.
        s.home.onApplySettingsClick()
        eventually { s.home.connectionState.value == ConnectionState.CONNECTED }
        assertEquals(1, s.cores().size)
        // Connected, applying restarts it: the session so far is recorded, and a new one begins.
        s.home.onApplySettingsClick()
        eventually { s.home.connectionState.value == ConnectionState.CONNECTED && s.user.connectionHistory.size > before }
        s.disconnect()
        eventually { s.cores().isEmpty() && s.user.connectionHistory.size >= before + 2 }

        // Two sessions, each within this test's own time.
        val sessions = s.user.connectionHistory.drop(before)
        assertEquals(2, sessions.size)
        val elapsed = System.currentTimeMillis() - started
        assertTrue(sessions.all { (it["connectionTime"] as JsonPrimitive).long in 0..elapsed })
        // The other tests here start from no history.
        s.user.connectionHistory.removeAll(sessions)
        val history = s.koin.get<HistoryViewModel>()
        history.connectionHistory.awaitValue { it.size == 2 }.forEach { history.removeConnectHistory(it.dbId) }
        history.connectionHistory.awaitValue { it.isEmpty() }
    }
}
