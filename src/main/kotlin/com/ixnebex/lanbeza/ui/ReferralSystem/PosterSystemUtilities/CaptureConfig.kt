/*
 * Target capture size in pixels; getAspectRatio divides width by height, so 1080x1920 gives
 * 0.5625.
 */
package com.ixnebex.lanbeza.ui.ReferralSystem.PosterSystemUtilities

data class CaptureConfig(

    val targetWidth: Int,
    val targetHeight: Int
) {

    fun getAspectRatio(): Float = targetWidth.toFloat() / targetHeight

}
