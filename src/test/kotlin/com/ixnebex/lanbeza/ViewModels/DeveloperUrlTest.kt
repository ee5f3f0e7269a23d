package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.Network.APIService
import com.ixnebex.lanbeza.Network.programPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import stubs.server.startStubServer
import kotlin.test.assertTrue

/** The developer screen, past its access key (no key is made here): its URL page and the next start. */
class DeveloperUrlTest {
    @Test
    fun urlsAppliedOnTheDeveloperScreenAreWhatTheNextStartTalksTo() {
        val other = startStubServer(port = 0)
        try {
            ScreenSession().use { s ->
                // The URL page's view model as its route gets it, on the UI thread: development mode on, both URLs
                // typed, applied (the backend on another server, sign-in on the session's own).
                val vm = runBlocking(Dispatchers.Main) { s.get<ChangeURLViewModel>() }
                // As a user, once the page's own start-up on another thread is done: its connectivity check and,
                // when online, its layer check.
                awaitValue(true) { vm.state.value.run { lastConnectivityCheck > 0 && (layerStatus.isNotEmpty() || !isConnected) } }
                vm.toggleDevelopmentMode()
                awaitValue(true) { vm.state.value.isDeveloperModeEnabled }
                vm.updateCustomBackendUrl(other.baseUrl)
                vm.updateCustomKeycloakUrl(s.server.baseUrl)
                vm.applyCustomUrls()
                val keys = listOf("custom_backend_url", "custom_keycloak_url", "custom_urls_active")
                awaitValue(listOf(other.baseUrl, s.server.baseUrl, "true")) { keys.map { programPreferences().get(it, null) } }

                // The next start reads the stored keys, and the program then asks the backend there.
                assertTrue(runBlocking { s.get<AppInitializer>().initializeApplication() })
                val captcha = runBlocking { s.get<APIService>().retrieveRecaptchaImage() }
                assertTrue(captcha.captchaId in other.state.captchas)
            }
        } finally {
            other.stop()
        }
    }
}
