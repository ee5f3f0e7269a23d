/*
 * Outcome of a capture: either the rendered bitmap or the exception that stopped it.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities

import androidx.compose.ui.graphics.ImageBitmap

sealed class CaptureResult {

    data class Success(val bitmap: ImageBitmap) : CaptureResult()

    data class Error(val exception: Throwable) : CaptureResult()
}
