package com.ixnebex.lanbeza

import androidx.compose.runtime.DisposableEffectResult
import dev.datlag.kcef.KCEF
import io.github.aakira.napier.Napier

/**
 * KCEF disposer to ensure KCEF resources are released on dispose
 */
class KcefDisposer : DisposableEffectResult {
    override fun dispose() {
        Napier.i("Disposing KCEF", tag = "DesktopApp")
        try {
            // Errors are logged and not rethrown, so tearing down the effect never throws.
            KCEF.disposeBlocking()
        } catch (e: Exception) {
            Napier.e("Error disposing KCEF: ${e.message}", e, tag = "DesktopApp")
        }
    }
}
