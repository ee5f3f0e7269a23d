package com.ixnebex.lanbeza.Network.Blocking

import com.ixnebex.lanbeza.Core.AppInitializationState
import io.github.aakira.napier.Napier
import io.ktor.client.plugins.api.ClientPlugin
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first
import io.ktor.client.statement.request

/**
 * A header-test response of 403 blocks later requests and a 2xx unblocks them. Only the onRequest
 * hook enforces the block.
 */
val ApiBlockingPlugin: ClientPlugin<Unit> = createClientPlugin("ApiBlockingPlugin") {
    onRequest { request, _ ->
        val url = request.url.toString()

        // Check whether the URLs from AppInitializationState are ready
        val urlsReady = AppInitializationState.isUrlsReady.value
        // Until URLs are ready, every request passes and the blocking state is never consulted.
        if (!urlsReady) {
            Napier.d("🟡 URLs not ready - plugin inactive, allowing all requests: $url", tag = "API_BLOCKING")
            return@onRequest // Allow all requests until URLs are ready
        }

        // Always allow /api/header-test
        if (url.contains("/api/header-test")) {
            // Allow it to execute - response handler will process it
            return@onRequest
        }

        // Block other requests ONLY if:
        // 1. URLs are ready (checked above)
        // 2. ApiBlockingPlugin is initialized
        // 3. Initial check is complete
        val isInitialized = ApiBlockingPluginState.isInitialized.value
        // Past this check, requests suspend until markInitialCheckComplete runs. Header-test is
        // exempted above this wait, so it never suspends on it.
        if (!isInitialized) {
            // Plugin not yet initialized, allow all requests
            Napier.d("🟡 Plugin not yet initialized - allowing: $url", tag = "API_BLOCKING")
            return@onRequest
        }

        // IMPORTANT: Wait for initial blocking check to complete
        ApiBlockingPluginState.isInitialCheckComplete.first { it }

        // Now handle blocking logic
        val isBlocked = ApiBlockingState.isBlocked()
        // Blocked requests throw instead of being sent; callers get APIBlockingException.
        if (isBlocked) {
            Napier.w("❌ BLOCKING request to: $url (User/IP restricted)", tag = "API_BLOCKING")
            throw APIBlockingException(
                "API calls are blocked due to region/IP restrictions. Please check your connection or contact support."
            )
        }
    }

    onResponse { response ->
        val url = response.request.url.toString()

        // Monitor /api/header-test responses for success or 403 status
        if (url.contains("/api/header-test")) {
            val isPluginInitialized = ApiBlockingPluginState.isInitialized.value
            // Header-test results before markInitialized never change the blocking state.
            if (!isPluginInitialized) {
                // Ignore the header-test response during initialization
                Napier.d("🟡 Ignoring header-test response - plugin not initialized", tag = "API_BLOCKING")
                return@onResponse
            }

            when {
                response.status == HttpStatusCode.Forbidden -> {
                    // 403 means block API calls
                    Napier.e("⛔ Received 403 from /api/header-test - BLOCKING all API calls", tag = "API_BLOCKING")
                    ApiBlockingState.block()
                }
                // Redirects and other non-2xx codes leave the previous state, so one server error
                // neither blocks nor unblocks.
                response.status.isSuccess() -> {
                    // 2xx means allow API calls
                    Napier.i("✅ Header test passed (${response.status.value}) - API calls are ALLOWED", tag = "API_BLOCKING")
                    ApiBlockingState.unblock()
                }
                else -> {
                    // Other status codes - log but don't change state
                    Napier.w("⚠️ Header test returned ${response.status.value} - not changing blocking state", tag = "API_BLOCKING")
                }
            }
        }
    }
}
