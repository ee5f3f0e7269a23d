/*
 * Supplies the disposal step for a Compose DisposableEffect: it runs the initializer's cleanup
 * synchronously, then starts session cleanup asynchronously.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.DisposableEffectResult
import com.ixnebex.lanbeza.Core.AppInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppInitDisposableEffect(
    private val appInitializer: AppInitializer,
    private val coroutineScope: CoroutineScope
) : DisposableEffectResult {
    override fun dispose() {
        // 清理资源
        appInitializer.cleanup()
        // cleanupSession runs on the given scope after dispose returns, so it is not awaited.
        coroutineScope.launch {
            cleanupSession()
        }
    }

}
