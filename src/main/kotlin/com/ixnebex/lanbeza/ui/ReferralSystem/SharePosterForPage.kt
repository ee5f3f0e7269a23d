/*
 * Shares the poster on the current pager page, reusing a bitmap its controller has already
 * captured or capturing one on demand.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.ixnebex.lanbeza.sharePoster
import com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities.CaptureController
import com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities.CaptureResult

import io.github.aakira.napier.Napier

/**
 * 分享海报
 */

private suspend fun sharePosterForPage(
    captureControllers: SnapshotStateMap<Int, CaptureController>,
    currentPage: MutableIntState
) {
    // Looks up the controller registered for the current page index; if there is none, nothing is
    // shared.
    val currentCaptureController = captureControllers[currentPage.intValue]
    currentCaptureController?.let { controller ->
        // 如果已经有截取的图片，直接分享
        controller.capturedBitmap?.let { bitmap ->
            sharePoster(bitmap)
        } ?: run {
            // 如果还没有截取，先触发截取
            when (val result = controller.capture()) {
                is CaptureResult.Success -> {
                    sharePoster(result.bitmap)
                }

                is CaptureResult.Error -> {
                    // A failed capture is only logged, so the user sees no share and no message.
                    Napier.w("Failed to capture poster")
                }
            }
        }
    }
}
