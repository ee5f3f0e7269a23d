/*
 * Captures a poster's rendered content after a short pause and reports the outcome through shared
 * state flags and a callback.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

import com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities.CaptureConfig
import com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities.CaptureController
import com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities.CaptureResult

import io.github.aakira.napier.Napier

import kotlinx.coroutines.delay

private suspend fun captureForPoster(
    captureController: CaptureController,
    onCaptured: (ImageBitmap) -> Unit,
    config: CaptureConfig,
    posterId: String,
    hasCaptured: MutableState<Boolean>,
    isReady: MutableState<Boolean>
) {
    // Suspends 100 ms, so the capture runs after a brief pause rather than at once.
    delay(100)
    when (val result = captureController.capture()) {
        is CaptureResult.Success -> {
            // Both flags are set before onCaptured runs, so the callback sees the capture as done.
            hasCaptured.value = true
            isReady.value = true
            onCaptured(result.bitmap)
            Napier.d("[PosterContent] Captured at ${config.targetWidth}x${config.targetHeight}: $posterId")
        }

        is CaptureResult.Error -> {
            // On failure only isReady is set and hasCaptured is left unchanged, so being ready
            // does not mean a bitmap exists.
            isReady.value = true
            Napier.e("[PosterContent] Capture failed: $posterId")
        }
    }
}
