/*
 * Runs the first-launch content in a Compose UI test against the real Koin modules and the real
 * preference storage. Each callback appends its name to one events list, so the assertions check
 * which callbacks fired and in what order. The storage flag checks that onboarding counts as seen
 * only once the pages are finished. Koin is started here and stopped in finally, so the next test
 * can start it again.
 */
package com.ixnebex.lanbeza.ui.Onboarding

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.ixnebex.lanbeza.Network.SavedPreferences
import com.ixnebex.lanbeza.PreferencesStorage
import com.ixnebex.lanbeza.desktopModule
import com.ixnebex.lanbeza.di.appModule
import com.ixnebex.lanbeza.ui.theme.LocaleManager
import kotlinx.coroutines.runBlocking
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The first-launch route content: terms step (agree / exit), then the onboarding pages. */
@OptIn(ExperimentalTestApi::class)
class FirstLaunchScreenTest {

    @Test
    fun `exit rejects the terms, agree leads on to the pages, and finishing them agrees with onboarding seen`() {
        val savedPrefs = SavedPreferences()
        // startKoin fails while another Koin context is running, which is why stopKoin sits in
        // finally.
        val koin = startKoin { modules(desktopModule, appModule) }.koin
        try {
            val storage = koin.get<PreferencesStorage>()
            // Starting from false means the final assertTrue can only pass if the flow itself sets
            // the flag.
            runBlocking { storage.setOnboardingSeen(false) }
            // The node texts looked up below are English, so the locale is pinned to "en".
            koin.get<LocaleManager>().setLocale("en")
            val events = mutableListOf<String>()
            runComposeUiTest {
                setContent {
                    introduceScreenContent(
                        isDarkTheme = false,
                        onBackClick = { events += "back" },
                        onAgreeClick = { events += "agree" },
                        onRejectClick = { events += "reject" },
                        onPrivacyPolicyClick = { events += "privacy" },
                        onTermsClick = { events += "terms" }
                    )
                }
                onNodeWithText("Exit").performClick()
                assertEquals(listOf("reject"), events)

                // Agree fires no callback yet; it only moves on to the pages, and the flag is
                // still false there.
                onNodeWithText("Agree").performClick()
                onNodeWithText("Skip").assertExists()
                assertFalse(runBlocking { storage.hasSeenOnboarding() })
                onNodeWithText("Skip").performClick()
                // The agree callback arrives after Skip asynchronously, so the test polls for up
                // to 5 seconds.
                waitUntil(timeoutMillis = 5_000) { "agree" in events }
            }
            // The Agree button itself added nothing; "agree" comes only from finishing the pages.
            assertEquals(listOf("reject", "agree"), events)
            assertTrue(runBlocking { storage.hasSeenOnboarding() })
        } finally {
            stopKoin()
            savedPrefs.restore()
        }
    }
}
