/*
 * Runs the split tunnelling choices through a HomeSession that the class shares, on Linux only. A
 * website and an app are picked in the view model. Each connection is then checked against the
 * core's routing config and the VPN manager's excluded apps. The switch decides whether the stored
 * choices take effect, while the choices themselves remain stored until removed at the end.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.AppInfo
import com.ixnebex.lanbeza.VPN.HomeSession
import com.ixnebex.lanbeza.VPN.awaitValue
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.condition.EnabledOnOs
import org.junit.jupiter.api.condition.OS
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Split tunnelling: bypass choices are stored and reach the config the VPN core starts with. */
@EnabledOnOs(OS.LINUX)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SplitTunnelingViewModelTest {
    private lateinit var s: HomeSession

    @BeforeAll
    fun start() {
        s = HomeSession()
    }

    @AfterAll
    fun stop() {
        s.close()
    }

    /** Domains the core's config routes direct. */
    private fun directDomains(): List<String> =
        Json.parseToJsonElement(s.coreConfig()).jsonObject.getValue("routing").jsonObject.getValue("rules").jsonArray
            .map { it.jsonObject }
            .filter { it["outboundTag"]?.jsonPrimitive?.content == "direct" }
            .flatMap { rule -> rule["domain"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty() }

    @Test
    fun bypassedWebsiteAndAppReachTheNextConnection() {
        val split = s.koin.get<SplitTunnelingViewModel>()
        // As the awaited list shows, the full URL is reduced to the bare domain, example.org.
        split.addSelectedWebsite("https://www.example.org/news?page=2")
        split.selectedWebsites.awaitValue { list -> list.orEmpty().map { it.domainName } == listOf("example.org") }
        val app = AppInfo(appName = "Editor", id = "/usr/bin/editor")
        split.updateCheckedApp(app, true)
        split.checkedApps.awaitValue { list -> list.orEmpty().any { it.id == app.id } }
        // A node is chosen before connecting, because each connect starts from the chosen node.
        s.choose(s.node(101))

        // Switched on: the website goes direct and the app is handed to the VPN manager.
        s.home.setSwitchState(true)
        s.connect()
        // The config is read right after connect, so it reflects the switch state set just before.
        assertTrue("example.org" in directDomains())
        // The excluded list must hold exactly the one checked app.
        assertEquals(listOf(app.id), s.vpn.excludeApps.map { it.id })
        s.disconnect()

        // Switched off: nothing is bypassed.
        s.home.setSwitchState(false)
        s.connect()
        // The website is still stored here; only the switch keeps it out of the config.
        assertFalse("example.org" in directDomains())
        assertTrue(s.vpn.excludeApps.isEmpty())
        s.disconnect()

        // Removed at the end so the stored website does not stay in the shared session.
        split.removeSelectedWebsite("example.org")
        split.selectedWebsites.awaitValue { it.orEmpty().isEmpty() }
    }
}
