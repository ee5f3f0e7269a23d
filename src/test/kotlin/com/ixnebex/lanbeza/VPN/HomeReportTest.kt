/*
 * Runs one connected session on the home screen and checks the report that follows it. The test
 * chooses node 101, connects, and sends HTTP requests through the core until the VPN manager shows
 * a download speed. It then renders the home graph in Compose, taps disconnect and the confirm,
 * and waits for the report title. The report model on the home view model must name the chosen
 * node, and its figures must appear on screen. Five stars and a text are then submitted from the
 * rating dialog, and the server's feedback record is checked.
 */
package com.ixnebex.lanbeza.VPN

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import com.ixnebex.lanbeza.ui.theme.Strings
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.condition.EnabledOnOs
import org.junit.jupiter.api.condition.OS
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Home: after a confirmed disconnect the connection report shows, and feedback is sent from it. */
@EnabledOnOs(OS.LINUX)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HomeReportTest {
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
    fun aConfirmedDisconnectOnHomeOpensTheReportOfThatSessionAndFeedbackIsSentFromIt() {
        val node = s.node(101)
        s.choose(node)
        s.connect()
        // The requests are repeated because the average speed becomes positive only once traffic
        // has been measured; eventually polls every 50 ms for up to 10 s.
        eventually {
            s.browseThroughCore()
            s.vpn.trafficStats.value.avgDownloadSpeed > 0
        }
        val locale = "en"
        // The locale is set before composing, so the Strings lookups match the rendered text.
        s.koin.get<LocaleManager>().setLocale(locale)
        runComposeUiTest {
            setContent { s.HomeAndReport() }
            // The first tap opens the confirm dialog, and the second tap disconnects.
            onNodeWithText(Strings.disconnect(locale)).performClick()
            onNodeWithText(Strings.confirm2(locale)).performClick()
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(Strings.connectionReport(locale)).fetchSemanticsNodes().isNotEmpty() }
            val report = s.home.reportUiModel.value
            assertEquals(node.nameEn, report.nodeName)
            assertTrue(report.avgDownloadSpeed > 0)
            listOf(report.nodeName, report.connectionDurationFormatted, "%.2f KB/s".format(report.avgDownloadSpeed))
                // The upload average may show the same figure beside it.
                .forEach { onAllNodesWithText(it).onFirst().assertExists() }

            onNodeWithText(Strings.rateUs(locale)).performClick()
            onNodeWithContentDescription("Star 5").performClick()
            onNode(hasSetTextAction()).performTextInput("Clear report")
            onNodeWithText(Strings.feedbackSubmit(locale)).performClick()
            // The user is matched by identity (===), so feedback from any other user on the same
            // server is ignored.
            waitUntil(timeoutMillis = 10_000) { s.program.server.state.feedback.any { it.user === s.user } }
        }
        val held = s.program.server.state.feedback.single { it.user === s.user }
        assertEquals(listOf<Any?>(5, "Clear report"), listOf(held.fields["starRating"], held.fields["feedback"]))
    }
}
