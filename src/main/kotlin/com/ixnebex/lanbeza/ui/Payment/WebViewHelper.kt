package com.ixnebex.lanbeza.ui.Payment

import dev.datlag.kcef.KCEF
import io.github.aakira.napier.Napier

/**
 * Helper for checking WebView state.
 */
object WebViewHelper {
    /**
     * Check if WebView (KCEF) is ready to use.
     */
    fun isWebViewReady(): Boolean {
        // A null client or any exception counts as not ready, so callers always get a plain
        // Boolean.
        return try {
            val client = KCEF.newPossibleClient()
            val ready = client != null
            client?.dispose()
            Napier.d("[WebViewHelper] KCEF ready: $ready", tag = "WebView")
            ready
        } catch (e: Exception) {
            Napier.e("[WebViewHelper] Error checking KCEF status: ${e.message}", tag = "WebView")
            false
        }
    }
}
