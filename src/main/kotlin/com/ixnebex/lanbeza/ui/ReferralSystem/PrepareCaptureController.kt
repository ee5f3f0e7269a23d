/*
 * Seeds a capture controller with its poster's cached bitmap, if one exists, then reports the
 * controller for its pager page.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem

import com.ixnebex.lanbeza.ViewModels.PosterWithOverlay
import com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities.CaptureController

private fun prepareCaptureController(
    posterWithOverlay: PosterWithOverlay,
    onCaptureControllerReady: (Int, CaptureController) -> Unit,
    page: Int,
    captureController: CaptureController
) {
    // With no cached bitmap, the controller is left as it is.
    posterWithOverlay.cachedBitmap?.let { cachedBitmap ->
        captureController.setCapturedBitmap(cachedBitmap)
    }
    onCaptureControllerReady(page, captureController)
}
