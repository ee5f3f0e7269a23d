package com.ixnebex.lanbeza.VPN

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.ixnebex.lanbeza.Database.DatabaseRepository
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.ui.Home.ConnectionState
import com.ixnebex.lanbeza.ui.Home.LimitState
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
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
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * Home: the role's data limit ends a connection, whose history is kept once, and refuses the next
 * one; the home tells the user.
 */
@EnabledOnOs(OS.LINUX)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HomeDataLimitTest {
    private lateinit var s: HomeSession

    @BeforeAll
    fun start() {
        s = HomeSession()
    }

    @AfterAll
    fun stop() {
        s.close()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun reachingTheLimitDisconnectsAndBlocksTheNextConnect() {
        val api = s.program.api
        val limit = runBlocking { api.recordTrafficUsage(0) }.maxUsage!!
        // The server has counted all but 101 bytes; 100 more are counted here, not yet sent.
        runBlocking { api.recordTrafficUsage(limit - 101) }
        val repo = s.koin.get<DatabaseRepository>()
        repo.updateDataUsed(100)
        repo.dataUsage.awaitValue { it?.dataUsed == 100L }

        s.choose(s.node(101))
        val before = System.currentTimeMillis()
        s.connect()
        // Traffic through the core passes the limit during the session; the check every 15 s ends it.
        eventually { s.browseThroughCore(); s.vpn.trafficStats.value.sessionUsageBytes > 0 }
        s.home.isServerUsageLimit.awaitValue(30_000) { it == LimitState.LIMIT_WHEN_CONNECTED }
        eventually { s.home.showReachedLimitDialog.value }
        assertEquals(ConnectionState.DISCONNECTED, s.home.connectionState.value)
        eventually { s.cores().isEmpty() }
        // The unsent usage is reported when tracking stops.
        eventually { s.user.usedBytes >= limit }
        // The cut session is uploaded once, with its real duration, and nothing is left for the next start.
        val held = s.user.connectionHistory.single()
        assertTrue((held["connectionTime"] as JsonPrimitive).long in 10_000..System.currentTimeMillis() - before)
        assertNull(runBlocking { s.koin.get<PreferencesStorage>().getTempHistory() })

        s.home.onLimitDialogDismiss()
        s.home.onConnectButtonClick()
        eventually { s.home.showReachedLimitDialog.value }
        assertEquals(LimitState.LIMIT, s.home.isServerUsageLimit.value)
        assertEquals(ConnectionState.DISCONNECTED, s.home.connectionState.value)
        assertTrue(s.cores().isEmpty())

        // The home tells the user, until the dialog is dismissed.
        val locale = "en"
        s.koin.get<LocaleManager>().setLocale(locale)
        runComposeUiTest {
            setContent { s.HomeAndReport() }
            onNodeWithText(Strings.subscriptionEnd4(locale)).assertExists()
            // On the UI thread, as in the program's window: the button navigates.
            runOnUiThread { onNodeWithText(Strings.usedUpUnban(locale)).performClick() }
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("chatBoxList").fetchSemanticsNodes().isNotEmpty() }
            onNodeWithText(Strings.subscriptionEnd4(locale)).assertDoesNotExist()
        }
        assertFalse(s.home.showReachedLimitDialog.value)

        // Settings applied while connected restart the tunnel; with the limit reached meanwhile, they stop it.
        s.user.usedBytes = 0
        s.connect()
        s.user.usedBytes = limit
        s.home.onApplySettingsClick()
        eventually { s.cores().isEmpty() }
        assertEquals(ConnectionState.DISCONNECTED, s.home.connectionState.value)
        assertEquals(LimitState.LIMIT, s.home.isServerUsageLimit.value)
    }
}
