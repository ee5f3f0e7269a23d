package com.ixnebex.lanbeza.Network

import io.ktor.client.plugins.ClientRequestException
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

/** Node list, regions and the VPN-core config of a node, for a FREE user. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class NodeJobsTest {
    private lateinit var program: ProgramSession

    @BeforeAll
    fun start() {
        program = ProgramSession()
        runBlocking { program.newSignedInUser() }
    }

    @AfterAll
    fun stop() {
        program.close()
    }

    @Test
    fun nodesAndRegionsAreListed(): Unit = runBlocking {
        val regions = program.api.retrieveNodesRegion()
        val nodes = program.api.retrieveAllNodes()

        assertTrue(regions.isNotEmpty())
        assertTrue(nodes.isNotEmpty())
        assertTrue(nodes.all { node -> regions.any { it.nameEn == node.regionNameEn } })
    }

    @Test
    fun configOfAFreeNodePointsAtThatNode(): Unit = runBlocking {
        val node = program.api.retrieveAllNodes().first { it.nodeLevel == "FREE" }

        val outbound = Json.parseToJsonElement(program.api.retrieveConfigOutbound(node.nodeId)).jsonObject
        val server = outbound.getValue("settings").jsonObject.getValue("vnext").jsonArray.first().jsonObject
        assertEquals(node.ip, server.getValue("address").jsonPrimitive.content)
    }

    @Test
    fun freeUserGetsNoConfigOfAPaidNode(): Unit = runBlocking {
        val paid = program.api.retrieveAllNodes().first { it.nodeLevel != "FREE" }

        val refused = assertFailsWith<ClientRequestException> { program.api.retrieveConfigOutbound(paid.nodeId) }
        assertEquals(HttpStatusCode.Forbidden, refused.response.status)
    }
}
