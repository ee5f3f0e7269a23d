package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.VPN.HomeSession
import com.ixnebex.lanbeza.VPN.awaitValue
import com.ixnebex.lanbeza.VPN.eventually
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Node screen: node list, regions, favourites, latency, and the node home connects to, for a FREE user. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class NodeViewModelTest {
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
    fun favouriteIsKeptOnTheServerAcrossARestart() {
        s.nodes.toggleFavorite(101)
        s.nodes.favNodes.awaitValue { favs -> favs.any { it.id == 101L } }
        assertEquals(setOf(101L), s.user.favourites)

        // The node screen of a new start loads the favourites again; a second tap removes it.
        val restarted = NodeViewModel(s.koin.get(), s.koin.get(), s.koin.get())
        runBlocking { restarted.refreshAllNodesSuspend() }
        restarted.favNodes.awaitValue { favs -> favs.map { it.id } == listOf(101L) }
        restarted.toggleFavorite(101)
        eventually { s.user.favourites.isEmpty() }
        restarted.favNodes.awaitValue { it.isEmpty() }
    }

    @Test
    fun regionsAreLoadedForEveryListedNode() {
        // The node screen loads the regions beside the nodes and orders its region groups by them.
        val nodes = runBlocking { s.nodes.refreshAllNodesSuspend(); s.nodes.allNodes.value }
        s.nodes.getRegionList()
        val regions = s.nodes.regionList.awaitValue { it.isNotEmpty() }
        assertTrue(nodes.all { node -> regions.any { it.nameEn == node.regionNameEn } })
    }

    @Test
    fun latencyIsProbedForTheNodesAndUploaded() {
        runBlocking { s.nodes.refreshAllLatencies() }
        s.nodes.hasProbeAttempted.awaitValue { it }
        // Every node of the stand-in shares one address, probed once.
        assertEquals(s.nodes.allNodes.value.map { it.ip }.toSet(), s.nodes.latencyResults.value.keys)
        eventually { s.user.pingResults.isNotEmpty() }
    }

    @Test
    fun automaticChoiceTakesTheHealthiestNodeTheRoleAllows() {
        val home = s.home
        assertTrue(runBlocking { home.autoNodeSelect() })
        assertEquals(101L, home.selectedNodeServerID.value)

        // A failed node is skipped this round; paid nodes are never chosen for a FREE user.
        home.addFailedNode(101)
        assertTrue(runBlocking { home.autoNodeSelect() })
        assertEquals(102L, home.selectedNodeServerID.value)
        home.addFailedNode(102)
        assertFalse(runBlocking { home.autoNodeSelect() })
        home.clearFailedNodes()
    }
}
